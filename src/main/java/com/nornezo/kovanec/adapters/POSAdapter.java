/*
 * Feeds a list of POSDTO records into an Android list view, one row per record built from the
 * item_pos layout. The adapter keeps the caller's list reference and does not copy it, so the row
 * count and contents follow whatever that list holds when the view asks again.
 */
package com.nornezo.kovanec.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornezo.kovanec.R;
import com.nornezo.kovanec.entidade.POSDTO;

import java.util.List;

public final class POSAdapter extends BaseAdapter
{
    private final List<POSDTO> POSs;

    public POSAdapter(List<POSDTO> POSs)
    {
        this.POSs = POSs;
    }

    @Override
    public int getCount()
    {
        return POSs.size();
    }

    @Override
    public Object getItem(int position)
    {
        return POSs.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are the positions themselves, so an id moves with its row when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A new row is inflated only when no recycled one is offered; all four fields are set
        // again below, so a reused row shows no leftover values.
        if(view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pos, parent, false);

        TextView tvwCodigo = view.findViewById(R.id.PsTvwCodigo);
        TextView tvwNome   = view.findViewById(R.id.PsTvwNome);
        TextView tvwSerial = view.findViewById(R.id.PsTvwSerial);
        TextView tvwChips  = view.findViewById(R.id.PsTvwChips);
        POSDTO   POS       = POSs.get(position);

        tvwCodigo.setText(POS.Codigo);
        tvwNome.setText(POS.Nome);
        tvwSerial.setText(POS.Serial);
        // Shows how many chips there are, not what they are: a POS with three entries in Chips
        // displays "3".
        tvwChips.setText(String.valueOf(POS.Chips.size()));

        return view;
    }
}
