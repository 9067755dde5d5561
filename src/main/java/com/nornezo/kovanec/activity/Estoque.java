/*
 * Fragment that lists the components marked as stock items from the app-wide component list, with
 * a search box and pull-to-refresh. Popula filters App.Componentes into the Componentes field and
 * shows that list. The search narrows the field's list by name. A refresh reloads the components
 * through AppTask and repopulates the list when the task completes.
 */
package com.nornezo.kovanec.activity;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.adapters.EstoqueAdapter;
import com.nornezo.kovanec.entidade.ComponenteDTO;
import com.nornezo.kovanec.tasks.AppTask;
import com.nornezo.kovanec.tasks.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Estoque
    extends Fragment
{
    /**
     * Stock components from the latest Popula; the search filters this list, not App.Componentes.
     */
    private List<ComponenteDTO> Componentes;

    private Context Contexto;

    private ListView LvwLista;

    private SwipeRefreshLayout SrlLista;

    public Estoque()
    {
        // Without this call the fragment's onCreateOptionsMenu, and so the search box, is not
        // used.
        setHasOptionsMenu(true);
    }

    /**
     * Keeps the components whose normalized, lowercased name contains the query. The listener
     * lowercases the query but does not normalize it. An empty query matches every item, which
     * restores the full list.
     */
    private void Pesquisar(String pesquisa)
    {
        ArrayList arraylist = new ArrayList();
        Iterator iterator = Componentes.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            ComponenteDTO componentedto = (ComponenteDTO)iterator.next();
            if(Utils.Normalize(componentedto.Nome.toLowerCase()).contains(pesquisa))
                arraylist.add(componentedto);
        } while(true);
        LvwLista.setAdapter(new EstoqueAdapter(arraylist));
    }

    private void Popula()
    {
        Componentes = new ArrayList();
        Iterator iterator = App.Componentes.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            ComponenteDTO componentedto = (ComponenteDTO)iterator.next();
            if(componentedto.Estoque)
                Componentes.add(componentedto);
        } while(true);
        LvwLista.setAdapter(new EstoqueAdapter(Componentes));
    }

    /**
     * The list is emptied while loading. When the task returns, Popula rebuilds the list from
     * App.Componentes and the spinner stops. Text in the search box is not applied again until it
     * changes.
     */
    private void Sincronizar()
    {
        LvwLista.setAdapter(null);
        (new AppTask(Contexto, new Task.CallBack() {

            public void onPostExecute(Object obj)
            {
                Popula();
                SrlLista.setRefreshing(false);
            }

        })).Componentes();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        menuinflater.inflate(R.menu.pesquisar, menu);
        final SearchView searchView = (SearchView)menu.findItem(R.id.MnPesquisar).getActionView();
        searchView.setQueryHint(getString(R.string.Pesquisar));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            public boolean onQueryTextChange(String newText)
            {
                Pesquisar(newText.toLowerCase());
                return false;
            }

            public boolean onQueryTextSubmit(String query)
            {
                searchView.clearFocus();
                return false;
            }

        });
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.lista_fragment, viewgroup, false);
        // Kept for Sincronizar, which passes it to the task.
        Contexto = getContext();
        SrlLista = view.findViewById(R.id.SrlLista);
        LvwLista = view.findViewById(R.id.LvwLista);
        SrlLista.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh()
            {
                Sincronizar();
            }

        });
        // An empty state list gives rows no selection highlight.
        LvwLista.setSelector(new StateListDrawable());
        Popula();
        return view;
    }
}
