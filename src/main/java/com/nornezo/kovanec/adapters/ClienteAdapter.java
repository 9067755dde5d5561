/*
 * Lists clients by code and name with a count of machines. Clients with nothing to count are
 * dropped at construction into the adapter's own list.
 */
package com.nornezo.kovanec.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornezo.kovanec.R;
import com.nornezo.kovanec.entidade.ClienteDTO;

import java.util.ArrayList;
import java.util.List;

public final class ClienteAdapter extends BaseAdapter {

    private final List<ClienteDTO> Clientes = new ArrayList<>();
    private final boolean Excepcional;

    /**
     * Keeps only clients with at least one machine. The count shown is the machine count.
     */
    public ClienteAdapter(List<ClienteDTO> clientes) {
        for (ClienteDTO cliente : clientes) {
            if (cliente.Maquinas.size() > 0) Clientes.add(cliente);
        }
        Excepcional = false;
    }

    /**
     * Keeps clients that have at least one machine or retroactive entry. The excepcional flag
     * decides whether the shown count includes the retroactive entries.
     */
    public ClienteAdapter(List<ClienteDTO> clientes, boolean excepcional) {
        for (ClienteDTO cliente : clientes) {
            if (cliente.Maquinas.size() + cliente.Retroativas.size() > 0) Clientes.add(cliente);
        }
        Excepcional = excepcional;
    }

    public int getCount() {
        return Clientes.size();
    }

    public Object getItem(int itemId) {
        return Clientes.get(itemId);
    }

    public long getItemId(int itemId) {
        return itemId;
    }

    public View getView(int itemId, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manutencao, parent, false);
        TextView TvwNome  = v.findViewById(R.id.ClTvwNome);
        TextView TvwQuant = v.findViewById(R.id.ClTvwQuantidade);

        int quantidade;
        ClienteDTO cliente = Clientes.get(itemId);
        // Example: 2 Maquinas and 3 Retroativas show 5 when Excepcional is set, otherwise 2. With
        // this constructor and excepcional false, a client with only retroactive entries is listed
        // with 0.
        quantidade = (Excepcional? cliente.Maquinas.size() + cliente.Retroativas.size() : cliente.Maquinas.size());

        TvwNome.setText(cliente.CodigoNome());
        TvwQuant.setText(String.valueOf(quantidade));
        return v;
    }
}
