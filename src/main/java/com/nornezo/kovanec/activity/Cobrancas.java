/*
 * Shows today's charges: App.Cobrancas filtered by weekday and overlaid with charges saved
 * locally, plus a cash list from App.Caixa. Tapping a row opens Cobranca with a clone, and the
 * menu opens Excepcional. An OK result from either runs Enviar, which sends CobrancaDAO.Ativas
 * through CobrancaTask, deletes accepted local records, drops their entries from App.Cobrancas and
 * asks Sincronizar to refetch only those clients. Row buttons print a receipt or share it as a
 * PNG. EmProgresso blocks taps while a screen is open or a sync runs, and PopulaAviso broadcasts
 * so the host can refresh its counts.
 */
package com.nornezo.kovanec.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nornezo.kovanec.Alerta;
import com.nornezo.kovanec.App;
import com.nornezo.kovanec.FileCache;
import com.nornezo.kovanec.Imprimir;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.adapters.CaixaAdapter;
import com.nornezo.kovanec.adapters.CobrancaAdapter;
import com.nornezo.kovanec.dados.CobrancaDAO;
import com.nornezo.kovanec.entidade.ClienteDTO;
import com.nornezo.kovanec.entidade.MaquinaDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;
import com.nornezo.kovanec.entidade.ServidorDTO;
import com.nornezo.kovanec.tasks.CobrancaTask;
import com.nornezo.kovanec.tasks.LogTask;
import com.nornezo.kovanec.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import app.printer.PrinterWrapper;

public final class Cobrancas extends Fragment {

    private Context Contexto;
    private boolean EmProgresso = false;
    /**
     * Dia is Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday. It is recomputed on each
     * Popula and passed to the adapter and to Cobranca.
     */
    private int Dia;
    /**
     * Lista holds the day's list that Pesquisar filters, so search never reaches clients due on
     * other days.
     */
    private List<ClienteDTO> Lista = new ArrayList<>();
    private SwipeRefreshLayout SrlLista;
    private ListView LvwLista;
    private ListView LvwCaixa;
    private TextView TvwAviso;
    private ActivityResultLauncher<Intent> ActivityResult;

    public Cobrancas(){
        setHasOptionsMenu(true);
    }

    /**
     * The print and WhatsApp buttons share this listener; the client comes under the R.string.ID
     * tag.
     */
    private final CobrancaAdapter.ClickListener Click = new CobrancaAdapter.ClickListener() {
        @Override
        public void onClick(View view) {
            ClienteDTO cliente = (ClienteDTO) view.getTag(R.string.ID);

            // Any view id other than the share button prints.
            if (view.getId() == R.id.ClIgvWhatApp) Compartilhar(cliente);
            else Imprimir.Cobranca(Contexto, cliente);
        }
    };

    /**
     * Renders a short receipt to a PNG and hands it to WhatsApp.
     */
    private void Compartilhar(ClienteDTO cliente)
    {
        PrinterWrapper recibo = new PrinterWrapper(Contexto, 2, Color.WHITE, 16);
        recibo.setText(cliente.CodigoNome().toUpperCase());
        recibo.setText(cliente.Cobranca.Registro);

        for (MaquinaDTO maquina : cliente.Maquinas) {
            // Each counter shows its movement since the previous reading. Example: Entrada 1500
            // now and 1200 before gives E 300.
            int E = maquina.Leitura.Entrada - maquina.LeituraAnterior.Entrada;
            int S = maquina.Leitura.Saida - maquina.LeituraAnterior.Saida;
            int M = maquina.Leitura.Manual - maquina.LeituraAnterior.Manual;

            recibo.setText(maquina.NumeroSerie);
            // The manual counter is printed only for machine types that have one.
            recibo.setText(maquina.TipoMaquina.Manual ? String.format("E %s  S %s  M %s", E, S, M) : String.format("E %s  S %s", E, S));
        }

        recibo.setText(String.format("%s = %s", getString(R.string.Recebido), Utils.ToString(cliente.Cobranca.Recebido())));
        recibo.setText(String.format("%s = %s", getString(R.string.Saldo), Utils.ToString(cliente.Saldo)));

        File arquivo = FileCache.GetFileDate("png");

        // try-with-resources closes the stream even when compress throws. On failure the error is
        // logged and nothing is shared.
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            recibo.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, saida);
        } catch (Exception Ex) {
            new LogTask("Cobrancas->Compartilhar", Ex).execute();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, FileCache.ToUri(Contexto, arquivo));
        // The grant flag lets the receiving app read the content Uri of the cached file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setPackage limits the intent to one app. If it is not installed, startActivity throws
        // ActivityNotFoundException, which becomes a toast.
        intent.setPackage("com.whatsapp");

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException Ex) {
            Alerta.Toast(Contexto, R.string.WhatsAppNaoInstalado);
        }
    }

    /**
     * Sends the pending local charges. With none pending it only redraws the list and the notice.
     */
    private void Enviar() {
        // lista is final because the callback matches server results back to these clients by ID.
        final List<ClienteDTO> lista = new CobrancaDAO(Contexto).Ativas();

        if (lista.size() == 0) {
            Popula();
            return;
        }

        new CobrancaTask(Contexto, new Task.CallBack() {
            @Override
            public void onPostExecute(Object retorno) {
                final List<ClienteDTO> clientes = new ArrayList<>();
                final List<String> erros = new ArrayList<>();

                // A sent charge leaves the local store and its server entry is dropped, since
                // Sincronizar appends the refreshed copy fetched by IDCobranca.
                for (ServidorDTO servidor : (List<ServidorDTO>) retorno) {
                    if (TextUtils.isEmpty(servidor.Erros)) {
                        new CobrancaDAO(Contexto).Excluir(servidor.ID);

                        for (ClienteDTO cliente : lista) {
                            if (cliente.ID != servidor.ID) continue;

                            clientes.add(cliente);

                            Iterator<ClienteDTO> iterator = App.Cobrancas.iterator();
                            while (iterator.hasNext()) {
                                ClienteDTO cobranca = iterator.next();
                                // Example: server accepts ID 7 with IDCobranca 40. Local record 7
                                // is deleted, the client joins clientes, and every App.Cobrancas
                                // entry with IDCobranca 40 is removed. With IDCobranca 0 the guard
                                // removes nothing, so entries with 0 do not all match each other.
                                if (cliente.IDCobranca != 0 && cobranca.IDCobranca == cliente.IDCobranca) iterator.remove();
                            }
                        }
                    } else erros.add(String.format("<b>%s</b><br/>%s", servidor.Descricao, servidor.Erros));
                }

                // Only accepted clients are refetched. If every charge was rejected, clientes is
                // empty and Sincronizar just redraws.
                if (erros.size() == 0) Sincronizar(clientes);
                else {
                    Alerta.Show(Contexto, TextUtils.join("<br/>", erros), R.string.Erro, new Alerta.OnClickListenerOk() {
                        @Override
                        public void onOkClick() { Sincronizar(clientes); }
                    });
                }
            }
        }, new Task.CallBackErro() {
            @Override
            public void onPostExecute(RetornoDTO retorno) {
                // On a failed send nothing was deleted, so the notice still counts the pending
                // charges.
                Popula();
                Alerta.Toast(Contexto, retorno.Mensagem);
            }
        }).Enviar(lista);
    }

    /**
     * pesquisa must already be lowercase; it filters the day's list by code and name.
     */
    private void Pesquisar(String pesquisa)
    {
        List<ClienteDTO> list = new ArrayList<>();

        for (ClienteDTO cliente : Lista) {
            String nome = Utils.Normalize(cliente.CodigoNome().toLowerCase());
            if (nome.contains(pesquisa)) list.add(cliente);
        }

        // The weekday and the printer setting go to every adapter built, searched or not.
        LvwLista.setAdapter(new CobrancaAdapter(Dia, list, Click, Principal.Impressora));
    }

    private void PopulaAviso()
    {
        short quantidade = new CobrancaDAO(Contexto).Quantidade();
        TvwAviso.setText(quantidade > 0 ? String.format(Contexto.getString(R.string.TarefaAguardando), quantidade) : "");
        Intent intent = new Intent("com.nornezo.kovanec.activity.Principal");
        Contexto.sendBroadcast(intent);
    }

    /**
     * null means a full sync. An empty list only redraws; otherwise the given clients are
     * refreshed.
     */
    private void Sincronizar(List<ClienteDTO> clientes)
    {
        // Example: all charges rejected gives an empty list, so only Popula runs with no server
        // call.
        if (clientes != null && clientes.size() == 0) {
            Popula();
            return;
        }

        // Taps are blocked and both lists are cleared for the sync. Only the success callback
        // clears EmProgresso again.
        EmProgresso = true;
        SrlLista.setRefreshing(true);
        LvwLista.setAdapter(null);
        LvwCaixa.setAdapter(null);
        TvwAviso.setText("");

        new CobrancaTask(Contexto, new Task.CallBack() {
            @Override
            public void onPostExecute(Object retorno) {
                Popula();
                EmProgresso = false;
                SrlLista.setRefreshing(false);
            }
        }).Sincronizar(clientes);
    }

    /**
     * Shows today's charges, each replaced by the locally stored one of the same client.
     */
    public void Popula()
    {
        // Principal may call it before the view exists.
        if (LvwLista == null) return;

        Dia = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // locals are read once per redraw and matched by client ID below.
        List<ClienteDTO> locais = new CobrancaDAO(Contexto).Lista();
        Lista = new ArrayList<>();

        for (ClienteDTO cliente : App.Cobrancas) {
            // Clients without a charge, or due on another weekday, are left out.
            if (cliente.Cobranca == null || cliente.Cobranca.Dia != Dia) continue;

            ClienteDTO item = cliente;
            for (ClienteDTO local : locais) {
                // The local copy replaces the server one because it holds the unsent entry. If
                // several local copies share an ID, the last one wins.
                if (local.ID == cliente.ID) item = local;
            }
            Lista.add(item);
        }

        LvwLista.setAdapter(new CobrancaAdapter(Dia, Lista, Click, Principal.Impressora));
        // The cash list is drawn from the shared App.Caixa list without filtering.
        LvwCaixa.setAdapter(new CaixaAdapter(App.Caixa));
        PopulaAviso();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.cobrancas, viewGroup, false);

        Contexto  = this.getContext();

        SrlLista = view.findViewById(R.id.SrlLista);
        LvwLista = view.findViewById(R.id.LvwLista);
        LvwCaixa = view.findViewById(R.id.CsLvwCaixa);
        TvwAviso = view.findViewById(R.id.CsTvwAviso);

        SrlLista.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { Sincronizar(null); }
        });

        // Serves both Cobranca and Excepcional; only OK triggers a send.
        ActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Any result clears EmProgresso, but only RESULT_OK leads to a send.
                if(result.getResultCode() == Activity.RESULT_OK) Enviar();
                EmProgresso = false;
            }
        });

        LvwLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                if (EmProgresso) return;

                ClienteDTO cliente = (ClienteDTO) adapter.getItemAtPosition(position);

                // Clients with nothing to read are ignored.
                if (cliente.Maquinas.size() + cliente.Retroativas.size() == 0) return;

                EmProgresso = true;
                // Cobranca reads the client from its static field, so the clone is set before
                // launch.
                Cobranca.Cliente = Utils.Clone(cliente);

                Intent intent = new Intent(Contexto, Cobranca.class);
                // Dia goes as an int extra, and the false flag marks a regular charge.
                intent.putExtra("Dia", Dia);
                intent.putExtra("Excepcional", false);
                ActivityResult.launch(intent);
            }
        });

        // An empty list on creation triggers a full fetch. Otherwise the cached charges are only
        // redrawn.
        if (App.Cobrancas.size() == 0) Sincronizar(null);
        else Popula();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pesquisar, menu);
        // Both menus go into the same bar: the search action and the Excepcional entry.
        inflater.inflate(R.menu.cobrancas, menu);

        final SearchView searchView = (SearchView) menu.findItem(R.id.MnPesquisar).getActionView();
        searchView.setQueryHint(getString(R.string.Pesquisar));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Pesquisar(newText.toLowerCase());
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.MnCsExcepcional) {
            // Excepcional starts with no extras and is not guarded by EmProgresso. Its result
            // still passes through the shared callback, which clears the flag.
            ActivityResult.launch(new Intent(Contexto, Excepcional.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
