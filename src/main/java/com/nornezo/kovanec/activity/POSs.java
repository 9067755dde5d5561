/*
 * Lists POS records from the App.POSs cache with totals, a name search and swipe-to-refresh.
 * Tapping a row opens the POS editor on a clone, merged with any locally stored pending version.
 * When the editor returns RESULT_OK, Enviar uploads every pending record through POSTask and
 * deletes the accepted ones locally. It then calls Sincronizar to fetch those records again and
 * rebuild the list. EmProgresso blocks a second tap while the editor is open or a sync runs.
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
import com.nornezo.kovanec.adapters.POSAdapter;
import com.nornezo.kovanec.dados.POSDAO;
import com.nornezo.kovanec.entidade.ChipDTO;
import com.nornezo.kovanec.entidade.POSDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;
import com.nornezo.kovanec.entidade.ServidorDTO;
import com.nornezo.kovanec.tasks.POSTask;
import com.nornezo.kovanec.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class POSs extends Fragment {

    private Context Contexto;
    private boolean EmProgresso = false;
    private SwipeRefreshLayout SrlLista;
    private ListView LvwLista;
    private TextView TvwAviso;
    private TextView TvwNumeros;

    /**
     * Without this the fragment's onCreateOptionsMenu, which adds the search box, is never called.
     */
    public POSs(){
        setHasOptionsMenu(true);
    }

    /**
     * Sends every locally stored record, not only the one just edited. With none pending, it only
     * updates the waiting notice.
     */
    private void Enviar() {
        List<POSDTO> lista = new POSDAO(Contexto).Lista();

        if (lista.size() == 0) {
            PopulaAviso();
            return;
        }

        new POSTask(Contexto, new Task.CallBack() {
            @Override
            public void onPostExecute(Object retorno) {
                List<ServidorDTO> lista = (List<ServidorDTO>) retorno;
                final List<POSDTO> POSs = new ArrayList<>();
                final List<String> erros = new ArrayList<>();

                // A server entry with empty Erros counts as accepted: its local copy is deleted
                // and its ID is queued for refetch. Otherwise its description and errors are
                // collected as HTML lines.
                for (ServidorDTO servidor : lista) {
                    if (TextUtils.isEmpty(servidor.Erros)) {
                        POSs.add(new POSDTO(servidor.ID));
                        new POSDAO(Contexto).Excluir(servidor.ID);
                    } else erros.add(String.format("<b>%s</b><br/>%s", servidor.Descricao, servidor.Erros));
                }

                // Accepted records are fetched again even when some failed; in that case, only
                // after the error dialog is dismissed.
                if (erros.size() == 0) Sincronizar(POSs);
                else {
                    Alerta.Show(Contexto, TextUtils.join("<br/>", erros), R.string.Erro, new Alerta.OnClickListenerOk() {
                        @Override
                        public void onOkClick() { Sincronizar(POSs); }
                    });
                }
            }
        }, new Task.CallBackErro() {
            @Override
            public void onPostExecute(RetornoDTO retorno) {
                // When the whole request fails, nothing local is deleted; the list is redrawn from
                // the cache and the message is shown briefly.
                Popula();
                Alerta.Toast(Contexto, retorno.Mensagem);
            }
        }).Enviar(lista);
    }

    /**
     * The caller lowercases the query; each name is lowercased and passed through Utils.Normalize
     * before the substring test, so an empty query lists every record.
     */
    private void Pesquisar(String pesquisa)
    {
        List<POSDTO> list = new ArrayList<>();

        for (POSDTO POS : App.POSs) {
            String nome = Utils.Normalize(POS.Nome.toLowerCase());
            if (nome.contains(pesquisa)) list.add(POS);
        }

        LvwLista.setAdapter(new POSAdapter(list));
    }

    /**
     * The notice shows how many records are still stored locally and is blank at zero. The
     * broadcast with this action lets a listening component update too.
     */
    private void PopulaAviso()
    {
        short quantidade = new POSDAO(Contexto).Quantidade();
        TvwAviso.setText(quantidade > 0 ? String.format(Contexto.getString(R.string.TarefaAguardando), quantidade) : "");
        Intent intent = new Intent("com.nornezo.kovanec.activity.Principal");
        Contexto.sendBroadcast(intent);
    }

    /**
     * A null list asks POSTask for a full refresh, while an empty list means nothing was accepted,
     * so the cached list is just redrawn.
     */
    private void Sincronizar(List<POSDTO> POSs)
    {
        if (POSs != null && POSs.size() == 0) {
            Popula();
            return;
        }

        EmProgresso = true;
        SrlLista.setRefreshing(true);
        // The list and counters are cleared while the spinner runs, so stale rows cannot be
        // tapped.
        LvwLista.setAdapter(null);
        TvwAviso.setText("");
        TvwNumeros.setText("");


        new POSTask(Contexto, new Task.CallBack() {
            @Override
            public void onPostExecute(Object retorno) {
                Popula();
                EmProgresso = false;
                SrlLista.setRefreshing(false);
            }
        }).Sincronizar(POSs);
    }

    public void Popula()
    {
        // Shows the cache as it is, then the counts as "records / chips": three records with 2, 0
        // and 1 chips show "3 / 3".
        LvwLista.setAdapter(new POSAdapter(App.POSs));

        int chips = 0;

        for (POSDTO POS : App.POSs) {
            chips += POS.Chips.size();
        }

        TvwNumeros.setText(String.format("%d / %d", App.POSs.size(), chips));
        PopulaAviso();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.poss, viewGroup, false);

        Contexto  = this.getContext();

        SrlLista = view.findViewById(R.id.PsSrlLista);
        LvwLista = view.findViewById(R.id.PsLvwLista);
        TvwAviso = view.findViewById(R.id.PsTvwAviso);
        TvwNumeros = view.findViewById(R.id.PsTvwNumeros);

        SrlLista.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { Sincronizar(null); }
        });

        // The flag is cleared on any result, cancel included, so rows become tappable again after
        // the editor closes.
        final ActivityResultLauncher<Intent> ActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if(result.getResultCode() == Activity.RESULT_OK) Enviar();
                EmProgresso = false;
            }
        });

        LvwLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                if (EmProgresso) return;

                EmProgresso = true;

                // Edits a clone so App.POSs stays untouched. If a pending local version exists, it
                // is edited instead, with the server chips it does not hold placed at index 0 ahead
                // of its stored ones.
                POSDTO POS = Utils.Clone(adapter.getItemAtPosition(position));
                POSDTO POSAux = new POSDAO(Contexto).POS(POS.ID);

                // Example: the server copy has chips 1, 2 and 3 and the local version holds chip
                // 2. Chip 2 is dropped from the clone, and the local list becomes 1, 3, 2.
                if (POSAux == null) com.nornezo.kovanec.activity.POS.POS = POS;
                else {
                    for (ChipDTO chip : POSAux.Chips) {
                        for (int i = POS.Chips.size() - 1; i >= 0; i--) {
                            if (POS.Chips.get(i).ID == chip.ID) POS.Chips.remove(i);
                        }
                    }

                    POSAux.Chips.addAll(0, POS.Chips);
                    com.nornezo.kovanec.activity.POS.POS = POSAux;
                }

                Intent intent = new Intent(Contexto, com.nornezo.kovanec.activity.POS.class);
                ActivityResult.launch(intent);
            }
        });

        // An empty cache triggers a full server refresh; otherwise the cached list is shown
        // without a request.
        if (App.POSs.size() == 0) Sincronizar(null);
        else Popula();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pesquisar, menu);

        final SearchView searchView = (SearchView) menu.findItem(R.id.MnPesquisar).getActionView();
        searchView.setQueryHint(getString(R.string.Pesquisar));

        // The list is filtered on every keystroke; submitting only hides the keyboard by clearing
        // focus.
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
}
