/*
 * Process-wide state kept in public static fields: server address, serial, version, test flag, the
 * logged-in LoginDTO, a printer, and DTO lists that the screens read and replace. The static block
 * runs Reseta once when the class loads, so every list is non-null and empty before first use.
 * Later calls to Reseta clear the session without touching the other fields. Config groups the
 * default settings.
 */
package com.nornezo.kovanec;

import com.nornezo.kovanec.entidade.CaixaDTO;
import com.nornezo.kovanec.entidade.ClienteDTO;
import com.nornezo.kovanec.entidade.ComponenteDTO;
import com.nornezo.kovanec.entidade.LoginDTO;
import com.nornezo.kovanec.entidade.POSDTO;
import com.nornezo.kovanec.entidade.PremioDTO;
import com.nornezo.kovanec.entidade.TipoMaquinaDTO;

import java.util.ArrayList;
import java.util.List;

public final class App
{
    public static String Servidor = "";
    public static String Serial = "";
    public static short Versao = 0;
    public static boolean Teste = false;
    public static LoginDTO Login;
    public static app.printer.Printer IPrinter;

    //LISTAS
    public static List<ClienteDTO> Clientes;
    public static List<ClienteDTO> Cobrancas;
    public static List<CaixaDTO> Caixa;
    public static List<ComponenteDTO> Componentes;
    public static List<TipoMaquinaDTO> TipoMaquinas;
    public static List<PremioDTO> Premios;
    public static List<POSDTO> POSs;

    /**
     * The screens call size() and iterate App.Clientes and App.Cobrancas without null checks, so
     * the lists have to exist as soon as the class is touched.
     */
    static
    {
        Reseta();
    }

    public static void Servidor(String url)
    {
        Servidor = url;
    }

    /**
     * Apaga o login e esvazia as listas; Config, Serial, Servidor e Teste ficam.
     */
    public static void Reseta()
    {
        Login = null;
        // New lists are assigned rather than cleared, so an adapter or caller still holding an old
        // list keeps its entries.
        Clientes = new ArrayList<>();
        Cobrancas = new ArrayList<>();
        Caixa = new ArrayList<>();
        Componentes = new ArrayList<>();
        TipoMaquinas = new ArrayList<>();
        Premios = new ArrayList<>();
        POSs = new ArrayList<>();
    }

    /**
     * Valores padrão com que dados/Base grava a tabela App na criação.
     */
    public static final class Config
    {
        public static String Biometria = "";

        public static final class Printer
        {
            public static int Impressora = 1;
            public static String Nome = "";
            public static String MAC = "";
            public static int Modelo = 0;
            public static boolean Papel58 = true;
            public static boolean CortaPapel = false;
            public static boolean Acumulado = false;
        }

        public static final class Compartilhar
        {
            public static boolean WhatsApp = false;
        }

        public static final class Valor
        {
            public static boolean Direita = false;
        }
    }
}
