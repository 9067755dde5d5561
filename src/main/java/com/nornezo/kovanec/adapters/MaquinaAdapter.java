/*
 * Lists machines with serial number, type name, the previous reading's in and out values, and
 * their seals, plus an options button. The button's tag is the row position, which indexes the
 * same list the caller passed in. A click handler can therefore find the machine in its own list.
 */
package com.nornezo.kovanec.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nornezo.kovanec.R;
import com.nornezo.kovanec.entidade.MaquinaDTO;

import java.util.List;

public final class MaquinaAdapter extends BaseAdapter {

    private final List<MaquinaDTO> Maquinas;

    /**
     * The list is kept by reference.
     */
    public MaquinaAdapter(List<MaquinaDTO> maquinas) {
        Maquinas = maquinas;
    }

    public int getCount() {
        return Maquinas.size();
    }

    public Object getItem(int itemId) {
        return Maquinas.get(itemId);
    }

    public long getItemId(int itemId) {
        // The position doubles as the id, matching the position stored in the button tag.
        return itemId;
    }

    public View getView(int itemId, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maquina, parent, false);

        TextView  lblSerie = v.findViewById(R.id.MqTvwNumero);
        TextView  lblNome  = v.findViewById(R.id.MqTvwTipo);
        TextView  lblValor = v.findViewById(R.id.MqTvwValores);
        TextView  lblLacre = v.findViewById(R.id.MqTvwLacre);
        ImageButton igbOpcao = v.findViewById(R.id.MqIgbOpcao);

        MaquinaDTO maquina = Maquinas.get(itemId);
        lblSerie.setText(maquina.NumeroSerie);
        lblNome.setText(maquina.TipoMaquina.Nome);
        // Example: a previous reading with Entrada 100 and Saida 40 shows "E 100 | S 40".
        lblValor.setText(String.format("E %s | S %s", maquina.LeituraAnterior.Entrada, maquina.LeituraAnterior.Saida));

        // The seal line appears only when there are seals; ["A","B"] shows "A - B". Visibility is
        // set in both branches so a recycled row never keeps the previous state.
        if (maquina.Lacres.size() > 0) {
            lblLacre.setText(TextUtils.join(" - ", maquina.Lacres));
            lblLacre.setVisibility(View.VISIBLE);
        } else lblLacre.setVisibility(View.GONE);

        igbOpcao.setTag(itemId); // Posição na Lista, não o ID
        return v;
    }
}
