/*
 * Lists stock components as rows with a quantity and a name. The component list is held by
 * reference and indexed by position.
 */
package com.nornezo.kovanec.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornezo.kovanec.R;
import com.nornezo.kovanec.entidade.ComponenteDTO;

import java.util.List;

public final class EstoqueAdapter extends BaseAdapter {

    private final List<ComponenteDTO> Componentes;

    public EstoqueAdapter(List<ComponenteDTO> componentes) {
        Componentes = componentes;
    }

    public int getCount() {
        return Componentes.size();
    }

    public Object getItem(int itemId) {
        return Componentes.get(itemId);
    }

    public long getItemId(int itemId) {
        return itemId;
    }

    public View getView(int itemId, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_estoque, parent, false);
        TextView lblCodigo = v.findViewById(R.id.PeTvwCodigo);
        TextView lblNome   = v.findViewById(R.id.PeTvwNome);

        ComponenteDTO componente = Componentes.get(itemId);
        // The quantity is padded to at least two digits: 5 shows "05" and 123 shows "123".
        lblCodigo.setText(String.format("%02d", componente.Quantidade));
        lblNome.setText(componente.Nome);
        return v;
    }
}
