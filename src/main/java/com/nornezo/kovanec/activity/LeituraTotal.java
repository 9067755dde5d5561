/*
 * Shows the money summary for one client's collection: totals from machine and retroactive
 * readings, the split between company and client, each partner's share, and the new balance. Set
 * must supply the ClienteDTO before the view is created. Popula must run after onCreateView: it
 * sums the readings and fills the fields. After that, text watchers call Experimento and Calcula
 * on every edit, and these write their results back into Cliente.Cobranca and Cliente.Saldo.
 * App.Config.Valor.Direita picks the watcher pair: one builds amounts by shifting typed digits in
 * from the right, the other accepts free typing and only checks the format.
 */
package com.nornezo.kovanec.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.Enums;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.entidade.ClienteDTO;
import com.nornezo.kovanec.entidade.MaquinaDTO;
import com.nornezo.kovanec.entidade.ParceiroDTO;
import com.nornezo.kovanec.entidade.RetroativaDTO;

public final class LeituraTotal extends Fragment {

    /**
     * Holds rows of three cells each: name, colon and value. The value cell of each partner is
     * tagged with that partner's list index. The final "Empresa" value cell is tagged with the
     * partner count, which is how Calcula finds every cell by tag.
     */
    private GridLayout GltParceiros;
    private TextView TvwTotalEmpresa;
    private TextView TvwTotalCliente;
    private TextView TvwTotalGeral;
    private TextView TvwReceber;
    private TextView TvwSaldoAnterior;
    private TextView TvwSaldoAtual;
    private TextView TvwSaldoInfo;
    private EditText EdtExperimento;
    private EditText EdtDinheiro;
    private EditText EdtCheques;
    private EditText EdtMotivo;

    /**
     * Sums of Leitura.Empresa and Leitura.Cliente over the machines (TotalEmpresa, TotalCliente)
     * and over the retroactive readings (the Ret pair). Popula resets and refills them.
     */
    private double TotalEmpresa;
    private double TotalCliente;
    private double TotalEmpresaRet;
    private double TotalClienteRet;
    /**
     * Popula sets this to the lowest Maquina.Percentual, capped at 100. With no machines it stays
     * at 100. Calcula and Experimento use it as the client's share of the base after the
     * experiment amount is taken out.
     */
    private double Percentual = 100.0;

    /**
     * Set must assign this before onCreateView, because onCreateView and every calculation
     * dereference it without a null check.
     */
    private ClienteDTO Cliente;

    public void Set(ClienteDTO cliente) {
        Cliente = cliente;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.leitura_totais, container, false);

        GltParceiros = view.findViewById(R.id.CbGltParceiros);
        TvwTotalEmpresa = view.findViewById(R.id.CbTvwTotalEmpresa);
        TvwTotalCliente = view.findViewById(R.id.CbTvwTotalCliente);
        TvwTotalGeral = view.findViewById(R.id.CbTvwTotalGeral);
        TvwReceber = view.findViewById(R.id.CbTvwReceber);
        TvwSaldoAnterior = view.findViewById(R.id.CbTvwSaldoAnterior);
        TvwSaldoAtual = view.findViewById(R.id.CbTvwSaldoAtual);
        TvwSaldoInfo = view.findViewById(R.id.CbTvwSaldoInfo);
        EdtExperimento = view.findViewById(R.id.CbEdtExperimento);
        EdtDinheiro = view.findViewById(R.id.CbEdtDinheiro);
        EdtCheques = view.findViewById(R.id.CbEdtCheques);
        EdtMotivo = view.findViewById(R.id.CbEdtMotivo);

        // The grid gets rows and becomes visible only when the client has partners. With no
        // partners, Calcula skips all partner work.
        if (Cliente.Parceiros.size() > 0) {

            int Linha = 0;
            int Indice = 0;

            while (Linha < Cliente.Parceiros.size()) {

                View ViewNome = LayoutInflater.from(getContext()).inflate(R.layout.item_parceiro, GltParceiros, false);
                View ViewPonto = LayoutInflater.from(getContext()).inflate(R.layout.item_parceiro_ponto, GltParceiros, false);
                View ViewValor = LayoutInflater.from(getContext()).inflate(R.layout.item_parceiro_valor, GltParceiros, false);

                ParceiroDTO Entidade = Cliente.Parceiros.get(Linha);

                ((TextView) ViewNome).setText(Entidade.Nome);
                ((TextView) ViewPonto).setText(":");
                ((TextView) ViewValor).setText("0,00");

                // The tag is the boxed partner index. Calcula later finds the cell with
                // findViewWithTag(Tag), which matches by equals.
                ViewValor.setTag(Linha);

                GltParceiros.addView(ViewNome, Indice);
                GltParceiros.addView(ViewPonto, Indice + 1);
                GltParceiros.addView(ViewValor, Indice + 2);

                ++Linha;
                Indice = Indice + 3;
            }

            View ViewNome = LayoutInflater.from(getContext()).inflate(R.layout.item_parceiro, GltParceiros, false);
            View ViewPonto = LayoutInflater.from(getContext()).inflate(R.layout.item_parceiro_ponto, GltParceiros, false);
            View ViewValor = LayoutInflater.from(getContext()).inflate(R.layout.item_parceiro_valor, GltParceiros, false);

            ((TextView) ViewNome).setText("Empresa");
            ((TextView) ViewPonto).setText(":");
            ((TextView) ViewValor).setText("0,00");

            // Linha equals Parceiros.size() here, so the company row always carries the tag one
            // past the last partner.
            ViewValor.setTag(Linha);

            GltParceiros.addView(ViewNome, Indice);
            GltParceiros.addView(ViewPonto, Indice + 1);
            GltParceiros.addView(ViewValor, Indice + 2);

            GltParceiros.setVisibility(View.VISIBLE);
        }

        // A collection that is already Enviado is read-only. No Motivo watcher is attached, so
        // Cobranca.Motivo keeps its stored value.
        if (Cliente.Cobranca.Estado == Enums.Cobranca.Enviado) {
            EdtExperimento.setEnabled(false);
            EdtDinheiro.setEnabled(false);
            EdtCheques.setEnabled(false);
            EdtMotivo.setEnabled(false);

        } else {

            EdtMotivo.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence texto, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence texto, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editavel) {
                    // Copies the reason into the DTO on each edit. This includes the setText that
                    // Popula performs, which writes back the same value.
                    Cliente.Cobranca.Motivo = EdtMotivo.getText().toString();
                }
            });
        }

        return view;
    }

    /**
     * Must be called after onCreateView, because it uses the views. For example, machines with
     * Percentual 60 and 40 leave Percentual at 40.
     */
    public void Popula() {

        TotalEmpresa = 0.0;
        TotalCliente = 0.0;
        TotalEmpresaRet = 0.0;
        TotalClienteRet = 0.0;
        Percentual = 100.0;

        for (MaquinaDTO Maquina : Cliente.Maquinas) {

            if (Maquina.Percentual < Percentual) {
                Percentual = Maquina.Percentual;
            }

            TotalEmpresa += Maquina.Leitura.Empresa;
            TotalCliente += Maquina.Leitura.Cliente;
        }

        for (RetroativaDTO Retro : Cliente.Retroativas) {
            TotalEmpresaRet += Retro.Leitura.Empresa;
            TotalClienteRet += Retro.Leitura.Cliente;
        }

        // The watchers are detached so the setText calls below don't fire Calcula or Experimento
        // on half-filled fields. They are attached again only after Calcula has run once.
        EdtExperimento.removeTextChangedListener(App.Config.Valor.Direita ? TextWatcherExperimento : TextWatcherExperimentoLivre);
        EdtDinheiro.removeTextChangedListener(App.Config.Valor.Direita ? TextWatcherRecebido : TextWatcherRecebidoLivre);
        EdtCheques.removeTextChangedListener(App.Config.Valor.Direita ? TextWatcherRecebido : TextWatcherRecebidoLivre);

        EdtExperimento.setText(Cliente.Cobranca.Experimento == 0.0 ? "" : Utils.ToString(Cliente.Cobranca.Experimento));

        // Experimento clears Dinheiro and Cheques as a side effect, so those fields are filled
        // only after this call.
        Experimento();

        TvwSaldoAnterior.setText(Utils.ToString(Cliente.SaldoAnterior));
        TvwSaldoAtual.setText("0,00");
        EdtMotivo.setText(Cliente.Cobranca.Motivo);

        if (Cliente.Cobranca.Estado == Enums.Cobranca.Enviado) {
            EdtDinheiro.setText(Utils.ToString(Cliente.Cobranca.Dinheiro));
            EdtCheques.setText(Utils.ToString(Cliente.Cobranca.Cheques));
        } else {
            // An unsent collection with nothing received shows empty fields instead of zeros.
            // Calcula then treats it as Desativada.
            if (Cliente.Cobranca.Recebido() == 0.0) {
                EdtDinheiro.setText("");
                EdtCheques. setText("");
            } else {
                EdtDinheiro.setText(Utils.ToString(Cliente.Cobranca.Dinheiro));
                EdtCheques. setText(Utils.ToString(Cliente.Cobranca.Cheques));
            }
        }

        Calcula();

        EdtExperimento.addTextChangedListener(App.Config.Valor.Direita ? TextWatcherExperimento : TextWatcherExperimentoLivre);
        EdtDinheiro.   addTextChangedListener(App.Config.Valor.Direita ? TextWatcherRecebido     : TextWatcherRecebidoLivre);
        EdtCheques.    addTextChangedListener(App.Config.Valor.Direita ? TextWatcherRecebido     : TextWatcherRecebidoLivre);

        // Leaves the cursor in the cash field, so typing starts with the received amount.
        EdtDinheiro.requestFocus();
    }

    /**
     * Recomputes the net amount due, the partner shares and the new balance from the current field
     * text. It stores the results in Cliente.Cobranca and Cliente.Saldo.
     */
    private void Calcula() {

        // For an unsent collection, the state follows the inputs: both money fields empty means
        // Desativada, otherwise Ativa. An Enviado state is never changed here.
        if (Cliente.Cobranca.Estado != Enums.Cobranca.Enviado)
            Cliente.Cobranca.Estado = EdtDinheiro.getText().toString().isEmpty() && EdtCheques.getText().toString().isEmpty() ? Enums.Cobranca.Desativada : Enums.Cobranca.Ativa;

        Cliente.Cobranca.Experimento = Utils.ToDouble(EdtExperimento.getText().toString());
        Cliente.Cobranca.Dinheiro    = Utils.ToDouble(EdtDinheiro.getText().toString());
        Cliente.Cobranca.Cheques     = Utils.ToDouble(EdtCheques.getText().toString());
        // Reset before the partner loop. It stays 0 when there are no partners or when the
        // collection is Enviado.
        Cliente.Cobranca.Parceiros   = 0.0;

        double Total = TotalEmpresa + TotalCliente + TotalEmpresaRet + TotalClienteRet;
        double Liquido = 0.0;

        // The negation also catches NaN. When readings sum to zero or less and Prejuizo is set,
        // the whole total becomes the net amount and the experiment split is skipped.
        if (!(Total > 0.0) && Cliente.Prejuizo) {
            Liquido = Total;
        } else {

            Liquido = TotalEmpresa;

            // Worked example: TotalEmpresa 300, TotalCliente 100, Experimento 50, Percentual 40.
            // The base is 350, the client takes 140, and Liquido becomes 210 before the
            // retroactive company total is added.
            if (Cliente.Cobranca.Experimento != 0.0) {
                Liquido = TotalEmpresa + TotalCliente;
                Liquido = Liquido - Cliente.Cobranca.Experimento;

                // This local variable shadows the Cliente field only inside this block.
                double Cliente = Percentual * Liquido/100.0;
                Liquido -= Cliente;
            }

            Liquido = Liquido + TotalEmpresaRet;
        }

        if (Cliente.Parceiros.size() > 0) {

            // For a sent collection, each partner cell shows the stored Parceiro.Pago. The company
            // row shows whatever is left of the received amount after those payments.
            if (Cliente.Cobranca.Estado == Enums.Cobranca.Enviado) {

                double Valor = 0.0;
                double Pago = 0.0;

                for (int Tag = 0; Tag < Cliente.Parceiros.size(); ++Tag) {

                    ParceiroDTO Parceiro = Cliente.Parceiros.get(Tag);

                    Valor = Parceiro.Pago;
                    Pago += Valor;

                    ((TextView) GltParceiros.findViewWithTag(Tag)).setText(Utils.ToString(Valor));
                }

                Valor = Cliente.Cobranca.Recebido() - Pago;
                ((TextView) GltParceiros.findViewWithTag(Cliente.Parceiros.size())).setText(Utils.ToString(Valor));

            } else {

                double Recebido = Cliente.Cobranca.Recebido();

                // This local Percentual shadows the field. It is the received amount as a
                // percentage of Liquido, so each partner is paid in proportion to what was
                // actually collected. It is 0 when Liquido is 0, which avoids dividing by zero.
                double Percentual = Liquido == 0.0 ? 0.0 : Recebido * 100.0/Liquido;
                double Valor = 0.0;
                double Pago = 0.0;

                for (int Tag = 0; Tag < Cliente.Parceiros.size(); ++Tag) {

                    if (Recebido == 0.0) {
                        ((TextView) GltParceiros.findViewWithTag(Tag)).setText("0,00");

                    } else {

                        ParceiroDTO Parceiro = Cliente.Parceiros.get(Tag);

                        // A partner with Sobre 'B' takes its percentage of the gross total minus
                        // the experiment amount. Every other partner takes it of Liquido.
                        if (Parceiro.Sobre == 'B') {
                            double Bruto = Total - Cliente.Cobranca.Experimento;
                            Valor = (Parceiro.Percentual / 100.0) * Bruto;
                        } else {
                            Valor = (Parceiro.Percentual / 100.0) * Liquido;
                        }

                        // Example: Liquido 200 and Recebido 100 give 50. A partner with 10% of
                        // Liquido gets 20, scaled to 10.
                        Valor = Valor * Percentual / 100.0;

                        Pago += Valor;

                        ((TextView) GltParceiros.findViewWithTag(Tag)).setText(Utils.ToString(Valor));
                    }
                }

                // The company row gets the received amount minus the partners' sum. When nothing
                // was received, every cell reads zero.
                Cliente.Cobranca.Parceiros = Pago;
                ((TextView) GltParceiros.findViewWithTag(Cliente.Parceiros.size())).setText(Utils.ToString(Cliente.Cobranca.Recebido() - Pago));
            }
        }

        // Example: Recebido 200, Liquido 210 and SaldoAnterior 20 give 200 - 190 = 10. The result
        // is positive, so it shows as credit in green.
        double SaldoNovo = Cliente.Cobranca.Recebido() - (Liquido - Cliente.SaldoAnterior);
        SaldoNovo = Utils.Round(SaldoNovo);
        TvwSaldoAtual.setText(Utils.ToString(SaldoNovo));

        if (SaldoNovo > 0.0) {
            TvwSaldoInfo.setText(R.string.CreditoCambista);
            TvwSaldoAtual.setTextColor(ContextCompat.getColor(getContext(), R.color.verde));
        } else if (SaldoNovo < 0.0) {
            TvwSaldoInfo.setText(R.string.DebitoCambista);
            TvwSaldoAtual.setTextColor(ContextCompat.getColor(getContext(), R.color.vermelho));
        } else {
            TvwSaldoInfo.setText("");
            TvwSaldoAtual.setTextColor(ContextCompat.getColor(getContext(), R.color.preto));
        }

        // The rounded figure, the same one that is displayed, is stored on the client.
        Cliente.Saldo = SaldoNovo;
    }

    /**
     * Recomputes the displayed totals from the experiment field. Unlike Calcula, it splits the
     * client's share out as a shown amount instead of subtracting it from the company net.
     */
    private void Experimento() {

        double Total = 0.0;
        double Cambista = 0.0;
        double Empresa = 0.0;

        double Liquido = Utils.ToDouble(EdtExperimento.getText().toString());

        Total = TotalEmpresa + TotalCliente + TotalEmpresaRet + TotalClienteRet;

        // Same prejudice rule as in Calcula. The whole total goes to the company and the client's
        // share stays 0.
        if (!(Total > 0.0) && Cliente.Prejuizo) {

            Empresa = Total;

        } else {

            Empresa = TotalEmpresa;
            Cambista = TotalCliente;

            if (Liquido != 0.0) {

                double Base = TotalEmpresa + TotalCliente;
                Base = Base - Liquido;

                // Example: base 350 with Percentual 40 gives Cambista 140 and Empresa 210.
                Cambista = Percentual * Base/100.0;
                Empresa = Base - Cambista;
            }

            Empresa = Empresa + TotalEmpresaRet;
            Cambista = Cambista + TotalClienteRet;
        }

        TvwTotalGeral.setText(Utils.ToString(Total-Liquido));
        TvwTotalCliente.setText(Utils.ToString(Cambista));
        TvwTotalEmpresa.setText(Utils.ToString(Empresa));
        // The amount to collect is the company share minus the previous balance. For example,
        // Empresa 210 and SaldoAnterior 20 give 190.
        TvwReceber.setText(Utils.ToString(-(Cliente.SaldoAnterior) + Empresa));

        // Clearing the money fields makes any change to the experiment amount discard the entered
        // receipts. If the watchers are attached, this also fires Calcula.
        EdtDinheiro.setText("");
        EdtCheques.setText("");
    }

    // Valor a Direita ligado
    private final TextWatcher TextWatcherRecebido = new TextWatcher() {

        // Ignorar stops the watcher from reacting to its own edits of the Editable. Deletar
        // records whether the last change removed characters.
        private boolean Ignorar = false;
        private boolean Deletar = false;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // count > after means more characters were removed than inserted, which is treated as
            // a backspace.
            Deletar = count > after;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editavel) {

            // Every clear and append below fires this method again. Those nested calls return at
            // once while Ignorar is true.
            if (Ignorar)
                return;

            Ignorar = true;

            double Valor = 0.0;
            double Numero = 0.0;

            String Field = editavel.toString();

            // A lone separator is read as zero.
            if (Field.equals(",") || Field.equals("."))
                Field = "0";

            // Tamanho counts characters without any minus sign, so the sign doesn't change the
            // digit-count rules below.
            int Tamanho = editavel.toString().replace("-", "").length();

            // Backspace moves the value one decimal place right. For example, a parsed 12.3
            // becomes 1.23. A zero result leaves the field empty.
            if (Deletar && Tamanho > 0) {

                editavel.clear();

                Numero = Utils.ToDouble(Field);

                if (Numero == 0.0) {
                    editavel.append("");

                } else {

                    Valor = Numero / 10.0;
                    editavel.append(Utils.ToString(Valor));
                }

            } else {

                // A lone minus, or a minus typed anywhere after the first position, replaces the
                // whole value with just "-". This lets the next digits be entered as a negative
                // amount.
                if (Field.equals("-") || Field.lastIndexOf("-") > 0) {

                    editavel.clear();
                    editavel.append("-");

                } else {

                    editavel.clear();

                    // The first digit enters as hundredths. For example, "5" becomes 0.05.
                    if (Tamanho == 1) {

                        Numero = Integer.parseInt(Field);

                        Valor = Numero / 100.0;
                        editavel.append(Utils.ToString(Valor));

                    } else if (Tamanho > 1) {

                        // Each later digit multiplies the parsed value by 10. Multiplying by 1000
                        // and dividing by 100 gives a net factor of 10. For example, 0.05 followed
                        // by 7 is parsed as 0.057 and becomes 0.57. If the text is empty, nothing
                        // is appended.
                        Numero = Utils.ToDouble(Field) * 1000.0;

                        Valor = Numero / 100.0;
                        editavel.append(Utils.ToString(Valor));
                    }
                }
            }

            Ignorar = false;

            // Calcula runs only after Ignorar is reset, so the final text is what it reads.
            Calcula();
        }
    };

    // Valor a Direita ligado
    private final TextWatcher TextWatcherExperimento = new TextWatcher() {

        private boolean Ignorar = false;
        private boolean Deletar = false;

        // As in TextWatcherRecebido, a change that removes more characters than it inserts counts
        // as a backspace.
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            Deletar = count > after;
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editavel) {

            if (Ignorar)
                return;

            Ignorar = true;

            double Valor = 0.0;
            double Numero = 0.0;

            String Field = editavel.toString();
            // There is no minus handling here, so Tamanho counts every character.
            int Tamanho = editavel.length();

            if (Field.equals(",") || Field.equals("."))
                Field = "0";

            // Unlike the received-amount watcher, a zero result is still appended after a
            // backspace, so the field is never left empty by deletion.
            if (Deletar && Tamanho > 0) {

                editavel.clear();

                Numero = Utils.ToDouble(Field);
                Valor = Numero/ 10.0;
                editavel.append(Utils.ToString(Valor));

            } else {

                editavel.clear();

                if (Tamanho == 1) {

                    Numero = Integer.parseInt(Field);

                    Valor = Numero / 100.0;
                    editavel.append(Utils.ToString(Valor));

                } else if (Tamanho > 1) {

                    Numero = Utils.ToDouble(Field) * 1000.0;

                    Valor = Numero / 100.0;
                    editavel.append(Utils.ToString(Valor));
                }
            }

            Ignorar = false;

            // This runs Experimento instead of Calcula. Experimento then clears the money fields.
            Experimento();
        }
    };

    // Valor a Direita desligado
    private final TextWatcher TextWatcherRecebidoLivre = new TextWatcher() {

        private boolean Ignorar = false;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editavel) {

            if (Ignorar)
                return;

            String Field = editavel.toString();

            // An emptied field only triggers a recalculation, because there is nothing to
            // validate.
            if (Field.isEmpty()) {
                Calcula();
                return;
            }

            // A lone separator becomes "0,". Ignorar is set so that this edit doesn't re-enter the
            // watcher.
            if (Field.equals(",") || Field.equals(".")) {
                Ignorar = true;
                editavel.clear();
                editavel.append("0,");
                Field = "0,";
            }

            // A dot is turned into a comma without setting Ignorar. The rewritten text re-enters
            // this watcher, gets validated and triggers Calcula there, so returning here avoids
            // doing the work twice.
            if (Field.contains(".")) {
                editavel.clear();
                editavel.append(Field.replace(".", ","));
                return;
            }

            // The pattern accepts a lone minus, or an optional leading minus, digits, at most one
            // comma and up to two decimals. Any other text loses its last character. For example,
            // "1,234" becomes "1,23".
            if (!Field.matches("([-])|([-]?[0-9]+[,]?+[0-9]{0,2})")) {
                Ignorar = true;
                editavel.clear();
                editavel.append(Field.substring(0, Field.length() - 1));
            }

            // This clears the flag set in the trimming or "0," paths, so the next user edit is
            // processed.
            Ignorar = false;

            Calcula();
        }
    };

    // Valor a Direita desligado
    private final TextWatcher TextWatcherExperimentoLivre = new TextWatcher() {

        private boolean Ignorar = false;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editavel) {

            if (Ignorar)
                return;

            String Field = editavel.toString();

            // This matches the received-amount free watcher, but it recalculates with Experimento.
            if (Field.isEmpty()) {
                Experimento();
                return;
            }

            if (Field.equals(",") || Field.equals(".")) {
                Ignorar = true;
                editavel.clear();
                editavel.append("0,");
                Field = "0,";
            }

            // As in TextWatcherRecebidoLivre, the replacement re-enters this watcher, where the
            // comma text is validated.
            if (Field.contains(".")) {
                editavel.clear();
                editavel.append(Field.replace(".", ","));
                return;
            }

            // The same pattern as for received amounts, but without a minus sign, so the
            // experiment amount can never be negative.
            if (!Field.matches("[0-9]+[,]?+[0-9]{0,2}")) {
                Ignorar = true;
                editavel.clear();
                editavel.append(Field.substring(0, Field.length() - 1));
            }

            Ignorar = false;

            Experimento();
        }
    };
}
