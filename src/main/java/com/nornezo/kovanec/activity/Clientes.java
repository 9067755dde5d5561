/*
 * Lists App.Clientes with search, pull-to-sync and a notice of maintenance tasks stored locally.
 * Tapping a client hands a clone to Maquinas. An OK result from that screen runs Enviar, which
 * sends everything ManutencaoDAO holds through ManutencaoTask, deletes each accepted record and
 * shows the rejected ones, then runs Sincronizar to reload before Popula redraws. EmProgresso
 * blocks taps while a screen is open or a sync runs. PopulaAviso also broadcasts an action so the
 * host screen can refresh its counts.
 */
package com.nornezo.kovanec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.adapters.ClienteAdapter;
import com.nornezo.kovanec.dados.ManutencaoDAO;
import com.nornezo.kovanec.entidade.ClienteDTO;
import com.nornezo.kovanec.entidade.ManutencaoDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;
import com.nornezo.kovanec.entidade.ServidorDTO;
import com.nornezo.kovanec.tasks.ManutencaoTask;
import com.nornezo.kovanec.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class Clientes extends Fragment {

    /**
     * Contexto is set in onCreateView, so every method using it assumes the view was created.
     */
    private Context Contexto;
    private boolean EmProgresso = false;
    private SwipeRefreshLayout SrlLista;
    private ListView LvwLista;
    private TextView TvwAviso;

    /**
     * Without setHasOptionsMenu, onCreateOptionsMenu is never called and the search action does
     * not appear.
     */
    public Clientes(){
        setHasOptionsMenu(true);
    }

    /**
     * Sends every stored maintenance, reinstallation and deactivation. With none stored it only
     * refreshes the pending notice.
     */
    private void Enviar() {
        ManutencaoDTO manutencao = new ManutencaoDAO(Contexto).Manutencoes();

        // Example: 0 maintenances, 1 reinstallation and 0 deactivations sum to 1, so the send goes
        // ahead.
        if (manutencao.Manutencoes.size() + manutencao.Reinstalacoes.size() + manutencao.Desativacoes.size() == 0) {
            PopulaAviso();
            return;
        }

        new ManutencaoTask(Contexto, new Task.CallBack() {
            @Override
            public void onPostExecute(Object retorno) {
                final List<String> erros = new ArrayList<>();

                // ServidorDTO.ID is the machine; an accepted one leaves the local store.
                for (ServidorDTO servidor : (List<ServidorDTO>) retorno) {
                    // A rejected record is not deleted, so the next Enviar sends it again.
                    if (TextUtils.isEmpty(servidor.Erros)) new ManutencaoDAO(Contexto).Excluir(servidor.ID);
                    else erros.add(String.format("<b>%s</b><br/>%s", servidor.Descricao, servidor.Erros));
                }

                // The sync runs after every answer: at once when all were accepted, otherwise once
                // the user dismisses the error list.
                if (erros.size() == 0) Sincronizar();
                else {
                    Alerta.Show(Contexto, TextUtils.join("<br/>", erros), R.string.Erro, new Alerta.OnClickListenerOk() {
                        @Override
                        public void onOkClick() { Sincronizar(); }
                    });
                }
            }
        }, new Task.CallBackErro() {
            @Override
            public void onPostExecute(RetornoDTO retorno) {
                // On a failed send nothing was deleted. The list redraws and the notice keeps the
                // pending count.
                Popula();
                Alerta.Toast(Contexto, retorno.Mensagem);
            }
        }).Enviar(manutencao);
    }

    /**
     * pesquisa must already be lowercase; an empty query matches every client.
     */
    private void Pesquisar(String pesquisa)
    {
        List<ClienteDTO> list = new ArrayList<>();

        for (ClienteDTO cliente : App.Clientes) {
            // Matching is a substring test on each client's code-and-name text, lowercased and
            // then passed through Utils.Normalize. The query itself is only lowercased.
            String nome = Utils.Normalize(cliente.CodigoNome().toLowerCase());
            if (nome.contains(pesquisa)) list.add(cliente);
        }

        // A fresh filtered list is built on every keystroke, leaving App.Clientes untouched.
        LvwLista.setAdapter(new ClienteAdapter(list));
    }

    private void PopulaAviso()
    {
        short quantidade = new ManutencaoDAO(Contexto).Quantidade();
        // Empty text hides the notice when nothing is waiting.
        TvwAviso.setText(quantidade > 0 ? String.format(Contexto.getString(R.string.TarefaAguardando), quantidade) : "");
        // An implicit broadcast with this action and no extras signals that the pending count may
        // have changed.
        Intent intent = new Intent("com.nornezo.kovanec.activity.Principal");
        Contexto.sendBroadcast(intent);
    }

    private void Sincronizar()
    {
        // The list is cleared and taps are blocked for the length of the sync. Only the success
        // callback clears EmProgresso again.
        EmProgresso = true;
        SrlLista.setRefreshing(true);
        LvwLista.setAdapter(null);
        TvwAviso.setText("");

        new ManutencaoTask(Contexto, new Task.CallBack() {
            @Override
            public void onPostExecute(Object retorno) {
                Popula();
                EmProgresso = false;
                SrlLista.setRefreshing(false);
            }
        }).Sincronizar();
    }

    public void Popula()
    {
        // The adapter is given the shared App.Clientes list itself, not a copy.
        LvwLista.setAdapter(new ClienteAdapter(App.Clientes));
        PopulaAviso();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.clientes, viewGroup, false);

        Contexto  = this.getContext();

        SrlLista = view.findViewById(R.id.SrlLista);
        LvwLista = view.findViewById(R.id.LvwLista);
        TvwAviso = view.findViewById(R.id.CtTvwAviso);

        SrlLista.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { Sincronizar(); }
        });

        // Any result re-enables taps; only OK triggers a send.
        final ActivityResultLauncher<Intent> ActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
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

                EmProgresso = true;
                // Maquinas reads the client from its static Cliente field, so the clone must be
                // set before launch.
                Maquinas.Cliente = Utils.Clone(adapter.getItemAtPosition(position));

                Intent intent = new Intent(Contexto, Maquinas.class);
                ActivityResult.launch(intent);
            }
        });

        // An empty list on creation triggers a server fetch. Otherwise the cached clients are only
        // redrawn.
        if (App.Clientes.size() == 0) Sincronizar();
        else Popula();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pesquisar, menu);

        final SearchView searchView = (SearchView) menu.findItem(R.id.MnPesquisar).getActionView();
        searchView.setQueryHint(getString(R.string.Pesquisar));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Lowercased here because Pesquisar expects a lowercase query.
                Pesquisar(newText.toLowerCase());
                return false;
            }
        });
    }
}
