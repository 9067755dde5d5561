package com.nornezo.kovanec.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.nornezo.kovanec.Alerta;
import com.nornezo.kovanec.Enums;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.dados.ManutencaoDAO;
import com.nornezo.kovanec.entidade.LeituraDTO;
import com.nornezo.kovanec.entidade.MaquinaDTO;

/**
 * Screen for recording a machine's deactivation: the operator enters new counter readings and sees
 * the balance since the previous reading, split between client and company.
 */
public final class Desativar
    extends BaseActivity
{
    /**
     * Set by the caller before this screen starts, and cleared in onDestroy unless the screen is
     * recreated; onCreate closes the screen if it is null.
     */
    public static MaquinaDTO Maquina;

    private double Cliente;

    private EditText EdtEntrada;

    private EditText EdtManual;

    private EditText EdtSaida;

    private double Empresa;

    /**
     * True when the machine already has a saved deactivation reading; it controls whether the
     * remove item is shown.
     */
    private boolean Gravado = false;

    private TextView TvwSaldo;

    private TextView TvwSaldoEntrada;

    private TextView TvwSaldoManual;

    private TextView TvwSaldoSaida;

    private TextView TvwTotalCliente;

    private TextView TvwTotalEmpresa;

    private TextView TvwTotalGeral;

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
     * Recomputes totals and balances. It runs on every edit and once in onCreate for a saved
     * reading.
     */
    private void Calcula()
    {
        double d2 = 0.0D;
        this.Empresa = 0.0D;
        this.Cliente = 0.0D;
        String s1 = this.EdtEntrada.getText().toString();
        String s2 = this.EdtSaida.getText().toString();
        String s3 = this.EdtManual.getText().toString();
        int i;
        int j;
        int k;
        // Both Entrada and Saida are needed for a total; until both are filled, all three counters
        // count as zero and the totals are zero.
        if(s1.isEmpty() || s2.isEmpty())
        {
            k = 0;
            j = 0;
            i = 0;
        }
        else
        {
            i = Utils.ToInt(s1);
            j = Utils.ToInt(s2);
            k = Utils.ToInt(s3);
            // Balance since the previous reading, converted by the machine's exchange rate and split by percentage
            double d1 = i - j - (this.Maquina.LeituraAnterior.Entrada.intValue() - this.Maquina.LeituraAnterior.Saida.intValue()) - (k - this.Maquina.LeituraAnterior.Manual.intValue());
            double d3 = this.Maquina.TipoMaquina.Cambio;
            // Example: previous 100/40/5 and new 150/60/5 give 50 - 20 - 0 = 30; with Cambio 0.5
            // that is 15.0.
            d2 = d1 * d3;
            MaquinaDTO maquinadto = this.Maquina;
            double d4 = maquinadto.Percentual;
            // Percentual is the client's share out of 100. With 15.0 and 40, Cliente is 6.0 and
            // Empresa takes the remaining 9.0.
            this.Cliente = d2 * (d4 / 100D);
            this.Empresa = d2 - this.Cliente;
        }
        this.TvwTotalGeral.setText(Utils.ToString(d2));
        this.TvwTotalCliente.setText(Utils.ToString(this.Cliente));
        this.TvwTotalEmpresa.setText(Utils.ToString(this.Empresa));
        this.TvwSaldoEntrada.setText(String.valueOf(i - this.Maquina.LeituraAnterior.Entrada.intValue()));
        this.TvwSaldoSaida.setText(String.valueOf(j - this.Maquina.LeituraAnterior.Saida.intValue()));
        this.TvwSaldoManual.setText(String.valueOf(k - this.Maquina.LeituraAnterior.Manual.intValue()));
        this.TvwSaldo.setText(String.valueOf(i - this.Maquina.LeituraAnterior.Entrada.intValue() - (j - this.Maquina.LeituraAnterior.Saida.intValue()) - (k - this.Maquina.LeituraAnterior.Manual.intValue())));
    }

    /**
     * EmProgresso blocks repeated taps. It is cleared only when validation fails; on success the
     * screen closes.
     */
    private void Salvar()
    {
        if(!this.EmProgresso)
        {
            this.EmProgresso = true;
            int i = Utils.ToInt(this.EdtEntrada.getText().toString());
            int j = Utils.ToInt(this.EdtSaida.getText().toString());
            int k = Utils.ToInt(this.EdtManual.getText().toString());
            // Counters may not go backwards, so no new reading may be below the previous one.
            if(this.Maquina.LeituraAnterior.Entrada.intValue() > i || this.Maquina.LeituraAnterior.Saida.intValue() > j || this.Maquina.LeituraAnterior.Manual.intValue() > k)
            {
                Alerta.Erro(this.Contexto, R.string.NovosMenoresAtuais);
                this.EmProgresso = false;
            } else
            {
                this.Maquina.Retroativa = new LeituraDTO();
                this.Maquina.Retroativa.Entrada = Integer.valueOf(i);
                this.Maquina.Retroativa.Saida = Integer.valueOf(j);
                this.Maquina.Retroativa.Manual = Integer.valueOf(k);
                LeituraDTO leituradto = this.Maquina.Retroativa;
                // Stores the totals from the last Calcula run, which runs after every edit.
                leituradto.Empresa = this.Empresa;
                leituradto.Cliente = this.Cliente;
                ManutencaoDAO manutencaodao = new ManutencaoDAO(this.Contexto);
                manutencaodao.Inserir(this.Maquina, Enums.Manutencao.Desativar);
                // -1 is RESULT_OK, which tells the caller that something was saved.
                setResult(-1);
                finish();
                return;
            }
        }
    }

    protected void onCreate(Bundle bundle)
    {
        setContentView(R.layout.desativar);
        super.onCreate(bundle);
        // The machine is passed only through the static field; without it there is nothing to
        // show.
        if(Maquina == null)
        {
            finish();
            return;
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_fechar);
        SetTitulo(String.format("%s - %s", new Object[] {
            Maquina.NumeroSerie, Maquina.TipoMaquina.Nome
        }));
        TextView textview = (TextView)findViewById(R.id.DtTvwEntrada);
        TextView textview1 = (TextView)findViewById(R.id.DtTvwSaida);
        TextView textview2 = (TextView)findViewById(R.id.DtTvwManual);
        TextView textview3 = (TextView)findViewById(R.id.DtTvwLacres);
        TextView textview4 = (TextView)findViewById(R.id.DtTvwPercCliente);
        TextView textview5 = (TextView)findViewById(R.id.DtTvwPercEmpresa);
        EdtEntrada = (EditText)findViewById(R.id.DtEdtEntrada);
        EdtSaida = (EditText)findViewById(R.id.DtEdtSaida);
        EdtManual = (EditText)findViewById(R.id.DtEdtManual);
        TvwTotalEmpresa = (TextView)findViewById(R.id.DtTvwTotalEmpresa);
        TvwTotalCliente = (TextView)findViewById(R.id.DtTvwTotalCliente);
        TvwTotalGeral = (TextView)findViewById(R.id.DtTvwTotalGeral);
        TvwSaldoEntrada = (TextView)findViewById(R.id.DtTvwSaldoEntrada);
        TvwSaldoSaida = (TextView)findViewById(R.id.DtTvwSaldoSaida);
        TvwSaldoManual = (TextView)findViewById(R.id.DtTvwSaldoManual);
        TvwSaldo = (TextView)findViewById(R.id.DtTvwSaldo);
        textview.setText(String.valueOf(Maquina.LeituraAnterior.Entrada));
        textview1.setText(String.valueOf(Maquina.LeituraAnterior.Saida));
        textview2.setText(String.valueOf(Maquina.LeituraAnterior.Manual));
        textview4.setText(String.format("%s%%", new Object[] {
            Utils.ToString(Maquina.Percentual)
        }));
        textview5.setText(String.format("%s%%", new Object[] {
            Utils.ToString(100D - Maquina.Percentual)
        }));
        // A saved deactivation is loaded back into the fields, and the remove item is enabled.
        if(Maquina.Retroativa != null)
        {
            EdtEntrada.setText(String.valueOf(Maquina.Retroativa.Entrada == null ? "" : (Object)Maquina.Retroativa.Entrada));
            EdtSaida.setText(String.valueOf(Maquina.Retroativa.Saida == null ? "" : (Object)Maquina.Retroativa.Saida));
            EdtManual.setText(String.valueOf(Maquina.Retroativa.Manual == null ? "" : (Object)Maquina.Retroativa.Manual));
            Gravado = true;
            // Called directly because the text watchers are added only below, so these setText
            // calls do not trigger it.
            Calcula();
        }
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
        // 0 is VISIBLE and 8 is GONE. The label uses the plural string when there is more than one
        // seal.
        if(Maquina.Lacres.size() > 0)
        {
            int i;
            if(Maquina.Lacres.size() > 1)
                i = R.string.Lacres;
            else
                i = R.string.Lacre;
            textview3.setText(String.format("%s: %s", new Object[] {
                getString(i), TextUtils.join(" | ", Maquina.Lacres)
            }));
            textview3.setVisibility(0);
        } else
        {
            textview3.setVisibility(8);
        }
        // Machine types without a manual counter hide every Manual field and balance.
        if(!Maquina.TipoMaquina.Manual)
        {
            findViewById(R.id.DtTvwManualInfoI).setVisibility(8);
            findViewById(R.id.DtTvwManualInfoII).setVisibility(8);
            textview2.setVisibility(8);
            findViewById(R.id.DtLltManual).setVisibility(8);
            findViewById(R.id.DtTvwSaldoManualInfoI).setVisibility(8);
            findViewById(R.id.DtTvwSaldoManualInfoII).setVisibility(8);
            findViewById(R.id.DtTvwSaldoManualInfoIII).setVisibility(8);
            TvwSaldoManual.setVisibility(8);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.reinstalacao, menu);
        // Remove is offered only when a saved reading exists.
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

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Back key
        if(i == 4)
        {
            Alertar();
            return false;
        } else
        {
            return super.onKeyDown(i, keyevent);
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        switch(menuitem.getItemId())
        {
        case android.R.id.home: 
            Alertar();
            return false;

        case R.id.MnRtConfirmar: 
            Salvar();
            break;

        case R.id.MnRtRemover: 
            // Deletes the saved deactivation by machine ID and closes with RESULT_OK so the caller
            // refreshes.
            Alerta.Show(this.Contexto, R.string.DesejaRemoverDesativacao, R.string.Excluir, new Alerta.OnClickListenerSimNao() {

                public void onNaoClick()
                {
                }

                public void onSimClick()
                {
                    ManutencaoDAO manutencaodao = new ManutencaoDAO(Contexto);
                    manutencaodao.Excluir(Desativar.Maquina.ID, Enums.Manutencao.Desativar);
                    setResult(-1);
                    finish();
                }

            });
            break;
        }
        return super.onOptionsItemSelected(menuitem);
    }
}
