/*
 * Runs the screen for entering or viewing one client's collection, fed through the static Cliente
 * field before launch and cleared in onDestroy. onCreate builds a new collection record when the
 * intent marks it exceptional or none exists. PopulaMaquinas then creates one tab per machine
 * reading, one per retroactive entry and a final totals tab. Maquinas copies the tab contents back
 * into Cliente, and both the totals tab and Salvar depend on it. The EmProgresso flag blocks a
 * second menu action until a dialog or a failed validation releases it.
 */
package com.nornezo.kovanec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nornezo.kovanec.Alerta;
import com.nornezo.kovanec.App;
import com.nornezo.kovanec.Enums;
import com.nornezo.kovanec.FileCache;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.adapters.ViewPagerAdapter;
import com.nornezo.kovanec.dados.CobrancaDAO;
import com.nornezo.kovanec.entidade.ClienteDTO;
import com.nornezo.kovanec.entidade.CobrancaDTO;
import com.nornezo.kovanec.entidade.LeituraDTO;
import com.nornezo.kovanec.entidade.MaquinaDTO;
import com.nornezo.kovanec.entidade.RetroativaDTO;
import com.nornezo.kovanec.tasks.LogTask;

import java.util.ArrayList;
import java.util.List;

public final class Cobranca extends BaseActivity {
    /**
     * Must be set by the caller before starting this screen; onCreate shows a toast and closes if
     * it or its Codigo is null.
     */
    public static ClienteDTO Cliente;

    private ViewPagerAdapter PagerAdapter;
    /**
     * True when onCreate built a new CobrancaDTO, which hides the remove menu item.
     */
    private boolean Novo = false;

    /**
     * While the collection is not sent, asks before leaving, and declining clears EmProgresso so
     * menu actions work again; sent or missing collections close at once.
     */
    private void Alertar() {
        if (Cliente != null && Cliente.Cobranca != null && Cliente.Cobranca.Estado != Enums.Cobranca.Enviado) {
            Alerta.Show(Contexto, R.string.DesejaSairSalvar, R.string.Cancelar, new Alerta.OnClickListenerSimNao() {
                @Override public void onNaoClick() { EmProgresso = false; }

                @Override public void onSimClick() { finish(); }
            });
        } else finish();
    }

    /**
     * Rebuilds both lists from the tab fragments in tab order, so edits made in each tab reach the
     * DTO lists; every tab before the last that is not a Leitura is cast to Retroativa.
     */
    private void Maquinas() {
        Cliente.Maquinas = new ArrayList<MaquinaDTO>();
        Cliente.Retroativas = new ArrayList<RetroativaDTO>();

        // A última aba é a de totais e fica de fora
        for(int i = 0; i < PagerAdapter.getCount() - 1; i++) {
            if(PagerAdapter.getItem(i) instanceof Leitura) {
                Leitura Aba = (Leitura)PagerAdapter.getItem(i);
                Cliente.Maquinas.add(Aba.Maquina);
            } else {
                Retroativa Aba = (Retroativa)PagerAdapter.getItem(i);
                Cliente.Retroativas.add(Aba.Retroativa);
            }
        }
    }

    private void PopulaMaquinas() {
        // Sent collections open every reading tab in view-only mode.
        boolean Visualizar = Cliente.Cobranca.Estado == Enums.Cobranca.Enviado;

        for(MaquinaDTO Maquina : Cliente.Maquinas) {
            Leitura Leitura = new Leitura();
            Leitura.Set(Maquina, Visualizar);
            PagerAdapter.addFragment(Leitura, Maquina.NumeroSerie);
        }

        for(RetroativaDTO Maquina : Cliente.Retroativas) {
            Retroativa Retroativa = new Retroativa();
            Retroativa.Set(Maquina);
            PagerAdapter.addFragment(Retroativa, String.format("RT %s", Maquina.NumeroSerie));
        }

        // This count covers only machine and retroactive tabs, since it is taken before the totals
        // tab is added.
        if(PagerAdapter.getCount() == 0) finish();

        LeituraTotal LeituraTotal = new LeituraTotal();
        LeituraTotal.Set(Cliente);
        PagerAdapter.addFragment(LeituraTotal, getString(R.string.Totais).toUpperCase());

        final ViewPager ViewPager = findViewById(R.id.CbVwpCobranca); final TabLayout TabLayout = findViewById(R.id.CbTltCobranca);
        ViewPager.setAdapter(PagerAdapter);
        TabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab Tab) {
                // Only selecting the last tab, the totals, acts; it first syncs the lists through
                // Maquinas so the totals reflect current edits.
                if(Tab.getPosition() != PagerAdapter.getCount() - 1) return;

                Maquinas();
                ((LeituraTotal)PagerAdapter.getItem(Tab.getPosition())).Popula();
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) { }

            @Override public void onTabReselected(TabLayout.Tab tab) { }});
        TabLayout.setupWithViewPager(ViewPager);
    }

    private void Salvar() {
        Maquinas();

        List<String> Incorretas = new ArrayList<String>();
        List<String> Fotos = new ArrayList<String>();

        for(MaquinaDTO Maquina : Cliente.Maquinas) {
            LeituraDTO Leitura = Maquina.Leitura;
            // A reading is rejected when any of its three counters is empty or lower than the
            // previous reading; for example, a previous Entrada of 500 and a new Entrada of 480
            // lists that serial number.
            if(Leitura.Entrada == null || Leitura.Saida == null || Leitura.Manual == null
                    || Maquina.LeituraAnterior.Entrada > Maquina.Leitura.Entrada || Maquina.LeituraAnterior.Saida > Maquina.Leitura.Saida
                    || Maquina.LeituraAnterior.Manual > Maquina.Leitura.Manual) Incorretas.add(Maquina.NumeroSerie);

            // Missing photos count only when the login permits photos.
            if(App.Login.Permite.Fotos && TextUtils.isEmpty(Maquina.Leitura.FotoBase64)) Fotos.add(Maquina.NumeroSerie);
        }

        // Counter errors are reported before photo errors, so one attempt shows at most one list,
        // and each failure clears EmProgresso to allow a retry.
        if(Incorretas.size() > 0) {
            Alerta.Erro(Contexto, String.format("%s\n\n%s", getString(R.string.NaoInserirRegistrada), TextUtils.join("\n", Incorretas)), false);
            EmProgresso = false;
            return;
        } else if(App.Login.Permite.Fotos && Fotos.size() > 0) {
            Alerta.Erro(Contexto, String.format("%s\n\n%s", getString(R.string.CapturarFoto), TextUtils.join("\n", Fotos)), false);
            EmProgresso = false;
            return;
        }

        CobrancaDTO Cobranca = Cliente.Cobranca;
        // A positive Experimento requires a non-blank Motivo.
        if(Cobranca.Experimento > 0 && Cobranca.Motivo.trim().equals("")) {
            Alerta.Erro(Contexto, R.string.InformeExperimento);
            EmProgresso = false;
            return;
        }

        // Reached only after every check passes; RESULT_OK reports the save to the launching
        // screen.
        new CobrancaDAO(Contexto).Inserir(Cliente);

        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.cobranca);
        super.onCreate(savedInstanceState);

        if(Cliente == null || Cliente.Codigo == null) {
            Alerta.Toast(Contexto, R.string.ErroObterDados);
            finish();
            return;
        }

        try {
            SetTitulo(Cliente.CodigoNome());

            PagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

            Bundle Dados = getIntent().getExtras();
            boolean Excepcional = Dados.getBoolean("Excepcional");
            // Excepcional forces a fresh collection even when one exists, taking its day from the
            // Dia extra; a stored collection with no Estado is treated as sent and so opens
            // read-only.
            if(Excepcional || Cliente.Cobranca == null) {
                Cliente.Cobranca = new CobrancaDTO();
                Cliente.Cobranca.Dia = Dados.getInt("Dia");
                Cliente.Cobranca.Excepcional = Excepcional;
                Cliente.Cobranca.Estado = Enums.Cobranca.Desativada;
                Novo = true;
            } else if(Cliente.Cobranca.Estado == null) Cliente.Cobranca.Estado = Enums.Cobranca.Enviado;

            // For unsent collections the Up button shows a close icon, and pressing it leads to
            // Alertar.
            if(Cliente.Cobranca.Estado != Enums.Cobranca.Enviado) getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_fechar);

            PopulaMaquinas();
        } catch(Exception Ex) { new LogTask("Cobranca->onCreate", Ex).execute(); }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cobranca, menu);
        // Remove needs a stored, unsent collection; history appears only when the client has
        // balances, and confirm only while the collection is not sent.
        menu.findItem(R.id.MnCbRemover).setVisible(!Novo && Cliente.Cobranca.Estado != Enums.Cobranca.Enviado);
        menu.findItem(R.id.MnCbHistorico).setVisible(!Cliente.Saldos.isEmpty());
        menu.findItem(R.id.MnCbConfirmar).setVisible(Cliente.Cobranca.Estado != Enums.Cobranca.Enviado);
        return true;
    }

    @Override protected void onDestroy() {
        // Clearing the static client means a later launch without a fresh client fails the check
        // in onCreate.
        Cliente = null;
        FileCache.Clear();

        super.onDestroy();
    }

    @Override public boolean onKeyDown(int KeyCode, KeyEvent Event) {
        // Back is routed to the same confirmation as the Up button instead of the default
        // handling.
        if(KeyCode == KeyEvent.KEYCODE_BACK) {
            Alertar();
            return false;
        } else return super.onKeyDown(KeyCode, Event);
    }

    @Override public boolean onOptionsItemSelected(@NonNull MenuItem Item) {
        // Ignores taps while another action is pending; each branch below or its dialog clears the
        // flag when it finishes without closing the screen.
        if(EmProgresso) return false;

        EmProgresso = true;
        switch(Item.getItemId()) {
            case R.id.MnCbConfirmar: Salvar(); break;
            case R.id.MnCbRemover:
                // Deletes by Cliente.ID only after confirmation, and cancelling releases the lock.
                Alerta.Show(Contexto, R.string.DesejaRemoverCobranca, R.string.Remover, new Alerta.OnClickListenerSimNao() {
                    @Override public void onNaoClick() { EmProgresso = false; }

                    @Override public void onSimClick() {
                        new CobrancaDAO(Contexto).Excluir(Cliente.ID);

                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
                break;
            case R.id.MnCbHistorico:
                // Saldos reads its list from a static field, so it is assigned before the start;
                // the lock is released at once because nothing waits on that screen.
                Saldos.Lista = Cliente.Saldos;
                startActivity(new Intent(Contexto, Saldos.class));
                EmProgresso = false;
                break;
            // The Up button uses the same exit confirmation as Back.
            case android.R.id.home: Alertar(); return false;
        }
        return super.onOptionsItemSelected(Item);
    }
}
