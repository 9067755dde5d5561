/*
 * Shows the App.Premios cache in a list that shows the cached data when created and refreshes it
 * from the server only on a swipe. The swipe clears the list, runs AppTask.Premios, then redraws
 * from the cache and stops the spinner. Popula is public, so other code can redraw the list once
 * the cache changes.
 */
package com.nornezo.kovanec.activity;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.adapters.PremioAdapter;
import com.nornezo.kovanec.tasks.AppTask;
import com.nornezo.kovanec.tasks.Task;

public final class Premios extends Fragment {
    private Context Contexto;
    private SwipeRefreshLayout SrlLista;
    private ListView LvwLista;

    private void Sincronizar()
    {
        // The list is emptied while loading, so the old rows are not shown next to the spinner.
        LvwLista.setAdapter(null);

        new AppTask(Contexto, new Task.CallBack() {
            @Override
            public void onPostExecute(Object retorno) {
                Popula();
                SrlLista.setRefreshing(false);
            }
        }).Premios();
    }

    public void Popula() {
        LvwLista.setAdapter(new PremioAdapter(App.Premios));
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.premios, viewGroup, false);

        Contexto  = this.getContext();

        SrlLista = view.findViewById(R.id.PrSrlLista);
        LvwLista = view.findViewById(R.id.PrLvwLista);
        // An empty StateListDrawable has no drawable for any state, so rows show no press or
        // selection highlight.
        LvwLista.setSelector(new StateListDrawable());

        SrlLista.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { Sincronizar(); }
        });

        Popula();
        return view;
    }

}
