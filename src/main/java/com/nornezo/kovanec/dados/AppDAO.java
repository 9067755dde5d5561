/*
 * Persists the app's settings tables (server URL, printer and display options, logged-in user) and
 * the location records, and copies loaded values into the static App state. Each method runs one
 * query or write on the database that Base opens, then calls close(), so an instance serves a
 * single call and callers create a new AppDAO for each operation. The update methods pass no WHERE
 * clause, so they write to the rows Base.onCreate seeds.
 */
package com.nornezo.kovanec.dados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.entidade.LoginDTO;
import com.nornezo.kovanec.entidade.PermiteDTO;
import com.nornezo.kovanec.entidade.RastreioDTO;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

public final class AppDAO extends Base {

    public AppDAO(Context context) {
        super(context);
    }

    /**
     * Reads the first Servidor row and also pushes it into App.Servidor; when the table has no row
     * it returns an empty string and leaves App alone.
     */
    public String Servidor() {
        String Url = "";
        final Cursor DATA = DB.rawQuery("SELECT URL FROM Servidor;", null);
        DATA.moveToFirst();
        if (!DATA.isAfterLast()) {
            Url = DATA.getString(0);
            App.Servidor(Url);
        }

        DATA.close();
        close();
        return Url;
    }

    /**
     * Overwrites the URL of every Servidor row and returns true when at least one row changed;
     * App.Servidor is updated even when no row was written.
     */
    public boolean Servidor(String URL) {
        ContentValues Values = new ContentValues();

        Values.put("URL", URL);
        boolean Atualizou = DB.update("Servidor", Values, null, null) != 0;
        App.Servidor(URL);
        close();

        return Atualizou;
    }

    /**
     * Writes only App.Config.Biometria into every App row and leaves the printer columns as they
     * are.
     */
    public boolean Biometria() {
        ContentValues Values = new ContentValues();

        Values.put("Biometria", App.Config.Biometria);
        boolean Atualizou = DB.update("App", Values, null, null) != 0;
        close();

        return Atualizou;
    }

    /**
     * Saves the whole in-memory App.Config; ContentValues stores boolean fields as 1 or 0, and
     * Configuracoes turns them back into booleans by comparing with 1.
     */
    public boolean Configura() {
        ContentValues Values = new ContentValues();

        Values.put("Print", App.Config.Printer.Impressora);
        Values.put("PrintName", App.Config.Printer.Nome);
        Values.put("PrintMac", App.Config.Printer.MAC);
        Values.put("Modelo", App.Config.Printer.Modelo);
        Values.put("Papel", App.Config.Printer.Papel58);
        Values.put("CortaPapel", App.Config.Printer.CortaPapel);
        Values.put("Acumulado", App.Config.Printer.Acumulado);
        Values.put("WhatsApp", App.Config.Compartilhar.WhatsApp);
        Values.put("Direita", App.Config.Valor.Direita);
        Values.put("Biometria", App.Config.Biometria);
        boolean Atualizou = DB.update("App", Values, null, null) != 0;

        close();
        return Atualizou;
    }

    /**
     * Loads the first App row into App.Config, which keeps its current values when there is no
     * row. The getters use column indexes in SELECT order, so adding a column means changing both
     * the query and the getters.
     */
    public void Configuracoes() {
        final Cursor DATA = DB.rawQuery("SELECT Print, PrintName, PrintMac, Modelo, Papel, CortaPapel, Acumulado, WhatsApp, Direita, Biometria FROM App;", null);
        DATA.moveToFirst();
        if (!DATA.isAfterLast()) {
            App.Config.Printer.Impressora = DATA.getInt(0);
            App.Config.Printer.Nome = DATA.getString(1);
            App.Config.Printer.MAC = DATA.getString(2);
            App.Config.Printer.Modelo = DATA.getInt(3);
            App.Config.Printer.Papel58 = DATA.getInt(4) == 1;
            App.Config.Printer.CortaPapel = DATA.getInt(5) == 1;
            App.Config.Printer.Acumulado = DATA.getInt(6) == 1;
            App.Config.Compartilhar.WhatsApp = DATA.getInt(7) == 1;
            App.Config.Valor.Direita = DATA.getInt(8) == 1;
            App.Config.Biometria = DATA.getString(9);
        }

        DATA.close();
        close();
    }

    /**
     * Returns null when Usuario has no row; otherwise it parses the Permissoes column, written as
     * JSON by Usuario(LoginDTO), into a PermiteDTO.
     */
    public LoginDTO Usuario() {
        final Cursor DATA = DB.rawQuery("SELECT Nome, HoraInicio, HoraFinal, Intervalo, Rastrear, Permissoes FROM Usuario;", null);
        LoginDTO Login = null;
        DATA.moveToFirst();
        if (!DATA.isAfterLast()) {
            Login = new LoginDTO(DATA.getString(0), DATA.getString(1), DATA.getString(2), DATA.getInt(3), DATA.getInt(4) == 1, Utils.Gson(DATA.getString(5), PermiteDTO.class));
        }

        DATA.close();
        close();
        return Login;
    }

    public boolean Usuario(LoginDTO USUARIO) {
        ContentValues Values = new ContentValues();

        Values.put("Nome", USUARIO.Nome);
        Values.put("HoraInicio", USUARIO.Rastrear.Inicio);
        Values.put("HoraFinal", USUARIO.Rastrear.Final);
        Values.put("Intervalo", USUARIO.Rastrear.Intervalo);
        // Stored as 1 or 0 so that Usuario() can read it back with its == 1 test.
        Values.put("Rastrear", USUARIO.Rastrear.Ativo ? 1 : 0);
        Values.put("Permissoes", new Gson().toJson(USUARIO.Permite));
        boolean Atualizou = DB.update("Usuario", Values, null, null) != 0;

        close();
        return Atualizou;
    }

    public void DeletaRastreios() {
        DB.execSQL("DELETE FROM Rastreios;");
        close();
    }

    /**
     * An old version of 0 makes onUpgrade drop and recreate the user, tracking and cached tables
     * and skip its column migrations; Servidor and App are not dropped, so the URL and settings
     * survive.
     */
    public void Reinicia() {
        onUpgrade(DB, 0, 0);
        close();
    }

    /*
     *** Rastreios
     */
    public boolean Rastreio(String NumeroSerie, double Latitude, double Longitude, String Data) {
        ContentValues valores = new ContentValues();

        valores.put("NumeroSerie", NumeroSerie);
        valores.put("Latitude", Latitude);
        valores.put("Longitude", Longitude);
        valores.put("Data", Data);
        // SQLiteDatabase.insert returns -1 on failure, so true means the row was added.
        boolean Inseriu = DB.insert("Rastreios", null, valores) != -1;

        close();
        return Inseriu;
    }

    /**
     * Returns the records in cursor order, or an empty list when the table has none.
     */
    public List<RastreioDTO> Rastreios() {
        final Cursor DATA = DB.rawQuery("SELECT NumeroSerie, Latitude, Longitude, Data FROM Rastreios;", null);
        DATA.moveToFirst();
        List<RastreioDTO> Rastreios = new ArrayList<>();
        while (!DATA.isAfterLast()) {
            String NumeroSerie = DATA.getString(0);
            double Latitude = DATA.getDouble(1);
            double Longitude = DATA.getDouble(2);
            String Data = DATA.getString(3);

            Rastreios.add(new RastreioDTO(NumeroSerie, Latitude, Longitude, Data));
            DATA.moveToNext();
        }
        DATA.close();
        close();
        return Rastreios;
    }

}
