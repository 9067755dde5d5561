/*
 * Shows a list of seal strings as numbered rows, each with a label and an editable field filled
 * from the list. The list is held by reference and indexed by position.
 */
package com.nornezo.kovanec.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.nornezo.kovanec.R;

import java.util.List;

public final class LacreAdapter extends BaseAdapter {

    private final List<String> Lacres;

    public LacreAdapter(List<String> lacres) {
        Lacres = lacres;
    }

    public int getCount() {
        return Lacres.size();
    }

    public Object getItem(int itemId) {
        return Lacres.get(itemId);
    }

    public long getItemId(int itemId) {
        return itemId;
    }

    public View getView(int itemId, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lacre, parent, false);

        final TextView lblLacre = v.findViewById(R.id.IlcTvwLacre);
        final EditText edtLacre = v.findViewById(R.id.IlcEdtLacre);

        // Row 0 is labeled "S". Other rows show their position in two digits, so position 3 shows
        // "03".
        lblLacre.setText((itemId == 0 ? "S" : String.format("%02d", itemId)));
        // The field is refilled on every bind, replacing whatever text a recycled row held.
        edtLacre.setText(Lacres.get(itemId));

        return v;
    }
}
