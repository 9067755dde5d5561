/*
 * Lists balance report rows through SaldoAdapter, taken from the static Lista, which must be set
 * before this screen starts.
 */
package com.nornezo.kovanec.activity;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.widget.ListView;

import com.nornezo.kovanec.R;
import com.nornezo.kovanec.adapters.SaldoAdapter;
import com.nornezo.kovanec.entidade.RelatorioDTO;

import java.util.List;

public final class Saldos extends BaseActivity {
    public static List<RelatorioDTO> Lista;

    @Override
    protected void onCreate(Bundle BundleSaveInstance) {
        setContentView(R.layout.lista);
        super.onCreate(BundleSaveInstance);

        ListView LvwLista = findViewById(R.id.LvwLista);
        // An empty StateListDrawable draws nothing, so rows show no selection highlight.
        LvwLista.setSelector(new StateListDrawable());
        LvwLista.setAdapter(new SaldoAdapter(Lista));
    }
}
