/*
 * Renders RelatorioDTO balance records as rows from item_saldo and formats the numeric amounts
 * through Utils.ToString. The balance text is coloured by its sign, and the reason line appears
 * only when a reason exists. The caller's list is held by reference and read on each getView.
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
import com.nornezo.kovanec.entidade.RelatorioDTO;

import java.util.List;

public final class SaldoAdapter extends BaseAdapter
{
    private final List<RelatorioDTO> Saldos;

    public SaldoAdapter(List<RelatorioDTO> Saldos)
    {
        this.Saldos = Saldos;
    }

    @Override
    public int getCount()
    {
        return Saldos.size();
    }

    @Override
    public Object getItem(int position)
    {
        return Saldos.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // The context is taken once from the parent and serves both to inflate the row and to
        // resolve colour resources.
        Context context = parent.getContext();
        if(view == null)
            view = LayoutInflater.from(context).inflate(R.layout.item_saldo, parent, false);

        TextView     tvwData        = view.findViewById(R.id.SdTvwData);
        TextView     tvwCliente     = view.findViewById(R.id.SdTvwCliente);
        TextView     tvwEmpresa     = view.findViewById(R.id.SdTvwEmpresa);
        TextView     tvwExperimento = view.findViewById(R.id.SdTvwExperimento);
        TextView     tvwRecebido    = view.findViewById(R.id.SdTvwRecebido);
        TextView     tvwSaldo       = view.findViewById(R.id.SdTvwSaldo);
        TextView     tvwMotivo      = view.findViewById(R.id.SdTvwMotivo);
        RelatorioDTO Saldo          = Saldos.get(position);

        tvwData.setText(Saldo.Data);
        tvwCliente.setText(Utils.ToString(Saldo.Cliente));
        tvwEmpresa.setText(Utils.ToString(Saldo.Empresa));
        tvwExperimento.setText(Utils.ToString(Saldo.Experimento));
        tvwRecebido.setText(Utils.ToString(Saldo.Recebido));
        tvwSaldo.setText(Utils.ToString(Saldo.Saldo));
        // The colour follows the sign: -5.0 uses R.color.vermelho, 5.0 uses R.color.verde and
        // exactly 0 uses R.color.preto. It is set in all three cases because a recycled row would
        // otherwise keep the colour of its previous record.
        tvwSaldo.setTextColor(ContextCompat.getColor(context, Saldo.Saldo < 0d ? R.color.vermelho : (Saldo.Saldo > 0d ? R.color.verde : R.color.preto)));
        tvwMotivo.setText(Saldo.Motivo);
        // TextUtils.isEmpty treats null and "" alike, so both hide the line with GONE, which frees
        // its space. VISIBLE has to be set back explicitly because a reused row may have been
        // hidden before.
        tvwMotivo.setVisibility(TextUtils.isEmpty(Saldo.Motivo) ? View.GONE : View.VISIBLE);

        return view;
    }
}
