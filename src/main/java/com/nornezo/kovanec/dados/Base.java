/*
 * Opens the app's SQLite database and defines its schema: the settings tables Servidor, App and
 * Usuario, seeded with one row each, and four data tables that hold tracking points and
 * JSON-cached records. Every DAO extends this helper and uses the DB field that the constructor
 * opens. onUpgrade drops the data tables, migrates App in place, then calls onCreate, which
 * rebuilds what was dropped and seeds any empty settings tables.
 */
package com.nornezo.kovanec.dados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nornezo.kovanec.App;

class Base extends SQLiteOpenHelper {

    /**
     * Opened writable in the constructor and used by all subclass methods until close() is called.
     */
    protected SQLiteDatabase DB = null;
    /**
     * Kept so that a DAO can build a second instance of itself, as the Inserir methods do.
     */
    protected Context Contexto;

    Base(Context context) {
        // 36 is the schema version; raising it makes getWritableDatabase() call onUpgrade with the
        // stored version.
        super(context, "Kovanec.db", null, 36);
        DB = getWritableDatabase();
        Contexto = context;
    }

    @Override
    public void onCreate(SQLiteDatabase DB) {
        // Only Servidor and App need IF NOT EXISTS, because onUpgrade keeps those two and drops
        // the rest before it calls onCreate.
        DB.execSQL("CREATE TABLE IF NOT EXISTS Servidor(URL TEXT);");
        DB.execSQL("CREATE TABLE IF NOT EXISTS App(Print INTEGER, PrintName TEXT, PrintMac TEXT, Modelo INTEGER, Papel INTEGER, CortaPapel INTEGER, Acumulado INTEGER, WhatsApp INTEGER, Direita INTEGER, Biometria TEXT);");
        DB.execSQL("CREATE TABLE Usuario(Nome TEXT, HoraInicio TEXT, HoraFinal TEXT, Intervalo INTEGER, Rastrear INTEGER, Permissoes TEXT);");
        DB.execSQL("CREATE TABLE Rastreios(NumeroSerie TEXT, Latitude REAL, Longitude REAL, Data TEXT);");
        DB.execSQL("CREATE TABLE Cobrancas(IDCliente INTEGER, Tipo TEXT, Json TEXT);");
        DB.execSQL("CREATE TABLE Manutencoes(IDMaquina INTEGER, Tipo TEXT, Json TEXT);");
        DB.execSQL("CREATE TABLE POSs(IDPOS INTEGER, Json TEXT);");

        final Cursor DATA = DB.rawQuery("SELECT URL FROM Servidor;", null);
        DATA.moveToFirst();
        if (DATA.isAfterLast()) {
            ContentValues Values = new ContentValues();

            Values.put("URL", "");
            DB.insert("Servidor", null, Values);
        }
        DATA.close();

        // Seeds the App row from whatever App.Config holds at that moment, and only when the table
        // is empty.
        final Cursor APP = DB.rawQuery("SELECT * FROM App;", null);
        APP.moveToFirst();
        if (APP.isAfterLast()) {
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
            DB.insert("App", null, Values);
        }

        APP.close();
        // Usuario is empty here, either new or just dropped, so this adds the row that the AppDAO
        // updates write to.
        ContentValues Values = new ContentValues();

        Values.put("Permissoes", "");
        DB.insert("Usuario", null, Values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase DB, int oldVersion, int newVersion) {
        DB.execSQL("DROP TABLE IF EXISTS Usuario;");
        DB.execSQL("DROP TABLE IF EXISTS Rastreios;");
        DB.execSQL("DROP TABLE IF EXISTS Cobrancas;");
        DB.execSQL("DROP TABLE IF EXISTS Manutencoes;");
        DB.execSQL("DROP TABLE IF EXISTS POSs;");
        // An old version of 0 comes from AppDAO.Reinicia and skips the migrations. Each block adds
        // the App columns that versions before it lack: upgrading from 33 skips Direita, adds
        // Biometria set to '', and adds Print set to 1 and Modelo set to 0.
        if (oldVersion != 0) {
            if (oldVersion < 33) {
                DB.execSQL("ALTER TABLE App ADD COLUMN Direita INTEGER;");
                DB.execSQL("UPDATE App SET Direita = 0;");
            }
            if (oldVersion < 34) {
                DB.execSQL("ALTER TABLE App ADD COLUMN Biometria TEXT;");
                DB.execSQL("UPDATE App SET Biometria = '';");
            }
            if (oldVersion < 36) {
                DB.execSQL("ALTER TABLE App ADD COLUMN Print INTEGER;");
                DB.execSQL("UPDATE App SET Print = 1;");
                DB.execSQL("ALTER TABLE App ADD COLUMN Modelo INTEGER;");
                DB.execSQL("UPDATE App SET Modelo = 0;");
            }
        }

        onCreate(DB);
    }

}
