/*
 * Lists the clients of one collection day with an icon for the collection state and the number of
 * machines plus retroactive entries. When a client's collection is in a state other than Ativa or
 * Desativada, the row can also show print and WhatsApp icons. Both icons carry the client as a tag
 * under R.string.ID and call the same ClickListener, which tells them apart by the clicked view.
 * The client list is held by reference.
 */
package com.nornezo.kovanec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.Enums;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.entidade.ClienteDTO;

import java.util.List;

public final class CobrancaAdapter extends BaseAdapter {

    /**
     * Callback for the print and share icons. The clicked view carries the client in its tag keyed
     * by R.string.ID.
     */
    public interface ClickListener {
        void onClick(View view);
    }

    /**
     * Day this list belongs to. It is returned as the id of every row.
     */
    private final int Dia;
    private final List<ClienteDTO> Clientes;
    /**
     * Whether the print icon may be shown, taken from the constructor's permite argument.
     */
    private final boolean Imprimir;
    private final ClickListener ImprimirClick;

    public CobrancaAdapter(int dia, List<ClienteDTO> clientes, ClickListener imprimir, boolean permite) {
        Dia = dia;
        Clientes = clientes;
        Imprimir = permite;
        ImprimirClick = imprimir;
    }

    public int getCount() {
        return Clientes.size();
    }

    public Object getItem(int itemId) {
        return Clientes.get(itemId);
    }

    public long getItemId(int itemId) {
        // Every row returns the day rather than its position, so the id names the day and only the
        // position tells clients apart.
        return Dia;
    }

    public View getView(int itemId, View convertView, ViewGroup parent) {
        Context mContexto = parent.getContext();
        View v = convertView;
        if (v == null) v = LayoutInflater.from(mContexto).inflate(R.layout.item_cliente, parent, false);
        ImageView igvCheck = v.findViewById(R.id.ClIgvCheck);
        ImageView igvWhats = v.findViewById(R.id.ClIgvWhatApp);
        ImageView igvPrint = v.findViewById(R.id.ClIgvImprimir);
        TextView TvwNome  = v.findViewById(R.id.ClTvwNome);
        TextView TvwQuant = v.findViewById(R.id.ClTvwQuantidade);
        ClienteDTO cliente = Clientes.get(itemId);

        // Both optional icons are hidden first, because a recycled row may still show them from
        // another client.
        igvWhats.setVisibility(View.GONE);
        igvPrint.setVisibility(View.GONE);

        if (cliente.Cobranca == null) {
            // Resource 0 clears the image, so a client with no collection shows no check mark.
            igvCheck.setImageResource(0);
        } else {
            Enums.Cobranca estado = cliente.Cobranca.Estado;
            if (estado == Enums.Cobranca.Ativa) {
                igvCheck.setImageResource(R.drawable.ic_check);
                igvCheck.setColorFilter(ContextCompat.getColor(mContexto, R.color.verde));
            } else if (estado == Enums.Cobranca.Desativada) {
                igvCheck.setImageResource(R.drawable.ic_check);
                igvCheck.setColorFilter(ContextCompat.getColor(mContexto, R.color.cinza_menu_escuro));
            } else {
                // Any state other than Ativa or Desativada gets a green double check. Only this
                // branch can show the print or share icons.
                igvCheck.setImageResource(R.drawable.ic_checks);
                igvCheck.setColorFilter(ContextCompat.getColor(mContexto, R.color.verde));

                // Shown only when the constructor allowed printing.
                if (Imprimir) {
                    igvPrint.setVisibility(View.VISIBLE);
                    igvPrint.setTag(R.string.ID, cliente);
                    igvPrint.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            ImprimirClick.onClick(view);
                        }
                    });
                }
                // The share setting is read from App.Config on every bind, so a change takes
                // effect on the next redraw.
                if (App.Config.Compartilhar.WhatsApp) {
                    igvWhats.setVisibility(View.VISIBLE);
                    igvWhats.setTag(R.string.ID, cliente);
                    igvWhats.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            ImprimirClick.onClick(view);
                        }
                    });
                }
            }
        }
        TvwNome.setText(cliente.CodigoNome());
        // The count always includes retroactive entries. Example: 2 machines and 1 retroactive
        // entry show 3.
        TvwQuant.setText(String.valueOf(cliente.Maquinas.size() + cliente.Retroativas.size()));
        return v;
    }
}
