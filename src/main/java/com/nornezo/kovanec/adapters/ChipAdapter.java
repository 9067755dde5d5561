/*
 * Lists the active chips from the given list, showing each chip's name and serial, with an options
 * button tagged with the chip's ID.
 */
package com.nornezo.kovanec.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nornezo.kovanec.R;
import com.nornezo.kovanec.entidade.ChipDTO;

import java.util.ArrayList;
import java.util.List;

public final class ChipAdapter extends BaseAdapter {

    private final List<ChipDTO> Chips = new ArrayList<>();

    /**
     * Filters at construction: only chips with Ativo set are copied into the adapter's own list.
     * Later additions to the caller's list or changes to a chip's Ativo flag are not reflected
     * here.
     */
    public ChipAdapter(List<ChipDTO> chips) {
        for (ChipDTO chip : chips) {
            if (chip.Ativo) Chips.add(chip);
        }
    }

    public int getCount() {
        return Chips.size();
    }

    public Object getItem(int itemId) {
        return Chips.get(itemId);
    }

    public long getItemId(int itemId) {
        return itemId;
    }

    public View getView(int itemId, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chip, parent, false);
        TextView  lblServico = v.findViewById(R.id.PsTvwOperadora);
        TextView  lblSerial  = v.findViewById(R.id.PsTvwSerial);
        ImageButton igbOpcao = v.findViewById(R.id.PsIgbOpcao);

        ChipDTO chip = Chips.get(itemId);
        // The tag is the chip ID, not the row position, because positions here index the filtered
        // list and not the caller's list.
        igbOpcao.setTag(chip.ID);
        lblServico.setText(chip.Nome);
        lblSerial.setText(chip.Serial);
        return v;
    }
}
