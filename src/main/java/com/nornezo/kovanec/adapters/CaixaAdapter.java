/*
 * Turns a list of CaixaDTO entries into item_caixa rows showing client, date and value. Unpaid
 * entries (empty Pagamento) show the value in red. Paid ones show it in green, with the payment
 * next to the date. The list is held by reference, so a caller that changes it must notify the
 * adapter.
 */
package com.nornezo.kovanec.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.entidade.CaixaDTO;

import java.util.List;

public final class CaixaAdapter extends BaseAdapter {

    private final List<CaixaDTO> Caixa;

    public CaixaAdapter(List<CaixaDTO> caixa) {
        Caixa = caixa;
    }

    public int getCount() {
        return Caixa.size();
    }

    public Object getItem(int itemId) {
        return Caixa.get(itemId);
    }

    public long getItemId(int itemId) {
        // Every row reports id 0, so the id cannot tell rows apart and lookups have to go by
        // position.
        return 0;
    }

    public View getView(int itemId, View convertView, ViewGroup parent) {
        Context mContexto = parent.getContext();
        View v = convertView;
        if (v == null) v = LayoutInflater.from(mContexto).inflate(R.layout.item_caixa, parent, false);
        TextView TvwCliente = v.findViewById(R.id.CxTvwCliente);
        TextView TvwData    = v.findViewById(R.id.CxTvwData);
        TextView TvwValor   = v.findViewById(R.id.CxTvwValor);

        CaixaDTO caixa = Caixa.get(itemId);

        TvwCliente.setText(caixa.Cliente);
        // Text and color are set in both branches, so a recycled row never keeps the previous
        // entry's color or date.
        if (TextUtils.isEmpty(caixa.Pagamento)) {
            TvwData.setText((TextUtils.isEmpty(caixa.Data)? "--" : caixa.Data));
            TvwValor.setTextColor(ContextCompat.getColor(mContexto, R.color.vermelho));
        } else {
            // Example: Data "D" and Pagamento "P" show "D   |   P".
            TvwData.setText(String.format("%s   |   %s", caixa.Data, caixa.Pagamento));
            TvwValor.setTextColor(ContextCompat.getColor(mContexto, R.color.verde));
        }
        TvwValor.setText(Utils.ToString(caixa.Valor));
        return v;
    }
}
