/*
 * Captures the final counter readings of one machine being deactivated, shows the balance since
 * its previous reading, and saves or removes that deactivation. The caller hands the machine over
 * through the static Maquina field. onCreate fills the labels from the machine's previous reading
 * and percentage. When the machine already carries a saved reading in Retroativa, onCreate also
 * prefills the inputs from it. Every edit of the three inputs reruns Calcula, which refreshes the
 * totals and keeps the client and company shares in fields that Salvar later stores. Saving and
 * removal both go through ManutencaoDAO with the Desativar maintenance type and end the screen
 * with RESULT_OK.
 */
package com.nornezo.kovanec.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornezo.kovanec.Alerta;
import com.nornezo.kovanec.Enums;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.dados.ManutencaoDAO;
import com.nornezo.kovanec.entidade.LeituraDTO;
import com.nornezo.kovanec.entidade.MaquinaDTO;

public final class Desativar
    extends BaseActivity
{
    /**
     * Set by the caller before this screen starts, and cleared in onDestroy unless the screen is
     * recreated; onCreate closes the screen if it is null.
     */
    public static MaquinaDTO Maquina;

    /**
     * Client share of the converted total from the latest Calcula, and zero while entry or exit is
     * empty; Salvar copies it into the saved reading.
     */
    private double Cliente;

    private EditText EdtEntrada;

    private EditText EdtManual;

    private EditText EdtSaida;

    /**
     * Company share, set together with Cliente as the converted total minus the client share.
     */
    private double Empresa;

    /**
     * True when the machine arrived with a saved reading; only then is the remove item shown in
     * the menu.
     */
    private boolean Gravado = false;

    private TextView TvwSaldo;

    private TextView TvwSaldoEntrada;

    private TextView TvwSaldoManual;

    private TextView TvwSaldoSaida;

    private TextView TvwTotalCliente;

    private TextView TvwTotalEmpresa;

    private TextView TvwTotalGeral;

    /**
     * Asks before leaving: Yes closes the screen without saving or setting a result here, and No
     * keeps it open.
     */
    private void Alertar()
    {
        Alerta.Show(this.Contexto, R.string.DesejaSairSalvar, R.string.Aviso, new Alerta.OnClickListenerSimNao()
        {
            public void onNaoClick()
            {
            }

            public void onSimClick()
            {
                Desativar.this.finish();
            }
        });
    }

    /**
     * Recomputes the balance from the three inputs against the previous reading. Example: a
     * previous reading of 1000 in, 400 out and 10 manual, with new values 1500, 600 and 12, gives
     * 1500 - 600 - 600 - 2 = 298. With an exchange rate of 0.5 the total is 149, and a 40 percent
     * client share gives 59.6 to the client and 89.4 to the company.
     */
    private void Calcula()
    {
        double Total = 0.0D;
        this.Empresa = 0.0D;
        this.Cliente = 0.0D;
        String S_Entrada = this.EdtEntrada.getText().toString();
        String S_Saida = this.EdtSaida.getText().toString();
        String S_Manual = this.EdtManual.getText().toString();
        int Entrada;
        int Saida;
        int Manual;
        // Entry and exit are both required, while the manual field is not checked. When either is
        // empty, every counter counts as zero and the totals stay zero, but the difference labels
        // below still subtract the previous reading.
        if(S_Entrada.isEmpty() || S_Saida.isEmpty())
        {
            Manual = 0;
            Saida = 0;
            Entrada = 0;
        }
        else
        {
            Entrada = Utils.ToInt(S_Entrada);
            Saida = Utils.ToInt(S_Saida);
            Manual = Utils.ToInt(S_Manual);
            // Balance since the previous reading, converted by the machine's exchange rate and split by percentage
            double Saldo = Entrada - Saida - (this.Maquina.LeituraAnterior.Entrada - this.Maquina.LeituraAnterior.Saida) - (Manual - this.Maquina.LeituraAnterior.Manual);
            Total = Saldo * this.Maquina.TipoMaquina.Cambio;
            this.Cliente = Total * (this.Maquina.Percentual / 100D);
            this.Empresa = Total - this.Cliente;
        }
        this.TvwTotalGeral.setText(Utils.ToString(Total));
        this.TvwTotalCliente.setText(Utils.ToString(this.Cliente));
        this.TvwTotalEmpresa.setText(Utils.ToString(this.Empresa));
        // The four difference labels show raw counter changes, not converted by the exchange rate.
        this.TvwSaldoEntrada.setText(String.valueOf(Entrada - this.Maquina.LeituraAnterior.Entrada));
        this.TvwSaldoSaida.setText(String.valueOf(Saida - this.Maquina.LeituraAnterior.Saida));
        this.TvwSaldoManual.setText(String.valueOf(Manual - this.Maquina.LeituraAnterior.Manual));
        this.TvwSaldo.setText(String.valueOf(Entrada - this.Maquina.LeituraAnterior.Entrada - (Saida - this.Maquina.LeituraAnterior.Saida) - (Manual - this.Maquina.LeituraAnterior.Manual)));
    }

    /**
     * Validates the typed readings and stores them as the machine's deactivation reading. No new
     * counter may be lower than the previous one; on that error the guard is released so the user
     * can correct the values and retry.
     */
    private void Salvar()
    {
        if(!this.EmProgresso)
        {
            this.EmProgresso = true;
            int Entrada = Utils.ToInt(this.EdtEntrada.getText().toString());
            int Saida = Utils.ToInt(this.EdtSaida.getText().toString());
            int Manual = Utils.ToInt(this.EdtManual.getText().toString());
            if(this.Maquina.LeituraAnterior.Entrada > Entrada || this.Maquina.LeituraAnterior.Saida > Saida || this.Maquina.LeituraAnterior.Manual > Manual)
            {
                Alerta.Erro(this.Contexto, R.string.NovosMenoresAtuais);
                this.EmProgresso = false;
            } else
            {
                // The shares come from the fields set by the latest Calcula, which the text
                // watcher runs after each edit, so they match the typed values.
                this.Maquina.Retroativa = new LeituraDTO();
                this.Maquina.Retroativa.Entrada = Entrada;
                this.Maquina.Retroativa.Saida = Saida;
                this.Maquina.Retroativa.Manual = Manual;
                this.Maquina.Retroativa.Empresa = this.Empresa;
                this.Maquina.Retroativa.Cliente = this.Cliente;
                // The whole machine, now carrying Retroativa, is handed to the DAO.
                new ManutencaoDAO(this.Contexto).Inserir(this.Maquina, Enums.Manutencao.Desativar);
                // RESULT_OK tells the caller that something was saved.
                setResult(RESULT_OK);
                finish();
                return;
            }
        }
    }

    protected void onCreate(Bundle bundle)
    {
        setContentView(R.layout.desativar);
        super.onCreate(bundle);
        // Without a machine there is nothing to show, so the screen closes at once.
        if(Maquina == null)
        {
            finish();
            return;
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_fechar);
        SetTitulo(String.format("%s - %s", Maquina.NumeroSerie, Maquina.TipoMaquina.Nome));
        TextView TvwEntrada = findViewById(R.id.DtTvwEntrada);
        TextView TvwSaida = findViewById(R.id.DtTvwSaida);
        TextView TvwManual = findViewById(R.id.DtTvwManual);
        TextView TvwLacres = findViewById(R.id.DtTvwLacres);
        TextView TvwPercCliente = findViewById(R.id.DtTvwPercCliente);
        TextView TvwPercEmpresa = findViewById(R.id.DtTvwPercEmpresa);
        EdtEntrada = findViewById(R.id.DtEdtEntrada);
        EdtSaida = findViewById(R.id.DtEdtSaida);
        EdtManual = findViewById(R.id.DtEdtManual);
        TvwTotalEmpresa = findViewById(R.id.DtTvwTotalEmpresa);
        TvwTotalCliente = findViewById(R.id.DtTvwTotalCliente);
        TvwTotalGeral = findViewById(R.id.DtTvwTotalGeral);
        TvwSaldoEntrada = findViewById(R.id.DtTvwSaldoEntrada);
        TvwSaldoSaida = findViewById(R.id.DtTvwSaldoSaida);
        TvwSaldoManual = findViewById(R.id.DtTvwSaldoManual);
        TvwSaldo = findViewById(R.id.DtTvwSaldo);
        // Previous readings are shown for reference next to the inputs.
        TvwEntrada.setText(String.valueOf(Maquina.LeituraAnterior.Entrada));
        TvwSaida.setText(String.valueOf(Maquina.LeituraAnterior.Saida));
        TvwManual.setText(String.valueOf(Maquina.LeituraAnterior.Manual));
        TvwPercCliente.setText(String.format("%s%%", Utils.ToString(Maquina.Percentual)));
        // The company percentage is the complement, so 40 percent to the client shows 60 percent
        // to the company.
        TvwPercEmpresa.setText(String.format("%s%%", Utils.ToString(100D - Maquina.Percentual)));
        // A machine with a saved reading reopens with its inputs prefilled and Gravado set.
        // Calcula is called explicitly because the watchers are attached only after these setText
        // calls and would not fire for them.
        if(Maquina.Retroativa != null)
        {
            // A null counter becomes an empty field rather than the text null.
            EdtEntrada.setText(String.valueOf(Maquina.Retroativa.Entrada == null ? "" : Maquina.Retroativa.Entrada));
            EdtSaida.setText(String.valueOf(Maquina.Retroativa.Saida == null ? "" : Maquina.Retroativa.Saida));
            EdtManual.setText(String.valueOf(Maquina.Retroativa.Manual == null ? "" : Maquina.Retroativa.Manual));
            Gravado = true;
            Calcula();
        }
        // One watcher is shared by all three inputs; which field changed does not matter because
        // Calcula reads all of them.
        TextWatcher textwatcher = new TextWatcher() {
            public void afterTextChanged(Editable editable)
            {
                Calcula();
            }

            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }

            public void onTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }
        };
        EdtEntrada.addTextChangedListener(textwatcher);
        EdtSaida.addTextChangedListener(textwatcher);
        EdtManual.addTextChangedListener(textwatcher);
        // The label uses the plural string when there is more than one seal.
        if(Maquina.Lacres.size() > 0)
        {
            int Rotulo;
            if(Maquina.Lacres.size() > 1)
                Rotulo = R.string.Lacres;
            else
                Rotulo = R.string.Lacre;
            TvwLacres.setText(String.format("%s: %s", getString(Rotulo), TextUtils.join(" | ", Maquina.Lacres)));
            TvwLacres.setVisibility(View.VISIBLE);
        } else
        {
            TvwLacres.setVisibility(View.GONE);
        }
        // Machine types without a manual counter hide every manual input, label and difference;
        // Calcula still reads the hidden field's text.
        if(!Maquina.TipoMaquina.Manual)
        {
            findViewById(R.id.DtTvwManualInfoI).setVisibility(View.GONE);
            findViewById(R.id.DtTvwManualInfoII).setVisibility(View.GONE);
            TvwManual.setVisibility(View.GONE);
            findViewById(R.id.DtLltManual).setVisibility(View.GONE);
            findViewById(R.id.DtTvwSaldoManualInfoI).setVisibility(View.GONE);
            findViewById(R.id.DtTvwSaldoManualInfoII).setVisibility(View.GONE);
            findViewById(R.id.DtTvwSaldoManualInfoIII).setVisibility(View.GONE);
            TvwSaldoManual.setVisibility(View.GONE);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.reinstalacao, menu);
        // The remove item appears only for a machine whose deactivation was already saved.
        menu.findItem(R.id.MnRtRemover).setVisible(Gravado);
        return true;
    }

    protected void onDestroy()
    {
        // Cleared so that a later launch cannot pick up this machine by mistake. A configuration
        // change keeps it for the recreated screen.
        if (!isChangingConfigurations())
            Maquina = null;
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is routed to the leave confirmation instead of the superclass handler.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Alertar();
            return false;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        switch(menuitem.getItemId())
        {
        // The up arrow, drawn as a close icon, also asks before leaving.
        case android.R.id.home: 
            Alertar();
            return false;

        case R.id.MnRtConfirmar: 
            Salvar();
            break;

        // After confirmation, deletes the saved deactivation for this machine's ID and reports
        // RESULT_OK just as a save does.
        case R.id.MnRtRemover: 
            Alerta.Show(this.Contexto, R.string.DesejaRemoverDesativacao, R.string.Excluir, new Alerta.OnClickListenerSimNao() {

                public void onNaoClick()
                {
                }

                public void onSimClick()
                {
                    new ManutencaoDAO(Contexto).Excluir(Desativar.Maquina.ID, Enums.Manutencao.Desativar);
                    setResult(RESULT_OK);
                    finish();
                }

            });
            break;
        }
        // Every item except home also reaches the superclass.
        return super.onOptionsItemSelected(menuitem);
    }
}
