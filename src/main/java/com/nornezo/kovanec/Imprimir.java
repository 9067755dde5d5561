package com.nornezo.kovanec;

import android.content.Context;

import com.nornezo.kovanec.entidade.ClienteDTO;
import com.nornezo.kovanec.entidade.MaquinaDTO;
import com.nornezo.kovanec.entidade.RetroativaDTO;

import app.printer.ReceiptRenderer;
import app.printer.TaskExecutor;

/**
 * Prints receipts on App.IPrinter from a background task. Imprimindo marks a print in progress.
 */
public final class Imprimir
{
    private static boolean Imprimindo;

    /**
     * Does nothing when the printer is unavailable or the client has no billing.
     */
    public static void Cobranca(final Context contexto, final ClienteDTO cliente)
    {
        if(Inacessivel() || cliente.Cobranca == null)
            return;

        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                App.IPrinter.startPage();
                App.IPrinter.setStyle(ReceiptRenderer.Alignment.C, ReceiptRenderer.FontCode.MN);
                App.IPrinter.printSeparator();
                App.IPrinter.printText(cliente.CodigoNome().toUpperCase());
                App.IPrinter.printText(cliente.Cobranca.Registro);

                if (App.Teste)
                {
                    App.IPrinter.printSeparator();
                    App.IPrinter.printText(contexto.getString(R.string.Teste).toUpperCase());
                }

                App.IPrinter.printSeparator();
                App.IPrinter.setAlignment(ReceiptRenderer.Alignment.E);

                int E, S, M, R;
                // Menor starts at 100 and keeps the lowest Percentual among the machines. With no
                // machines it stays 100.
                double TE = 0d, TP = 0d, TLC = 0d, TLE = 0d, Menor = 100d;
                for (int i = 0; i < cliente.Maquinas.size(); i++)
                {
                    MaquinaDTO maquina = cliente.Maquinas.get(i);
                    // E, S and M are counter differences between the current and previous
                    // readings, and R = E - S - M. Example: Entrada 1200→1500 gives E 300; with S
                    // 100 and M 20, R is 180.
                    E = maquina.Leitura.Entrada - maquina.LeituraAnterior.Entrada;
                    S = maquina.Leitura.Saida - maquina.LeituraAnterior.Saida;
                    M = maquina.Leitura.Manual - maquina.LeituraAnterior.Manual;
                    R = E - S - M;

                    // Separates machines with a blank line, with none before the first.
                    if (i > 0)
                        App.IPrinter.feedLine();

                    App.IPrinter.setFontSize(ReceiptRenderer.FontCode.MN);
                    App.IPrinter.printText(String.format("%s - %s", maquina.NumeroSerie, maquina.TipoMaquina.Nome));
                    App.IPrinter.setFontSize(ReceiptRenderer.FontCode.M);

                    App.IPrinter.printLeftRight(String.format("E %s | %s = ", maquina.LeituraAnterior.Entrada, maquina.Leitura.Entrada), String.valueOf(E));
                    App.IPrinter.printLeftRight(String.format("S %s | %s = ", maquina.LeituraAnterior.Saida, maquina.Leitura.Saida), String.valueOf(S));

                    if (maquina.TipoMaquina.Manual)
                        App.IPrinter.printLeftRight(String.format("M %s | %s = ", maquina.LeituraAnterior.Manual, maquina.Leitura.Manual), String.valueOf(M));

                    App.IPrinter.printLeftRight(String.format("R %s ", R), Utils.ToString(maquina.Leitura.Cliente + maquina.Leitura.Empresa));
                    App.IPrinter.printLeftRight(String.format("C %s ", Utils.ToString(maquina.Leitura.Cliente)), String.format("E %s", Utils.ToString(maquina.Leitura.Empresa)));

                    if (maquina.Percentual < Menor)
                        Menor = maquina.Percentual;

                    // Counter differences are weighted by the machine type's Cambio. The
                    // accumulated block prints TS = TE - TP.
                    TE += E * maquina.TipoMaquina.Cambio;
                    TP += S * maquina.TipoMaquina.Cambio;
                    TLC += maquina.Leitura.Cliente;
                    TLE += maquina.Leitura.Empresa;
                }

                double TRC = 0;
                double TRE = 0;
                for (int i = 0; i < cliente.Retroativas.size(); i++)
                {
                    RetroativaDTO retroativa = cliente.Retroativas.get(i);

                    if (i > 0)
                        App.IPrinter.feedLine();

                    App.IPrinter.setFontSize(ReceiptRenderer.FontCode.MN);
                    App.IPrinter.printText(String.format("RT %s", retroativa.NumeroSerie));
                    App.IPrinter.setFontSize(ReceiptRenderer.FontCode.M);

                    App.IPrinter.printText(String.format("E %s", retroativa.Leitura.Entrada));
                    App.IPrinter.printText(String.format("S %s", retroativa.Leitura.Saida));

                    if (retroativa.TipoMaquina.Manual)
                        App.IPrinter.printText(String.format("M %s", retroativa.Leitura.Manual));

                    App.IPrinter.printText(String.format("R %s", Utils.ToString(retroativa.Leitura.Empresa + retroativa.Leitura.Cliente)));
                    App.IPrinter.printLeftRight(String.format("C %s ", Utils.ToString(retroativa.Leitura.Cliente)), String.format("E %s", Utils.ToString(retroativa.Leitura.Empresa)));
                    App.IPrinter.feedLine();

                    TRC += retroativa.Leitura.Cliente;
                    TRE += retroativa.Leitura.Empresa;
                }

                App.IPrinter.printSeparator();
                App.IPrinter.setFontSize(ReceiptRenderer.FontCode.MN);

                if(App.Config.Printer.Acumulado)
                {
                    App.IPrinter.printLeftRight("TE = ", Utils.ToString(TE));
                    App.IPrinter.printLeftRight("TP = ", Utils.ToString(TP));
                    App.IPrinter.printLeftRight("TS = ", Utils.ToString(TE - TP));
                    App.IPrinter.feedLine();
                }

                double SL, SE;
                // With Experimento 0, the client and company totals are used as read. Otherwise
                // Experimento is taken off the combined total, the client gets Menor percent and
                // the company the rest, and each side then adds its retroactive amounts.
                if(cliente.Cobranca.Experimento == 0)
                {
                    SL = TLC + TRC;
                    SE = TLE + TRE;
                }
                else
                {
                    // SE briefly holds the net total, and SL must be computed before SE is
                    // overwritten. Example: TLE 600, TLC 400, Experimento 100, Menor 40 gives SL
                    // 360+TRC and SE 540+TRE.
                    SE = TLE + TLC - cliente.Cobranca.Experimento;
                    SL = (SE * Menor / 100) + TRC;
                    SE = SE - (SE * Menor / 100) + TRE;

                    // %-13s pads labels to 13 characters so the "=" signs line up.
                    App.IPrinter.printLeftRight(String.format("%-13s = ", contexto.getString(com.nornezo.kovanec.R.string.Experimento).toUpperCase()), Utils.ToString(cliente.Cobranca.Experimento));
                }

                double ST = SL + SE;
                if(ST < 0 && cliente.Prejuizo)
                {
                    // A negative total is carried entirely by the company
                    SL = 0;
                    SE = ST;
                }

                App.IPrinter.printLeftRight(String.format("%-13s = ", contexto.getString(com.nornezo.kovanec.R.string.TotalGeral).toUpperCase()), Utils.ToString(ST));
                App.IPrinter.printLeftRight(String.format("%-13s = ", contexto.getString(com.nornezo.kovanec.R.string.TotalCliente).toUpperCase()), Utils.ToString(SL));
                App.IPrinter.printLeftRight(String.format("%-13s = ", contexto.getString(com.nornezo.kovanec.R.string.TotalEmpresa).toUpperCase()), Utils.ToString(SE));
                App.IPrinter.printLeftRight(String.format("%-13s = ", contexto.getString(com.nornezo.kovanec.R.string.Recebido).toUpperCase()), Utils.ToString(cliente.Cobranca.Recebido()));
                App.IPrinter.printLeftRight(String.format("%-13s = ", contexto.getString(com.nornezo.kovanec.R.string.Saldo).toUpperCase()), Utils.ToString(cliente.Saldo));
                App.IPrinter.print();

                // Releases the flag so the next print can start.
                setImprimindo(false);
            }
        });
    }

    /**
     * Returns true when a print is running or the printer is missing or not ready. Otherwise it
     * claims the printer by setting Imprimindo, and the printing code must clear it afterwards.
     */
    private static boolean Inacessivel()
    {
        if (Imprimindo || App.IPrinter == null || !App.IPrinter.isAvailable())
            return true;

        Imprimindo = true;
        return false;
    }

    public static void Teste(final Context contexto)
    {
        if(Inacessivel())
            return;

        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                App.IPrinter.startPage();
                App.IPrinter.setStyle(ReceiptRenderer.Alignment.C, ReceiptRenderer.FontCode.G);
                App.IPrinter.printText(contexto.getString(R.string.AppName));
                App.IPrinter.printText(String.format(contexto.getString(R.string.Versao), "2.4.1.11"));
                App.IPrinter.print();

                // Releases the flag so the next print can start.
                setImprimindo(false);
            }
        });
    }

    static void setImprimindo(boolean imprimindo)
    {
        Imprimindo = imprimindo;
    }
}
