/*
 * Caches machine records as JSON in the Manutencoes table, keyed by machine ID together with the
 * maintenance type code from Enums.Manutencao, so one machine may have a row for each type.
 * Inserir replaces the row for that pair, Maquina fetches one record, and Manutencoes() sorts the
 * rows into the three lists of a ManutencaoDTO. Each method closes the helper after its query.
 */
package com.nornezo.kovanec.dados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nornezo.kovanec.Enums;
import com.nornezo.kovanec.entidade.ManutencaoDTO;
import com.nornezo.kovanec.entidade.MaquinaDTO;

import com.google.gson.Gson;

public final class ManutencaoDAO extends Base {

    public ManutencaoDAO(Context context) {
        super(context);
    }

    public void Excluir() {
        DB.execSQL("DELETE FROM Manutencoes;");
        close();
    }

    public void Excluir(int ID) {
        DB.execSQL(String.format("DELETE FROM Manutencoes WHERE IDMaquina = %s;", ID));
        close();
    }

    public void Excluir(int ID, Enums.Manutencao Tipo) {
        DB.execSQL(String.format("DELETE FROM Manutencoes WHERE IDMaquina = %s AND Tipo = '%s';", ID, Tipo.Sigla));
        close();
    }

    public boolean Inserir(final MaquinaDTO MAQUINA, Enums.Manutencao Tipo) {
        // Runs on a separate instance because Excluir closes its helper; it removes only the row
        // with the same machine and type, so rows for the machine's other types stay.
        new ManutencaoDAO(Contexto).Excluir(MAQUINA.ID, Tipo);
        ContentValues valores = new ContentValues();

        valores.put("IDMaquina", MAQUINA.ID);
        valores.put("Tipo", Tipo.Sigla);
        valores.put("Json", new Gson().toJson(MAQUINA));
        boolean Inseriu = DB.insert("Manutencoes", null, valores) != -1;

        close();
        return Inseriu;
    }

    /**
     * Returns null when no row matches the machine and type.
     */
    public MaquinaDTO Maquina(int ID, Enums.Manutencao Tipo) {
        final Cursor DATA = DB.rawQuery(String.format("SELECT Json FROM Manutencoes WHERE IDMaquina = %s AND Tipo = '%s';", ID, Tipo.Sigla), null);
        MaquinaDTO Maquina = null;
        DATA.moveToFirst();
        if (!DATA.isAfterLast()) {
            Maquina = new Gson().fromJson(DATA.getString(0), MaquinaDTO.class);
        }

        DATA.close();
        close();
        return Maquina;
    }

    public ManutencaoDTO Manutencoes() {
        final Cursor DATA = DB.rawQuery("SELECT Tipo, Json FROM Manutencoes;", null);
        DATA.moveToFirst();
        ManutencaoDTO Maquinas = new ManutencaoDTO();
        Gson Gson = new Gson();
        while (!DATA.isAfterLast()) {
            Enums.Manutencao Tipo = Enums.Manutencao.getEnum(DATA.getString(0));
            MaquinaDTO Maquina = Gson.fromJson(DATA.getString(1), MaquinaDTO.class);

            if (Maquina != null) {
                // The stored type code picks the list, one for each of Manutencoes, Reinstalacao
                // and Desativar; rows whose JSON parses to null are skipped.
                switch (Tipo) {
                    case Manutencoes:
                        Maquinas.Manutencoes.add(Maquina);
                        break;
                    case Reinstalacao:
                        Maquinas.Reinstalacoes.add(Maquina);
                        break;
                    case Desativar:
                        Maquinas.Desativacoes.add(Maquina);
                        break;
                }
            }
            DATA.moveToNext();
        }

        DATA.close();
        close();
        return Maquinas;
    }

    /**
     * Counts rows, not machines, so a machine cached under two types counts twice.
     */
    public short Quantidade() {
        final Cursor DATA = DB.rawQuery("SELECT COUNT(1) FROM Manutencoes;", null);
        short Total = 0;
        DATA.moveToFirst();
        if (!DATA.isAfterLast())
            Total = DATA.getShort(0);

        DATA.close();
        close();
        return Total;
    }

    /**
     * IDS goes inside IN (...) as given, so it must be a comma-separated list of IDs; with "3,7"
     * this counts the rows of machines 3 and 7.
     */
    public short Quantidade(String IDS) {
        final Cursor DATA = DB.rawQuery(String.format("SELECT COUNT(1) FROM Manutencoes WHERE IDMaquina in (%s);", IDS), null);
        short Total = 0;
        DATA.moveToFirst();
        if (!DATA.isAfterLast())
            Total = DATA.getShort(0);

        DATA.close();
        close();
        return Total;
    }

}
