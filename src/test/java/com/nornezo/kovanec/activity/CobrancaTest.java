/*
 * Exercises the charge flow end to end against the server started by TesteBase. Rota puts one
 * server record on today's route; a test logs in, opens that charge from the list with Abrir,
 * types counters with Contadores and confirms. Devolver hands the result to Principal, which sends
 * it. Tests then check the live server state through Registro, the local CobrancaDAO and the list
 * rows. Cases cover refusals, a camera photo, a server-side rejection left pending, an exceptional
 * charge found by search, and a receipt printed through the Captura wrapper and shared to
 * WhatsApp.
 */
package com.nornezo.kovanec.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nornezo.kovanec.App;
import com.nornezo.kovanec.Enums;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.TesteBase;
import com.nornezo.kovanec.adapters.ViewPagerAdapter;
import com.nornezo.kovanec.dados.CobrancaDAO;
import com.nornezo.kovanec.entidade.ClienteDTO;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import app.printer.Printer;
import app.printer.ReceiptRenderer;
import deviceservice.PrinterDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CobrancaTest extends TesteBase
{
    /**
     * Today's Calendar weekday, 1 (Sunday) to 7 (Saturday), taken when the test instance is
     * created.
     */
    private final int Dia = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

    /**
     * No substituto do servidor só o registro de cobrança dado fica no dia de hoje.
     */
    private void Rota(int idCobranca)
    {
        // Every other record gets the next weekday: Dia % 7 + 1 maps 7 to 1, so none of them
        // matches today.
        for (JsonElement E : Servidor.Estado().getAsJsonArray("Cobrancas"))
            E.getAsJsonObject().addProperty("Dia", E.getAsJsonObject().get("ID").getAsInt() == idCobranca ? Dia : Dia % 7 + 1);
    }

    private JsonObject Registro(int id)
    {
        // Searches the live server state, so reads see what the app has sent; returns null when no
        // record has that ID.
        for (JsonElement E : Servidor.Estado().getAsJsonArray("Cobrancas"))
            if (E.getAsJsonObject().get("ID").getAsInt() == id)
                return E.getAsJsonObject();
        return null;
    }

    private static ListView Lista(Activity tela)
    {
        ListView Lista = tela.findViewById(R.id.LvwLista);
        // Waits for the adapter to hold rows; Esperar fails the test if the list stays empty.
        Esperar(() -> Lista.getAdapter() != null && Lista.getAdapter().getCount() > 0);
        return Lista;
    }

    private static View Linha(ListView lista, int posicao)
    {
        // Returns a freshly built row from the adapter, not the one on screen; clicks on its
        // children reach whatever listeners the adapter set in getView.
        return lista.getAdapter().getView(posicao, null, lista);
    }

    private static Cobranca Abrir(Activity tela, int posicao)
    {
        ListView Lista = Lista(tela);
        Lista.performItemClick(Linha(Lista, posicao), posicao, posicao);
        // The charge screen is built directly from the intent started for result, so Ultima is not
        // updated.
        return Robolectric.buildActivity(Cobranca.class, shadowOf(tela).getNextStartedActivityForResult().intent).setup().get();
    }

    private static View Aba(Cobranca tela, int aba)
    {
        ((TabLayout) tela.findViewById(R.id.CbTltCobranca)).getTabAt(aba).select();
        // Idling lets the pager attach the selected tab's fragment before its view is read.
        Idle();
        return ((ViewPagerAdapter) ((ViewPager) tela.findViewById(R.id.CbVwpCobranca)).getAdapter()).getItem(aba).getView();
    }

    private static void Campo(View tela, int id, Object texto)
    {
        ((EditText) tela.findViewById(id)).setText(String.valueOf(texto));
    }

    /**
     * Digita entrada, saída e manual das primeiras máquinas (uma aba cada) e vai à aba de totais, a última.
     */
    private static View Contadores(Cobranca tela, int... contadores)
    {
        // Values go in threes per tab. For example, six values fill tabs 0 and 1, and a leftover
        // one or two are ignored.
        for (int i = 0; i < contadores.length / 3; i++)
        {
            View Leitura = Aba(tela, i);
            Campo(Leitura, R.id.LtEdtEntrada, contadores[3 * i]);
            Campo(Leitura, R.id.LtEdtSaida, contadores[3 * i + 1]);
            Campo(Leitura, R.id.LtEdtManual, contadores[3 * i + 2]);
        }
        // The last tab is the totals, whatever the machine count.
        return Aba(tela, ((TabLayout) tela.findViewById(R.id.CbTltCobranca)).getTabCount() - 1);
    }

    private static void Confirmar(Cobranca tela)
    {
        // Uses the activity's menu item, then idles so that a dialog or the finish takes effect.
        shadowOf(tela).clickMenuItem(R.id.MnCbConfirmar);
        Idle();
    }

    /**
     * Cobra a Mercearia (GR1002 7300/5100 -> 7400/5100 e a retroativa SN2009 de 600,00; experimento
     * de 50,00 com motivo; 300,00 em dinheiro), que fica pendente, e devolve o resultado à Principal,
     * que a envia.
     */
    private Cobranca CobrarMercearia(Principal tela)
    {
        Cobranca Cobranca = Abrir(tela, 0);
        View Totais = Contadores(Cobranca, 7400, 5100, 0);
        Campo(Totais, R.id.CbEdtExperimento, "50");
        Campo(Totais, R.id.CbEdtMotivo, "Teste");
        Campo(Totais, R.id.CbEdtDinheiro, "300");
        Confirmar(Cobranca);
        // Exactly one charge waits in the local store before the result reaches Principal.
        assertEquals(1, new CobrancaDAO(Contexto).Quantidade());
        Devolver(tela, Cobranca);
        ListView Lista = tela.findViewById(R.id.LvwLista);
        // Waits for the first row's state to become Enviado, which marks the end of the upload.
        Esperar(() -> Lista.getAdapter() != null && Lista.getAdapter().getCount() > 0
                && ((ClienteDTO) Lista.getAdapter().getItem(0)).Cobranca.Estado == Enums.Cobranca.Enviado);
        return Cobranca;
    }

    @Test
    public void CobrancaDoDiaEnviadaFicaNoServidor()
    {
        // Record 4 is the only one on today's route, so it is row 0 after login.
        Rota(4);
        Principal Tela = Entrar(COBRADOR, SENHA_COBRADOR);
        Cobranca Cobranca = CobrarMercearia(Tela);

        //GR1002 100 (35% cliente) + RT 600 - experimento 50; o cliente fica com 35% de 50 e a retroativa dele
        assertEquals("650,00", Texto(Cobranca, R.id.CbTvwTotalGeral));
        // Client gets 35,00 + 300,00 retroactive − 17,50 (35% of 50) = 317,50; company gets 65,00
        // + 300,00 − 32,50 = 332,50; together 650,00.
        assertEquals("317,50", Texto(Cobranca, R.id.CbTvwTotalCliente));
        assertEquals("332,50", Texto(Cobranca, R.id.CbTvwTotalEmpresa));
        assertEquals("292,50", Texto(Cobranca, R.id.CbTvwReceber));
        // The balance is 300,00 received minus 292,50 due.
        assertEquals("7,50", Texto(Cobranca, R.id.CbTvwSaldoAtual));

        // The server keeps the whole sent payload: cash, motive, balance and the first machine's
        // new entrada.
        JsonObject Enviada = Registro(4).getAsJsonObject("Enviada");
        assertEquals(300, Enviada.getAsJsonObject("Cobranca").get("Dinheiro").getAsDouble(), 0);
        assertEquals("Teste", Enviada.getAsJsonObject("Cobranca").get("Motivo").getAsString());
        assertEquals(7.5, Enviada.get("Saldo").getAsDouble(), 0);
        assertEquals(7400, Enviada.getAsJsonArray("Maquinas").get(0).getAsJsonObject().getAsJsonObject("Leitura").get("Entrada").getAsInt());
        // After a successful send nothing is left in the local list.
        assertEquals(0, new CobrancaDAO(Contexto).Lista().size());

        View Linha = Linha(Lista(Tela), 0);
        // A sent row shows the double check icon and keeps the print icon hidden; the warning line
        // is empty.
        assertEquals(R.drawable.ic_checks, shadowOf(((ImageView) Linha.findViewById(R.id.ClIgvCheck)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, Linha.findViewById(R.id.ClIgvImprimir).getVisibility());
        assertEquals("", Texto(Tela, R.id.CsTvwAviso));
        ListView Caixa = Tela.findViewById(R.id.CsLvwCaixa);
        // Row 3 of the cash list shows the 300,00 received.
        assertEquals("300,00", ((TextView) Linha(Caixa, 3).findViewById(R.id.CxTvwValor)).getText().toString());
    }

    @Test
    public void FotoDaCameraSegueComALeitura() throws Exception
    {
        Rota(4);
        shadowOf(Contexto).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo Camera = new ResolveInfo();
        Camera.activityInfo = new ActivityInfo();
        Camera.activityInfo.packageName = "camera";
        Camera.activityInfo.name = "camera.Captura";
        // Registers an activity that resolves ACTION_IMAGE_CAPTURE so the app finds a camera to
        // start; the test itself then acts as that camera.
        shadowOf(Contexto.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Camera);
        Principal Tela = Entrar(PREMIOS, SENHA_PREMIOS);
        // Closes the dialog shown after this login with its positive button before the list is
        // used.
        Botao(AlertDialog.BUTTON_POSITIVE);
        Cobranca Cobranca = Abrir(Tela, 0);

        //A CÂMERA GRAVA UMA FOTO EM PÉ NO ARQUIVO PEDIDO
        View Leitura = Aba(Cobranca, 0);
        Leitura.findViewById(R.id.LtIgbFoto).performClick();
        Intent Captura = shadowOf(Cobranca).getNextStartedActivityForResult().intent;
        Uri Destino = Captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 300×400 (portrait) JPEG into the external cache file named by the last segment
        // of the output URI the app asked for.
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", new File(Contexto.getExternalCacheDir(), Destino.getLastPathSegment()));
        // Returns RESULT_OK with no data intent, as a camera writing to EXTRA_OUTPUT does; the
        // photo view then turns visible.
        shadowOf(Cobranca).receiveResult(Captura, Activity.RESULT_OK, null);
        Idle();
        assertEquals(View.VISIBLE, Leitura.findViewById(R.id.LtIgvFoto).getVisibility());

        Campo(Contadores(Cobranca, 7400, 5100, 0), R.id.CbEdtDinheiro, "100");
        Confirmar(Cobranca);
        Devolver(Tela, Cobranca);
        // Waits for the upload, then checks that the reading carries the photo as non-empty
        // Base64.
        Esperar(() -> Registro(4).has("Enviada"));
        JsonObject Lida = Registro(4).getAsJsonObject("Enviada").getAsJsonArray("Maquinas").get(0).getAsJsonObject().getAsJsonObject("Leitura");
        assertFalse(Lida.get("FotoBase64").getAsString().isEmpty());
    }

    @Test
    public void CobrancaRecusadaSemContadoresOuMotivoESemDinheiroNaoEnviada()
    {
        Rota(1);
        Principal Tela = Entrar(COBRADOR, SENHA_COBRADOR);
        Cobranca Cobranca = Abrir(Tela, 0);
        String Recusa = Contexto.getString(R.string.NaoInserirRegistrada);

        // With nothing typed, both machines are listed after the refusal text.
        Confirmar(Cobranca);
        assertEquals(Recusa + "\n\nGR1001\nSN2001", TextoDialogo());
        Botao(AlertDialog.BUTTON_POSITIVE);

        // Tab 0 gets 11999/8100/0 and tab 1 gets 3500/0/0; after that only GR1001 is still
        // refused.
        Contadores(Cobranca, 11999, 8100, 0, 3500, 0, 0);
        Confirmar(Cobranca);
        assertEquals(Recusa + "\n\nGR1001", TextoDialogo());
        Botao(AlertDialog.BUTTON_POSITIVE);

        // Raising GR1001's entrada to 12500 clears the last refusal; tab 2 is the totals because
        // there are two machines.
        Campo(Aba(Cobranca, 0), R.id.LtEdtEntrada, 12500);
        View Totais = Aba(Cobranca, 2);
        Campo(Totais, R.id.CbEdtExperimento, "50");
        assertEquals("550,00", Texto(Cobranca, R.id.CbTvwTotalGeral));
        Confirmar(Cobranca);
        // An experiment amount without a motive is refused, and the screen stays open.
        assertEquals(Contexto.getString(R.string.InformeExperimento), TextoDialogo());
        Botao(AlertDialog.BUTTON_POSITIVE);
        assertFalse(Cobranca.isFinishing());

        //SEM DINHEIRO E SEM EXPERIMENTO: GRAVADA DESATIVADA E NÃO ENVIADA
        Campo(Totais, R.id.CbEdtExperimento, "");
        // With the experiment cleared and no cash typed, confirming saves locally only. Lista
        // holds the record while Quantidade reports 0, and nothing reaches the server.
        Confirmar(Cobranca);
        Devolver(Tela, Cobranca);
        assertEquals(1, new CobrancaDAO(Contexto).Lista().size());
        assertEquals(0, new CobrancaDAO(Contexto).Quantidade());
        assertFalse(Registro(1).has("Enviada"));
        ListView Lista = Lista(Tela);
        assertEquals(Enums.Cobranca.Desativada, ((ClienteDTO) Lista.getAdapter().getItem(0)).Cobranca.Estado);
        // A single check icon marks the disabled charge, where sent charges show the double one.
        assertEquals(R.drawable.ic_check, shadowOf(((ImageView) Linha(Lista, 0).findViewById(R.id.ClIgvCheck)).getDrawable()).getCreatedFromResId());

        //A GRAVADA REABRE COM O HISTÓRICO E É REMOVIDA
        Cobranca = Abrir(Tela, 0);
        // Reopening restores the saved counters.
        assertEquals("12500", ((EditText) Aba(Cobranca, 0).findViewById(R.id.LtEdtEntrada)).getText().toString());
        shadowOf(Cobranca).clickMenuItem(R.id.MnCbHistorico);
        assertEquals(Saldos.class.getName(), shadowOf(Cobranca).getNextStartedActivity().getComponent().getClassName());
        // History starts Saldos, whose static list then holds two entries.
        assertEquals(2, Saldos.Lista.size());
        shadowOf(Cobranca).clickMenuItem(R.id.MnCbRemover);
        assertEquals(Contexto.getString(R.string.DesejaRemoverCobranca), TextoDialogo());
        // Confirming removal finishes the screen and empties the local store.
        Botao(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Cobranca.isFinishing());
        assertEquals(0, new CobrancaDAO(Contexto).Lista().size());
    }

    @Test
    public void ErroDoServidorNaMaquinaMostradoECobrancaFicaPendente()
    {
        Rota(3);
        Principal Tela = Entrar(COBRADOR, SENHA_COBRADOR);
        Cobranca Cobranca = Abrir(Tela, 0);

        //JB3001 5600/1200/150 -> 5700/1220/160: 70 x 0,50 = 35,00, 30% do cliente; saldo anterior -25,50
        View Totais = Contadores(Cobranca, 5700, 1220, 160);
        // Company share is 35,00 − 30% = 24,50; with the previous balance of −25,50 the amount due
        // is 24,50 + 25,50 = 50,00.
        assertEquals("24,50", Texto(Cobranca, R.id.CbTvwTotalEmpresa));
        assertEquals("50,00", Texto(Cobranca, R.id.CbTvwReceber));
        Campo(Totais, R.id.CbEdtDinheiro, "50");
        // Paying exactly the amount due leaves 0,00.
        assertEquals("0,00", Texto(Cobranca, R.id.CbTvwSaldoAtual));
        assertEquals("5,00", ((TextView) Totais.findViewWithTag(0)).getText().toString());
        Confirmar(Cobranca);

        //OUTRA COBRANÇA JÁ LEU A MÁQUINA NO SERVIDOR
        Servidor.Estado().getAsJsonArray("Clientes").get(1).getAsJsonObject().getAsJsonArray("Maquinas").get(0).getAsJsonObject()
                .getAsJsonObject("LeituraAnterior").addProperty("Entrada", 6000);
        // The server's previous entrada was raised to 6000 after confirming but before Devolver
        // starts the send. The 5700 sent is therefore lower, and the server rejects it with a
        // message naming JB3001.
        Devolver(Tela, Cobranca);
        Esperar(() -> Dialogo() != null && TextoDialogo().contains("JB3001"));
        assertTrue(TextoDialogo().contains("Leitura da máquina JB3001 menor que a anterior."));
        Botao(AlertDialog.BUTTON_POSITIVE);

        // The rejected charge stays pending: the warning shows a count of 1, the state is Ativa
        // and the server stores nothing as sent.
        Esperar(() -> !Texto(Tela, R.id.CsTvwAviso).isEmpty());
        assertEquals(String.format(Contexto.getString(R.string.TarefaAguardando), 1), Texto(Tela, R.id.CsTvwAviso));
        assertEquals(Enums.Cobranca.Ativa, ((ClienteDTO) Lista(Tela).getAdapter().getItem(0)).Cobranca.Estado);
        assertFalse(Registro(3).has("Enviada"));
        NavigationView Menu = Tela.findViewById(R.id.nav_view);
        // Idling first lets the menu update the Sincronizar item and its counter.
        Idle();
        assertTrue(Menu.getMenu().findItem(R.id.MnDrSincronizar).isVisible());
        assertEquals("1", ((TextView) Menu.getMenu().findItem(R.id.MnDrSincronizar).getActionView().findViewById(R.id.NvTvwQtdade)).getText().toString());
    }

    private static SearchView Pesquisa(View vista)
    {
        // Depth-first search for the first SearchView. For a view that is not a group the loop
        // ends at once, and null means none was found under this view.
        if (vista instanceof SearchView)
            return (SearchView) vista;
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++)
        {
            SearchView Achada = Pesquisa(((ViewGroup) vista).getChildAt(i));
            if (Achada != null)
                return Achada;
        }
        return null;
    }

    @Test
    public void CobrancaExcepcionalAchadaNaPesquisaEnviada()
    {
        Rota(1);
        Principal Tela = Entrar(COBRADOR, SENHA_COBRADOR);
        // Waits for the main list to load before opening the exceptional menu item.
        Lista(Tela);
        shadowOf(Tela).clickMenuItem(R.id.MnCsExcepcional);
        Activity Excepcional = Robolectric.buildActivity(Excepcional.class, shadowOf(Tela).getNextStartedActivityForResult().intent).setup().get();
        Idle();
        // Setting "vista" without submitting narrows the list to one client.
        Pesquisa(Excepcional.getWindow().getDecorView()).setQuery("vista", false);
        assertEquals(1, Lista(Excepcional).getAdapter().getCount());

        Cobranca Cobranca = Abrir(Excepcional, 0);
        Campo(Contadores(Cobranca, 5700, 1220, 160), R.id.CbEdtDinheiro, "50");
        Confirmar(Cobranca);
        // The charge result goes to Excepcional, which finishes itself; its own result is then
        // handed to Principal.
        Devolver(Excepcional, Cobranca);
        assertTrue(Excepcional.isFinishing());
        Devolver(Tela, Excepcional);

        // Waits until the server holds more than eight records and the local list is empty,
        // meaning the exceptional charge was created and sent.
        Esperar(() -> Servidor.Estado().getAsJsonArray("Cobrancas").size() > 8 && new CobrancaDAO(Contexto).Lista().isEmpty());
        // Record 9 is the new one: its payload carries ID 2 and the Excepcional flag, and its
        // weekday is today.
        JsonObject Enviada = Registro(9).getAsJsonObject("Enviada");
        assertEquals(2, Enviada.get("ID").getAsInt());
        assertTrue(Enviada.getAsJsonObject("Cobranca").get("Excepcional").getAsBoolean());
        assertEquals(Dia, Registro(9).get("Dia").getAsInt());
    }

    /**
     * Impressora de teste: guarda o texto que o recibo manda e repassa tudo à impressora do app.
     * Cada página espera a Trava abrir para começar.
     */
    private static final class Captura implements Printer
    {
        /**
         * Synchronized because lines are recorded on the printing thread while the test thread
         * reads the list.
         */
        final List<String> Linhas = Collections.synchronizedList(new ArrayList<>());
        /**
         * A count of 0 lets startPage through at once; a test swaps in a latch of 1 to hold a
         * page.
         */
        CountDownLatch Trava = new CountDownLatch(0);
        private final Printer Impressora;

        Captura(Printer impressora)
        {
            Impressora = impressora;
        }

        public void connect() { Impressora.connect(); }
        public void disconnect() { Impressora.disconnect(); }
        public void feedLine() { Impressora.feedLine(); }
        public boolean isAvailable() { return Impressora.isAvailable(); }
        public boolean isConnected() { return Impressora.isConnected(); }
        public void print() { Impressora.print(); }
        /**
         * Recorded as left|right, the form the expected receipt lines use.
         */
        public void printLeftRight(String esquerda, String direita) { Linhas.add(esquerda + "|" + direita); Impressora.printLeftRight(esquerda, direita); }
        public void printSeparator() { Impressora.printSeparator(); }
        public void printText(String texto) { Linhas.add(texto); Impressora.printText(texto); }
        public void setAlignment(ReceiptRenderer.Alignment alinhamento) { Impressora.setAlignment(alinhamento); }
        public void setFontSize(ReceiptRenderer.FontCode fonte) { Impressora.setFontSize(fonte); }
        public void setStyle(ReceiptRenderer.Alignment alinhamento, ReceiptRenderer.FontCode fonte) { Impressora.setStyle(alinhamento, fonte); }
        public void startPage()
        {
            try
            {
                // Blocks the printing thread. The test clicks and counts down on its own thread,
                // so printing must run elsewhere or this would hang.
                Trava.await();
            }
            catch (InterruptedException e)
            {
                // An interrupt fails the test instead of printing.
                throw new AssertionError(e);
            }
            Impressora.startPage();
        }
    }

    @Test
    public void ReciboDaCobrancaEnviadaImpressoECompartilhadoNoWhatsApp() throws Exception
    {
        // Printer type 2, model 1 and WhatsApp sharing are set before login so Principal builds
        // that printer; Pagina is cleared so the wait sees this test's page.
        App.Config.Printer.Impressora = 2;
        App.Config.Printer.Modelo = 1;
        App.Config.Compartilhar.WhatsApp = true;
        PrinterDevice.Pagina = null;
        Rota(4);
        Principal Tela = Entrar(COBRADOR, SENHA_COBRADOR);
        // Waits for Principal's static Impressora flag before charging.
        Esperar(() -> Principal.Impressora);
        CobrarMercearia(Tela);

        // Wraps the printer Principal built, so the real page still comes out while the lines are
        // recorded.
        Captura Impressora = new Captura(App.IPrinter);
        App.IPrinter = Impressora;
        View Linha = Linha(Lista(Tela), 0);
        //UM SEGUNDO TOQUE ENQUANTO O RECIBO SAI NÃO O IMPRIME OUTRA VEZ
        Impressora.Trava = new CountDownLatch(1);
        // Both taps happen while the first page is held at startPage.
        Linha.findViewById(R.id.ClIgvImprimir).performClick();
        Linha.findViewById(R.id.ClIgvImprimir).performClick();
        // Releasing the latch lets the first job run. Each expected line appears once, so the
        // second tap printed nothing.
        Impressora.Trava.countDown();
        Esperar(() -> PrinterDevice.Pagina != null);
        // The Registro value the server stored with the sent charge is read back, because it is
        // the second receipt line.
        String Registrada = Registro(4).getAsJsonObject("Enviada").getAsJsonObject("Cobranca").get("Registro").getAsString();
        assertEquals(Arrays.asList("C003 - MERCEARIA SÃO JORGE", Registrada,
                "GR1002 - Grua", "E 7300 | 7400 = |100", "S 5100 | 5100 = |0", "R 100 |100,00", "C 35,00 |E 65,00",
                "RT SN2009", "E 900", "S 0", "R 600,00", "C 300,00 |E 300,00",
                "EXPERIMENTO   = |50,00", "TOTAL GERAL   = |650,00", "TOTAL CLIENTE = |317,50", "TOTAL EMPRESA = |332,50",
                "RECEBIDO      = |300,00", "SALDO         = |7,50"), Impressora.Linhas);

        //TERMINADO O RECIBO, UM NOVO TOQUE O IMPRIME DE NOVO
        PrinterDevice.Pagina = null;
        // Taps again until a page appears, since a tap made while the previous job is still
        // finishing may print nothing.
        Esperar(() ->
        {
            if (PrinterDevice.Pagina == null)
                Linha.findViewById(R.id.ClIgvImprimir).performClick();
            return PrinterDevice.Pagina != null;
        });
        // Two full receipts of 18 lines each.
        assertEquals(36, Impressora.Linhas.size());

        // Sharing sends a PNG to com.whatsapp through a content URI that the resolver can open and
        // decode.
        Linha.findViewById(R.id.ClIgvWhatApp).performClick();
        Intent Envio = shadowOf(Tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, Envio.getAction());
        assertEquals("image/png", Envio.getType());
        assertEquals("com.whatsapp", Envio.getPackage());
        Uri Imagem = Envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", Imagem.getScheme());
        assertNotNull(BitmapFactory.decodeStream(Contexto.getContentResolver().openInputStream(Imagem)));
    }
}
