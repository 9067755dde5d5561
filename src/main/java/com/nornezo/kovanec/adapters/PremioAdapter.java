/*
 * Binds a list of PremioDTO records to rows built from item_premio, showing the number, date,
 * client and formatted value of each record. The list passed in is kept by reference, so changes
 * to it appear once the view refreshes.
 */
package com.nornezo.kovanec.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.entidade.PremioDTO;

import java.util.List;

public final class PremioAdapter extends BaseAdapter
{
    private final List<PremioDTO> Premios;

    public PremioAdapter(List<PremioDTO> Premios)
    {
        this.Premios = Premios;
    }

    @Override
    public int getCount()
    {
        return Premios.size();
    }

    @Override
    public Object getItem(int position)
    {
        return Premios.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A new row is inflated only when no recycled one is given; all four fields are
        // overwritten below, so reuse leaves no stale text.
        if(view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_premio, parent, false);

        TextView  tvwNumero  = view.findViewById(R.id.PrTvwNumero);
        TextView  tvwData    = view.findViewById(R.id.PrTvwData);
        TextView  tvwCliente = view.findViewById(R.id.PrTvwCliente);
        TextView  tvwValor   = view.findViewById(R.id.PrTvwValor);
        PremioDTO Premio     = Premios.get(position);

        // Zero-pads the number to at least four digits: 7 becomes "0007", while 12345 stays
        // "12345" because the width is only a minimum.
        tvwNumero.setText(String.format("%04d", Premio.Numero));
        tvwData.setText(Premio.Data);
        tvwCliente.setText(Premio.Cliente);
        tvwValor.setText(Utils.ToString(Premio.Valor));

        return view;
    }
}
