/*
 * Drives a reinstallation form: onCreate fills the previous reading as read-only text and
 * pre-fills the editable fields from any saved Retroativa and Leitura. Edits to the three
 * retroactive fields go through a shared watcher into Calcula, which refreshes totals and balances
 * and keeps Cliente and Empresa for later. Salvar validates both groups of fields and the spinner,
 * writes the results into Maquina, hands it to ManutencaoDAO.Inserir and returns RESULT_OK. The
 * Remove menu item deletes the stored reinstallation, and leaving by back or home goes through a
 * confirmation dialog first.
 */
package com.nornezo.kovanec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.nornezo.kovanec.Alerta;
import com.nornezo.kovanec.App;
import com.nornezo.kovanec.Enums;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.dados.ManutencaoDAO;
import com.nornezo.kovanec.entidade.LeituraDTO;
import com.nornezo.kovanec.entidade.MaquinaDTO;
import com.nornezo.kovanec.entidade.TipoMaquinaDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that records a reinstallation for the static Maquina. It takes an optional retroactive
 * reading (Edt*), checked against LeituraAnterior, plus the reading the machine restarts with
 * (EdtRet*) and its machine type. Maquina must be set before launch; onDestroy clears it unless
 * the screen is recreated.
 */
public final class Reinstalar extends BaseActivity {
    /**
     * Salvar changes this object in place, replacing Retroativa, Leitura and TipoMaquina before it
     * is passed to the DAO.
     */
    public static MaquinaDTO Maquina;

    private EditText EdtEntrada;
    private EditText EdtSaida;
    private EditText EdtManual;
    private TextView TvwTotalEmpresa;
    private TextView TvwTotalCliente;
    private TextView TvwTotalGeral;
    private TextView TvwSaldoEntrada;
    private TextView TvwSaldoSaida;
    private TextView TvwSaldoManual;

    private EditText EdtRetEntrada;
    private EditText EdtRetSaida;
    private EditText EdtRetManual;
    private TextView TvwSaldo;
    private Spinner SprTipoMaquina;

    /**
     * Last split computed by Calcula, with the client share from Percentual and the company share
     * the rest. Both are 0 while either counter field is empty, and Salvar copies them into the
     * retroactive reading.
     */
    private double Cliente;
    private double Empresa;
    /**
     * Set when the machine already had a restart reading at launch, and read by
     * onCreateOptionsMenu to show Remove.
     */
    private boolean Gravado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.reinstalar);
        super.onCreate(savedInstanceState);

        // Without a machine nothing below can run, because every step dereferences Maquina.
        if(Maquina == null) {
            finish();
            return;
        }

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_fechar);

        SetTitulo(String.format("%s - %s", Maquina.NumeroSerie, Maquina.TipoMaquina.Nome));

        TextView TvwEntrada = findViewById(R.id.RtTvwEntrada);
        TextView TvwSaida = findViewById(R.id.RtTvwSaida);
        TextView TvwManual = findViewById(R.id.RtTvwManual);
        TextView TvwPercCliente = findViewById(R.id.RtTvwPercCliente);
        TextView TvwPercEmpresa = findViewById(R.id.RtTvwPercEmpresa);

        EdtEntrada = findViewById(R.id.RtEdtEntrada);
        EdtSaida = findViewById(R.id.RtEdtSaida);
        EdtManual = findViewById(R.id.RtEdtManual);
        TvwTotalEmpresa = findViewById(R.id.RtTvwTotalEmpresa);
        TvwTotalCliente = findViewById(R.id.RtTvwTotalCliente);
        TvwTotalGeral = findViewById(R.id.RtTvwTotalGeral);
        TvwSaldoEntrada = findViewById(R.id.RtTvwSaldoEntrada);
        TvwSaldoSaida = findViewById(R.id.RtTvwSaldoSaida);
        TvwSaldoManual = findViewById(R.id.RtTvwSaldoManual);
        TvwSaldo = findViewById(R.id.RtTvwSaldo);

        EdtRetEntrada = findViewById(R.id.RtEdtRetEntrada);
        EdtRetSaida = findViewById(R.id.RtEdtRetSaida);
        EdtRetManual = findViewById(R.id.RtEdtRetManual);
        SprTipoMaquina = findViewById(R.id.RtSprTipoMaquina);

        TvwEntrada.setText(String.valueOf(Maquina.LeituraAnterior.Entrada));
        TvwSaida.setText(String.valueOf(Maquina.LeituraAnterior.Saida));
        TvwManual.setText(String.valueOf(Maquina.LeituraAnterior.Manual));
        // Client and company percentages always add up to 100, e.g. Percentual 40 shows 40% and
        // 60%.
        TvwPercCliente.setText(String.format("%s%%", Utils.ToString(Maquina.Percentual)));
        TvwPercEmpresa.setText(String.format("%s%%", Utils.ToString(100.0 - Maquina.Percentual)));

        if(Maquina.Retroativa != null) {
            // A null counter shows as an empty field. Calcula is called by hand because the
            // watchers are attached only further down, so these setText calls do not trigger it.
            EdtEntrada.setText(String.valueOf((Maquina.Retroativa.Entrada == null) ? "" : Maquina.Retroativa.Entrada));
            EdtSaida.setText(String.valueOf((Maquina.Retroativa.Saida == null) ? "" : Maquina.Retroativa.Saida));
            EdtManual.setText(String.valueOf((Maquina.Retroativa.Manual == null) ? "" : Maquina.Retroativa.Manual));

            Calcula();
        }

        if(Maquina.Leitura != null) {
            EdtRetEntrada.setText(String.valueOf((Maquina.Leitura.Entrada == null) ? "" : Maquina.Leitura.Entrada));
            EdtRetSaida.setText(String.valueOf((Maquina.Leitura.Saida == null) ? "" : Maquina.Leitura.Saida));
            EdtRetManual.setText(String.valueOf((Maquina.Leitura.Manual == null) ? "" : Maquina.Leitura.Manual));

            Gravado = true;
        }

        // Only the retroactive fields are watched, because the restart fields never enter the
        // totals.
        TextWatcher Watcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence S, int Start, int Count, int After) { }
            @Override public void afterTextChanged(Editable s) { Calcula(); }
            @Override public void onTextChanged(CharSequence S, int Start, int Before, int Count) { }
        };

        EdtEntrada.addTextChangedListener(Watcher);
        EdtSaida.addTextChangedListener(Watcher);
        EdtManual.addTextChangedListener(Watcher);

        List<String> Lista = new ArrayList<>();
        // The placeholder takes position 0, which shifts each type by one, so spinner positions
        // map to App.TipoMaquinas with position - 1.
        Lista.add(String.format("-- %s --", getString(R.string.Selecione)));

        // Stays 0, which selects the placeholder, when the machine's type ID is not in the list.
        // For example, a match at list index 2 selects position 3.
        int Indice = 0;
        for(int Contador = 0; Contador < App.TipoMaquinas.size(); Contador++) {
            TipoMaquinaDTO TipoMaquina = App.TipoMaquinas.get(Contador);
            Lista.add(String.format("%s - %s", TipoMaquina.Nome, TipoMaquina.Cambio));
            if(TipoMaquina.ID == Maquina.TipoMaquina.ID) {
                Indice = (Contador + 1);
            }
        }

        ArrayAdapter<String> Adapter = new ArrayAdapter<>(Contexto, R.layout.item_spinner, Lista);
        Adapter.setDropDownViewResource(R.layout.item_spinner_lista);
        SprTipoMaquina.setAdapter(Adapter);
        SprTipoMaquina.setSelection(Indice);
        SprTipoMaquina.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The restart manual row is shown only when the chosen type has a manual counter.
                // The placeholder hides it.
                if((position == 0) || (!App.TipoMaquinas.get(position - 1).Manual)) {
                    findViewById(R.id.RtLltRetManual).setVisibility(View.GONE);
                }
                else {
                    findViewById(R.id.RtLltRetManual).setVisibility(View.VISIBLE);
                }
            }
        });

        // A machine whose current type has a manual counter cannot change type here. For other
        // machines every manual row is hidden, although the spinner listener can show the restart
        // manual row again when a manual type is picked.
        if(Maquina.TipoMaquina.Manual) {
            SprTipoMaquina.setEnabled(false);
        }
        else {
            findViewById(R.id.RtTvwManualInfoI).setVisibility(View.GONE);
            findViewById(R.id.RtTvwManualInfoII).setVisibility(View.GONE);
            TvwManual.setVisibility(View.GONE);
            findViewById(R.id.RtLltManual).setVisibility(View.GONE);
            findViewById(R.id.RtLltRetManual).setVisibility(View.GONE);
            findViewById(R.id.RtTvwSaldoManualInfoI).setVisibility(View.GONE);
            findViewById(R.id.RtTvwSaldoManualInfoII).setVisibility(View.GONE);
            findViewById(R.id.RtTvwSaldoManualInfoIII).setVisibility(View.GONE);
            TvwSaldoManual.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu Menu) {
        getMenuInflater().inflate(R.menu.reinstalacao, Menu);

        // Remove appears only when a stored reinstallation was loaded.
        Menu.findItem(R.id.MnRtRemover).setVisible(Gravado);

        return true;
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent KeyEvent) {
        // Back opens the leave confirmation instead of passing the key to super, so closing is
        // left to the dialog.
        if(KeyCode == KeyEvent.KEYCODE_BACK) {
            Alertar();
            return false;
        }

        return super.onKeyDown(KeyCode, KeyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem Item) {
        switch(Item.getItemId()) {
            case android.R.id.home: {
                Alertar();
                return false;
            }
            // Confirm and Remove fall through to the super call below after their work starts.
            case R.id.MnRtConfirmar: {
                Salvar();
                break;
            }
            case R.id.MnRtRemover: {
                // On Yes the reinstallation maintenance record for this machine ID is deleted and
                // the caller gets RESULT_OK. On No nothing changes.
                Alerta.Show(Contexto, R.string.DesejaRemoverReinstalacao, R.string.Excluir, new Alerta.OnClickListenerSimNao() {
                    @Override public void onSimClick() {
                        new ManutencaoDAO(Contexto).Excluir(Maquina.ID, Enums.Manutencao.Reinstalacao);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    @Override public void onNaoClick() { }
                });
                break;
            }
        }

        return super.onOptionsItemSelected(Item);
    }

    @Override
    protected void onDestroy() {
        // Clears the static handoff when the screen goes away; the next launch must set Maquina
        // again. A configuration change keeps it for the recreated screen.
        if (!isChangingConfigurations())
            Maquina = null;
        super.onDestroy();
    }

    /**
     * Total = ((E - S) - (prevE - prevS) - (M - prevM)) * Cambio. Take prev 1000/400/10, new
     * 1500/700/20 and Cambio 0.25: (800 - 600 - 10) * 0.25 = 47.5, which with Percentual 40 gives
     * Cliente 19 and Empresa 28.5.
     */
    private void Calcula() {
        double Total = 0;

        Empresa = 0;
        Cliente = 0;

        int Entrada = 0;
        int Saida = 0;
        int Manual = 0;

        String S_Entrada = EdtEntrada.getText().toString();
        String S_Saida = EdtSaida.getText().toString();
        String S_Manual = EdtManual.getText().toString();

        // Totals need both counters. Until then all values stay 0, so each balance shows the
        // negated previous value, e.g. -1000 for entry.
        if((!S_Entrada.isEmpty()) && (!S_Saida.isEmpty())) {
            Entrada = Utils.ToInt(S_Entrada);
            Saida = Utils.ToInt(S_Saida);
            Manual = Utils.ToInt(S_Manual);

            Total = ((Entrada - Saida - (Maquina.LeituraAnterior.Entrada - Maquina.LeituraAnterior.Saida)) - (Manual - Maquina.LeituraAnterior.Manual)) * Maquina.TipoMaquina.Cambio;
            Cliente = Maquina.Percentual / 100.0 * Total;
            Empresa = Total - Cliente;
        }

        TvwTotalGeral.setText(Utils.ToString(Total));
        TvwTotalCliente.setText(Utils.ToString(Cliente));
        TvwTotalEmpresa.setText(Utils.ToString(Empresa));

        TvwSaldoEntrada.setText(String.valueOf(Entrada - Maquina.LeituraAnterior.Entrada));
        TvwSaldoSaida.setText(String.valueOf(Saida - Maquina.LeituraAnterior.Saida));
        TvwSaldoManual.setText(String.valueOf(Manual - Maquina.LeituraAnterior.Manual));
        // Net counter balance without Cambio, which is 190 in the example above.
        TvwSaldo.setText(String.valueOf(((Entrada - Maquina.LeituraAnterior.Entrada) - (Saida - Maquina.LeituraAnterior.Saida)) - (Manual - Maquina.LeituraAnterior.Manual)));
    }

    private void Salvar() {
        // Blocks a second submission while one is running. The flag is cleared only on validation
        // failure, since success finishes the screen.
        if(EmProgresso) {
            return;
        }

        EmProgresso = true;

        List<String> Mensagens = new ArrayList<>();

        int Entrada = 0;
        int Saida = 0;
        int Manual = 0;

        String S_Entrada = EdtEntrada.getText().toString();
        String S_Saida = EdtSaida.getText().toString();
        String S_Manual = EdtManual.getText().toString();

        // Both counters empty, with manual empty too or no manual counter on the machine, means no
        // retroactive reading: all values stay 0 and nothing is checked.
        if((S_Entrada.isEmpty()) && (S_Saida.isEmpty()) && ((S_Manual.isEmpty()) || (!Maquina.TipoMaquina.Manual))) {
            Entrada = 0;
            Saida = 0;
            Manual = 0;
        }
        else {
            Entrada = Utils.ToInt(S_Entrada);
            Saida = Utils.ToInt(S_Saida);
            Manual = Utils.ToInt(S_Manual);

            // Any retroactive counter below the previous reading is rejected.
            if((Maquina.LeituraAnterior.Entrada > Entrada) || (Maquina.LeituraAnterior.Saida > Saida) || (Maquina.LeituraAnterior.Manual > Manual)) {
                Mensagens.add(getString(R.string.NovosMenoresAtuais));
            }
        }

        String S_RetEntrada = EdtRetEntrada.getText().toString();
        String S_RetSaida = EdtRetSaida.getText().toString();
        String S_RetManual = EdtRetManual.getText().toString();

        // Uses the type chosen in the spinner, whose manual counter shows the restart manual row.
        if((S_RetEntrada.isEmpty()) || (S_RetSaida.isEmpty()) || ((SprTipoMaquina.getSelectedItemPosition() > 0) && (App.TipoMaquinas.get(SprTipoMaquina.getSelectedItemPosition() - 1).Manual) && (S_RetManual.isEmpty()))) {
            Mensagens.add(getString(R.string.ReinstalacaoInvalida));
        }

        if(SprTipoMaquina.getSelectedItemPosition() == 0) {
            Mensagens.add(getString(R.string.SelecioneTipoMaquina));
        }

        // All problems are shown together in one error dialog, separated by blank lines, and
        // nothing is saved.
        if(Mensagens.size() > 0) {
            Alerta.Erro(Contexto, TextUtils.join("\n\n", Mensagens));
            EmProgresso = false;
            return;
        }

        // A retroactive reading is stored only when its entry counter is positive. Empresa and
        // Cliente come from the last Calcula run.
        if(Entrada > 0) {
            Maquina.Retroativa = new LeituraDTO();
            Maquina.Retroativa.Entrada = Entrada;
            Maquina.Retroativa.Saida = Saida;
            Maquina.Retroativa.Manual = Manual;
            Maquina.Retroativa.Empresa = Empresa;
            Maquina.Retroativa.Cliente = Cliente;
        }

        Maquina.Leitura = new LeituraDTO();
        Maquina.Leitura.Entrada = Utils.ToInt(S_RetEntrada);
        Maquina.Leitura.Saida = Utils.ToInt(S_RetSaida);
        Maquina.Leitura.Manual = Utils.ToInt(S_RetManual);
        // Position 0 was rejected above, so position - 1 is a valid index here.
        Maquina.TipoMaquina = App.TipoMaquinas.get(SprTipoMaquina.getSelectedItemPosition() - 1);

        new ManutencaoDAO(Contexto).Inserir(Maquina, Enums.Manutencao.Reinstalacao);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Yes closes the screen without calling Salvar and without setting a result. No keeps the form
     * open.
     */
    private void Alertar() {
        Alerta.Show(Contexto, R.string.DesejaSairSalvar, R.string.Aviso, new Alerta.OnClickListenerSimNao() {
            @Override public void onSimClick() {
                finish();
            }
            @Override public void onNaoClick() { }
        });
    }
}
