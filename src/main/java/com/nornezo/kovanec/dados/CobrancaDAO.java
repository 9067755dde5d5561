/*
 * Caches client collection records as JSON in the Cobrancas table, keyed by client ID and tagged
 * with the client's collection state code. Inserir replaces a client's row, and the readers parse
 * the JSON back into ClienteDTO objects. Each method closes the helper when it is done.
 */
package com.nornezo.kovanec.dados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nornezo.kovanec.entidade.ClienteDTO;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

public final class CobrancaDAO extends Base {

    public CobrancaDAO(Context context) {
        super(context);
    }

    public void Excluir() {
        DB.execSQL("DELETE FROM Cobrancas;");
        close();
    }

    public void Excluir(int ID) {
        DB.execSQL(String.format("DELETE FROM Cobrancas WHERE IDCliente = %s;", ID));
        close();
    }

    public boolean Inserir(final ClienteDTO CLIENTE) {
        // Excluir closes its own helper, so it runs on a separate instance and this one's DB stays
        // open for the insert; deleting before inserting keeps at most one row per client.
        new CobrancaDAO(Contexto).Excluir(CLIENTE.ID);
        ContentValues valores = new ContentValues();

        valores.put("IDCliente", CLIENTE.ID);
        valores.put("Tipo", CLIENTE.Cobranca.Estado.Sigla);
        valores.put("Json", new Gson().toJson(CLIENTE));
        boolean Inseriu = DB.insert("Cobrancas", null, valores) != -1;

        close();
        return Inseriu;
    }

    public List<ClienteDTO> Ativas() {
        return Lista(DB.rawQuery("SELECT Json FROM Cobrancas WHERE Tipo = 'A';", null));
    }

    public List<ClienteDTO> Lista() {
        return Lista(DB.rawQuery("SELECT Json FROM Cobrancas;", null));
    }

    /**
     * Shared by both queries: rows whose JSON parses to null are skipped, and the cursor and
     * helper are closed before it returns.
     */
    private List<ClienteDTO> Lista(Cursor Data) {
        Data.moveToFirst();
        List<ClienteDTO> Clientes = new ArrayList<>();
        Gson Gson = new Gson();
        while (!Data.isAfterLast()) {
            ClienteDTO Cliente = Gson.fromJson(Data.getString(0), ClienteDTO.class);

            if (Cliente != null)
                Clientes.add(Cliente);
            Data.moveToNext();
        }

        Data.close();
        close();
        return Clientes;
    }

    /**
     * Counts only rows with state 'A', the same filter as Ativas().
     */
    public short Quantidade() {
        final Cursor DATA = DB.rawQuery("SELECT COUNT(1) FROM Cobrancas WHERE Tipo = 'A';", null);
        short Total = 0;
        DATA.moveToFirst();
        if (!DATA.isAfterLast())
            Total = DATA.getShort(0);

        DATA.close();
        close();
        return Total;
    }

}
