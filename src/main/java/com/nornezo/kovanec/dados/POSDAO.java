/*
 * Caches POS records as JSON in the POSs table, one row per POS ID, and Inserir deletes any
 * existing row before adding the new one. Lista and POS parse the JSON back into POSDTO objects,
 * and each method closes the helper when it finishes.
 */
package com.nornezo.kovanec.dados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nornezo.kovanec.entidade.POSDTO;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

public final class POSDAO extends Base {

    public POSDAO(Context context) {
        super(context);
    }

    public void Excluir() {
        DB.execSQL("DELETE FROM POSs;");
        close();
    }

    public void Excluir(int ID) {
        DB.execSQL(String.format("DELETE FROM POSs WHERE IDPOS = %s;", ID));
        close();
    }

    public boolean Inserir(final POSDTO POS) {
        // A separate instance does the delete because Excluir closes its own helper, which keeps
        // this instance's DB open for the insert.
        new POSDAO(Contexto).Excluir(POS.ID);
        ContentValues valores = new ContentValues();

        valores.put("IDPOS", POS.ID);
        valores.put("Json", new Gson().toJson(POS));
        boolean Inseriu = DB.insert("POSs", null, valores) != -1;

        close();
        return Inseriu;
    }

    /**
     * Leaves out rows whose JSON parses to null and returns an empty list for an empty table.
     */
    public List<POSDTO> Lista() {
        final Cursor DATA = DB.rawQuery("SELECT Json FROM POSs;", null);
        DATA.moveToFirst();
        List<POSDTO> POSs = new ArrayList<>();
        Gson Gson = new Gson();
        while (!DATA.isAfterLast()) {
            POSDTO POS = Gson.fromJson(DATA.getString(0), POSDTO.class);

            if (POS != null)
                POSs.add(POS);

            DATA.moveToNext();
        }

        DATA.close();
        close();
        return POSs;
    }

    /**
     * Returns null when no row has this ID.
     */
    public POSDTO POS(int ID) {
        final Cursor DATA = DB.rawQuery(String.format("SELECT Json FROM POSs WHERE IDPOS = %s;", ID), null);
        POSDTO POS = null;
        DATA.moveToFirst();
        if (!DATA.isAfterLast()) {
            POS = new Gson().fromJson(DATA.getString(0), POSDTO.class);
        }

        DATA.close();
        close();
        return POS;
    }

    /**
     * COUNT always yields one row, so the isAfterLast check only guards the read.
     */
    public short Quantidade() {
        final Cursor DATA = DB.rawQuery("SELECT COUNT(1) FROM POSs;", null);
        short Total = 0;
        DATA.moveToFirst();
        if (!DATA.isAfterLast())
            Total = DATA.getShort(0);

        DATA.close();
        close();
        return Total;
    }

}
