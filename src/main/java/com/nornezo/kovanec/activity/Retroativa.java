/*
 * Shows a stored retroactive reading, read-only, on the shared reading layout. Set must be called
 * before the view is created, because onCreateView dereferences Retroativa right away. The
 * counters and the company and client values come from the DTO, the previous-reading and balance
 * fields show "--", and the manual-counter rows follow the machine type's Manual flag.
 */
package com.nornezo.kovanec.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.entidade.RetroativaDTO;

public final class Retroativa extends Fragment {
    public RetroativaDTO Retroativa;

    /**
     * Stores what Utils.Clone returns rather than the argument, and onCreateView reads this field.
     */
    public void Set(RetroativaDTO Retroativa) {
        this.Retroativa = Utils.Clone(Retroativa);
    }

    @Override
    public View onCreateView(LayoutInflater Inflater, ViewGroup Container, Bundle BundleSaveInstance) {
        View Visao = Inflater.inflate(R.layout.leitura, Container, false);

        TextView TvwMaquina = Visao.findViewById(R.id.LtTvwMaquina);
        TextView TvwEntrada = Visao.findViewById(R.id.LtTvwEntrada);
        TextView TvwSaida = Visao.findViewById(R.id.LtTvwSaida);
        TextView TvwManual = Visao.findViewById(R.id.LtTvwManual);
        EditText EdtEntrada = Visao.findViewById(R.id.LtEdtEntrada);
        EditText EdtSaida = Visao.findViewById(R.id.LtEdtSaida);
        EditText EdtManual = Visao.findViewById(R.id.LtEdtManual);
        TextView TvwTotalEmpresa = Visao.findViewById(R.id.LtTvwTotalEmpresa);
        TextView TvwTotalCliente = Visao.findViewById(R.id.LtTvwTotalCliente);
        TextView TvwTotalGeral = Visao.findViewById(R.id.LtTvwTotalGeral);
        TextView TvwSaldoEntrada = Visao.findViewById(R.id.LtTvwSaldoEntrada);
        TextView TvwSaldoSaida = Visao.findViewById(R.id.LtTvwSaldoSaida);
        TextView TvwSaldoManual = Visao.findViewById(R.id.LtTvwSaldoManual);
        TextView TvwSaldo = Visao.findViewById(R.id.LtTvwSaldo);
        TextView TvwLacres = Visao.findViewById(R.id.LtTvwLacres);

        // Type name, then Cambio with two decimals.
        TvwMaquina.setText(String.format("%1$s: %2$.2f", Retroativa.TipoMaquina.Nome, Retroativa.TipoMaquina.Cambio));

        // No previous reading is shown here, so these fields and the balances below are
        // placeholders.
        TvwEntrada.setText("--");
        TvwSaida.setText("--");
        TvwManual.setText("--");

        TvwLacres.setVisibility(View.GONE);

        EdtEntrada.setText(String.valueOf(Retroativa.Leitura.Entrada));
        EdtSaida.setText(String.valueOf(Retroativa.Leitura.Saida));
        EdtManual.setText(String.valueOf(Retroativa.Leitura.Manual));

        TvwTotalEmpresa.setText(Utils.ToString(Retroativa.Leitura.Empresa));
        TvwTotalCliente.setText(Utils.ToString(Retroativa.Leitura.Cliente));
        // The grand total is the stored company and client values added together, not recomputed
        // from the counters.
        TvwTotalGeral.setText(Utils.ToString(Retroativa.Leitura.Empresa + Retroativa.Leitura.Cliente));

        TvwSaldoEntrada.setText("--");
        TvwSaldoSaida.setText("--");
        TvwSaldoManual.setText("--");
        TvwSaldo.setText("--");

        // The inputs are disabled so the stored reading can only be viewed.
        EdtEntrada.setEnabled(false);
        EdtSaida.setEnabled(false);
        EdtManual.setEnabled(false);

        GridLayout GltValores = Visao.findViewById(R.id.LtGltValores);

        // Grid children 6 to 8 are chosen by their position, so this depends on the child order in
        // the leitura layout. They toggle together with the other manual views.
        if(Retroativa.TipoMaquina.Manual) {
            GltValores.getChildAt(6).setVisibility(View.VISIBLE);
            GltValores.getChildAt(7).setVisibility(View.VISIBLE);
            GltValores.getChildAt(8).setVisibility(View.VISIBLE);

            Visao.findViewById(R.id.LtLltManual).setVisibility(View.VISIBLE);

            TvwSaldoManual.setVisibility(View.VISIBLE);

            Visao.findViewById(R.id.LtTvwSaldoManualInfoI).setVisibility(View.VISIBLE);
            Visao.findViewById(R.id.LtTvwSaldoManualInfoII).setVisibility(View.VISIBLE);
            Visao.findViewById(R.id.LtTvwSaldoManualInfoIII).setVisibility(View.VISIBLE);
        }
        else {
            GltValores.getChildAt(6).setVisibility(View.GONE);
            GltValores.getChildAt(7).setVisibility(View.GONE);
            GltValores.getChildAt(8).setVisibility(View.GONE);

            Visao.findViewById(R.id.LtLltManual).setVisibility(View.GONE);

            TvwSaldoManual.setVisibility(View.GONE);

            Visao.findViewById(R.id.LtTvwSaldoManualInfoI).setVisibility(View.GONE);
            Visao.findViewById(R.id.LtTvwSaldoManualInfoII).setVisibility(View.GONE);
            Visao.findViewById(R.id.LtTvwSaldoManualInfoIII).setVisibility(View.GONE);
        }

        return Visao;
    }
}
