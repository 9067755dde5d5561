/*
 * Drives the printer choice through the Configuracoes screen and its Devices list, then taps the
 * Impressão side-menu item and checks what reaches each kind of printer. Each test logs in to get
 * Tela, calls Escolher to pick a type, list item and paper options, and calls Voltar to hand the
 * result to Principal, which rebuilds App.IPrinter. Connection is judged by the latest toast.
 * Bluetooth and USB output is read by Drenar from the Robolectric socket or USB connection
 * streams, and Pagina checks it as raster bands followed by an ending. Embedded models are checked
 * by the PNG page that the binder services registered in the test store.
 */
package com.nornezo.kovanec;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.nornezo.kovanec.activity.Principal;
import com.nornezo.kovanec.dados.AppDAO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.printer.BluetoothPrinter;
import app.printer.UsbPrinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Escolha da impressora em Configuracoes e página de teste do menu Impressão em cada tipo.
 */
public class ImpressoraTest extends TesteBase
{
    /**
     * Address of the single bonded device, so it is item 0 of the Bluetooth list and the value
     * that the button label and App.Config.Printer.MAC are expected to show.
     */
    private static final String MAC = "00:11:22:AA:BB:CC";
    private BluetoothAdapter Adaptador;
    /**
     * Principal reached after login; Abrir, Voltar and the Impressão taps all act on it, so each
     * test sets it before calling those helpers.
     */
    private Principal Tela;

    @Before
    public void Aparelho()
    {
        shadowOf(Contexto).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(Adaptador).setEnabled(true);
        BluetoothDevice Pareado = Adaptador.getRemoteDevice(MAC);
        shadowOf(Pareado).setName("MPT-II");
        shadowOf(Adaptador).setBondedDevices(Collections.singleton(Pareado));
    }

    @Test
    public void ConfiguracoesGuardaAEscolhaEPrincipalRefazAImpressora() throws Exception
    {
        Tela = Entrar(COBRADOR, SENHA_COBRADOR);
        //BLUETOOTH DA LISTA DE PAREADOS, 80 MM, CORTE E ACUMULADO
        Activity Config = Escolher(R.id.CfRdbBluetooth, 0, false, true);
        // After a Bluetooth pick the button shows the name, a newline and the address.
        assertEquals("MPT-II\n" + MAC, ((Button) Config.findViewById(R.id.CfBtnImpressora)).getText().toString());
        Voltar(Config);
        // Voltar cleared the toasts, so any toast seen here comes from the reconnection Principal
        // starts on receiving the result.
        Esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(Conectou() && App.IPrinter instanceof BluetoothPrinter);

        // Overwrites the in-memory values and reloads them from storage. The asserts below pass
        // only if the choice was persisted: type 1, name, address, 80 mm (Papel58 false), and cut
        // and accumulate on.
        App.Config.Printer.MAC = "";
        App.Config.Printer.Papel58 = true;
        new AppDAO(Contexto).Configuracoes();
        assertEquals(1, App.Config.Printer.Impressora);
        assertEquals("MPT-II", App.Config.Printer.Nome);
        assertEquals(MAC, App.Config.Printer.MAC);
        assertTrue(!App.Config.Printer.Papel58 && App.Config.Printer.CortaPapel && App.Config.Printer.Acumulado);

        //USB: O MAC GUARDA "VID|PID" E A TELA O MOSTRA DE VOLTA
        Usb();
        // Usb() must run first so the device is attached when the Devices list is built; item 0 is
        // that device, chosen with 58 mm paper and no cut.
        Voltar(Escolher(R.id.CfRdbUSB, 0, true, false));
        assertEquals("1155|22304", App.Config.Printer.MAC);
        assertTrue(App.IPrinter instanceof UsbPrinter);
        Config = Abrir();
        // Reopening Configuracoes rebuilds the label from the stored "VID|PID": the manufacturer
        // name, then the vid and pid.
        assertEquals("Fabricante\nvid: 1155 pid: 22304", ((Button) Config.findViewById(R.id.CfBtnImpressora)).getText().toString());
        Voltar(Config);

        //MODELO EMBUTIDO PELO NOME DA LISTA
        Voltar(Escolher(R.id.CfRdbPOS, 6, true, false));
        // Position 6 of the POS list gives type 2 and model 2, and Principal builds the class
        // named NyxPrinter.
        assertEquals(2, App.Config.Printer.Impressora);
        assertEquals(2, App.Config.Printer.Modelo);
        assertEquals("NyxPrinter", App.IPrinter.getClass().getSimpleName());
    }

    @Test
    public void TesteSaiNoBluetoothEmRasterEscPos() throws Exception
    {
        Tela = Entrar(COBRADOR, SENHA_COBRADOR);
        Voltar(Escolher(R.id.CfRdbBluetooth, 0, false, true));
        Esperar(this::Conectou);
        // This choice was 80 mm with cut on, so bands are 70 bytes wide and the page ends with six
        // bytes. The A930 choice below has 58 mm and cut off, hence 48 and a three-byte ending.
        Pagina(ImprimirBluetooth(), 70, new byte[]{29, 86, 66, 10, 13, 0});

        //A930: EMBUTIDA NUM ENDEREÇO BLUETOOTH FIXO
        Voltar(Escolher(R.id.CfRdbPOS, 0, true, false));
        // Voltar reset ShadowBluetoothDevice, so this reconnection to the fixed address gets a
        // fresh socket.
        Esperar(this::Conectou);
        Pagina(ImprimirBluetooth(), 48, new byte[]{10, 13, 0});
    }

    /**
     * Toca Impressão e lê o soquete da nova conexão: o Robolectric dá o mesmo soquete a todas até
     * o reset, e um soquete fechado não conecta de novo.
     */
    private ByteArrayOutputStream ImprimirBluetooth() throws Exception
    {
        ShadowBluetoothDevice.reset();
        BluetoothSocket Soquete = Adaptador.getRemoteDevice(MAC).createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Reading starts before the menu tap, so bytes are collected from the first write on.
        ByteArrayOutputStream Recebido = Drenar(shadowOf(Soquete).getOutputStreamSink());
        MenuLateral(Tela, R.id.MnDrImpressao);
        return Recebido;
    }

    @Test
    public void TesteSaiNoUsbPorBulk() throws Exception
    {
        Tela = Entrar(COBRADOR, SENHA_COBRADOR);
        Usb();
        Voltar(Escolher(R.id.CfRdbUSB, 0, true, false));
        Esperar(this::Conectou);

        // Clears the toast from the choice, so the next wait needs a fresh connected toast raised
        // by the print tap.
        ShadowToast.reset();
        MenuLateral(Tela, R.id.MnDrImpressao);
        Esperar(this::Conectou);
        // The USB printer's private connection field is read by reflection; its shadow exposes the
        // bytes sent as an outgoing stream.
        UsbDeviceConnection Conexao = ReflectionHelpers.getField(App.IPrinter, "connection");
        // The 58 mm paper chosen above gives 48-byte bands.
        Pagina(Drenar(shadowOf(Conexao).getOutgoingDataStream()), 48, new byte[]{10, 13, 0});
    }

    @Test
    public void TesteSaiNasImpressorasEmbutidas() throws Exception
    {
        Tela = Entrar(COBRADOR, SENHA_COBRADOR);
        // Each Servico call makes bindService with that package and action return the given
        // binder; posmanager is instead registered with ServiceManager.
        Servico("net.nyx.printerservice", "net.nyx.printerservice.IPrinterService", new printerservice.PrinterService.Stub());
        Servico("com.iposprinter.iposprinterservice", "com.iposprinter.iposprinterservice.IPosPrintService", new posservice.PosPrintService.Stub());
        ShadowServiceManager.addBinderService("posmanager", posmanager.PosManager.class, new posmanager.PosManager.PosManagerStub());

        //POSIÇÃO NA LISTA DE Devices E A PÁGINA GUARDADA PELO SUBSTITUTO
        Object[][] Modelos =
        {
            {2, (Supplier<File>) () -> deviceservice.PrinterDevice.Pagina},
            {6, (Supplier<File>) () -> printerservice.PrinterService.Stub.Pagina},
            {1, (Supplier<File>) () -> session.PrintSession.Pagina},
            {7, (Supplier<File>) () -> posmanager.PosManager.PosManagerStub.Pagina},
            {3, (Supplier<File>) () -> posservice.PosPrintService.Stub.Pagina},
        };
        // Each row holds a position in the POS list and a getter for the static field where that
        // model's service keeps the last page file.
        for (Object[] Modelo : Modelos)
        {
            @SuppressWarnings("unchecked") Supplier<File> Pagina = (Supplier<File>) Modelo[1];
            // Keeps the previous File, so the wait below needs a different object rather than a
            // page left from an earlier row or test.
            File Anterior = Pagina.get();
            Voltar(Escolher(R.id.CfRdbPOS, (int) Modelo[0], true, false));
            MenuLateral(Tela, R.id.MnDrImpressao);
            Aguardar(() -> Pagina.get() != null && Pagina.get() != Anterior);
            byte[] Png = Files.readAllBytes(Pagina.get().toPath());
            // Bytes 0 to 3 must be the PNG signature, and bytes 16 to 19 (the IHDR width, read
            // big-endian by Inteiro) must be 384 pixels; the message names the model that failed.
            assertEquals("modelo " + App.Config.Printer.Modelo, 0x89504E47, Inteiro(Png, 0));
            assertEquals("modelo " + App.Config.Printer.Modelo, 384, Inteiro(Png, 16));
        }
    }

    @Test
    public void TecnicoSemCobrancasTambemConecta()
    {
        // A technician with no charges still gets the connected toast after choosing Bluetooth.
        Tela = Entrar(TECNICO, SENHA_TECNICO);
        Voltar(Escolher(R.id.CfRdbBluetooth, 0, true, false));
        Esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(Conectou());
    }

    @Test
    public void ImpressoraIndisponivelAvisa() throws Exception
    {
        Tela = Entrar(COBRADOR, SENHA_COBRADOR);
        //S1000 SEM A BIBLIOTECA NATIVA
        Voltar(Escolher(R.id.CfRdbPOS, 4, true, false));
        // Position 4 of the POS list cannot load its native library here, so the choice ends in
        // the unavailable toast instead of the connected one.
        Esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Contexto.getString(R.string.ImpressoraNaoDisponivel), ShadowToast.getTextOfLatestToast());

        //BLUETOOTH SEM O APARELHO AO ALCANCE: O SOQUETE FECHADO NA DESCONEXÃO NÃO CONECTA MAIS
        Voltar(Escolher(R.id.CfRdbBluetooth, 0, true, false));
        Esperar(this::Conectou);
        ShadowToast.reset();
        // The first connect used the fresh socket made available by Voltar's reset. This tap
        // reconnects without a reset and gets the unavailable toast.
        MenuLateral(Tela, R.id.MnDrImpressao);
        Esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Contexto.getString(R.string.ImpressoraNaoDisponivel), ShadowToast.getTextOfLatestToast());
    }

    private boolean Conectou()
    {
        // False when no toast has been shown, since equals(null) is false.
        return Contexto.getString(R.string.ImpressoraConectada).equals(ShadowToast.getTextOfLatestToast());
    }

    private Activity Abrir()
    {
        // Proxima takes the next intent Tela started, so any earlier intent left in the queue
        // would be returned instead.
        MenuLateral(Tela, R.id.MnDrConfiguracoes);
        return Proxima(Tela);
    }

    /**
     * Abre Configuracoes pelo menu, marca o tipo, escolhe o item de Devices e o papel.
     */
    private Activity Escolher(int tipo, int item, boolean papel58, boolean corta)
    {
        Activity Config = Abrir();
        // Clicking the type may start activities; the loop below discards every queued intent so
        // that Proxima returns the Devices screen.
        Config.findViewById(tipo).performClick();
        while (shadowOf(Config).getNextStartedActivity() != null);
        Config.findViewById(R.id.CfBtnImpressora).performClick();
        Activity Devices = Proxima(Config);
        ListView Itens = Devices.findViewById(R.id.paired_devices);
        // Passes the adapter-built row, with position and id both equal to item.
        Itens.performItemClick(Itens.getAdapter().getView(item, null, Itens), item, item);
        // Devices finishes on the pick; Devolver asserts that and hands its result to Config.
        Devolver(Config, Devices);
        // POS choices leave the paper, cut and accumulate controls as they are; for other types
        // accumulate is always switched on.
        if (tipo != R.id.CfRdbPOS)
        {
            ((CompoundButton) Config.findViewById(papel58 ? R.id.CfRdbCinco : R.id.CfRdbOito)).setChecked(true);
            ((CompoundButton) Config.findViewById(R.id.CfSwtCortaPapel)).setChecked(corta);
            ((CompoundButton) Config.findViewById(R.id.CfSwtAcumulado)).setChecked(true);
        }
        return Config;
    }

    /**
     * Sai de Configuracoes pelo voltar e entrega o resultado à Principal.
     */
    private void Voltar(Activity config)
    {
        // Both resets come before the back key. The toast check afterwards then sees only what
        // this return causes, and the Bluetooth reconnect it triggers gets a new socket.
        ShadowToast.reset();
        ShadowBluetoothDevice.reset();
        // The back key makes Configuracoes finish with its result; Devolver then asserts
        // isFinishing and delivers it.
        config.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Devolver(Tela, config);
    }

    private void Usb() throws Exception
    {
        // One printer-class interface with a single bulk OUT endpoint (address 1, 64-byte
        // packets), placed inside one configuration.
        UsbInterface Interface = new UsbInterface(0, 0, "Impressora", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        Interface.setEndpoints(new Parcelable[]{new UsbEndpoint(UsbConstants.USB_DIR_OUT | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration Configuracao = new UsbConfiguration(1, "Impressora", 0, 0);
        Configuracao.setInterfaces(new Parcelable[]{Interface});
        // Vendor 1155 and product 22304 are the values the stored "VID|PID" and the button label
        // are checked against; the serial reader returns "1".
        UsbDevice Dispositivo = new UsbDevice.Builder("/dev/bus/usb/001/002", 1155, 22304, 0, 0, 0, "Fabricante", "Impressora", "1.0",
            new UsbConfiguration[]{Configuracao}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub()
        {
            @Override
            public String getSerial(String pacote)
            {
                return "1";
            }
        });
        // The second argument true grants permission for the device, so the app can open it
        // without a permission request.
        shadowOf((UsbManager) Contexto.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(Dispositivo, true);
    }

    private void Servico(String pacote, String acao, IBinder servico)
    {
        // Matches an intent with this action and package, so the app's bindService reaches the
        // binder passed in.
        shadowOf(Contexto).setComponentNameAndServiceForBindServiceForIntent(new Intent(acao).setPackage(pacote), new ComponentName(pacote, acao), servico);
    }

    /**
     * Lê o que a impressora envia numa outra linha de execução: o tubo do Robolectric para quem
     * escreve quando enche.
     */
    private static ByteArrayOutputStream Drenar(InputStream entrada)
    {
        ByteArrayOutputStream Recebido = new ByteArrayOutputStream();
        // Daemon thread that reads until end of stream or any exception, so a stream that never
        // closes does not keep the JVM running.
        Thread Leitor = new Thread(() ->
        {
            byte[] Bloco = new byte[4096];
            try
            {
                // Each block is appended under the same lock Pagina takes before copying the
                // buffer.
                for (int n; (n = entrada.read(Bloco)) >= 0; )
                    synchronized (Recebido)
                    {
                        Recebido.write(Bloco, 0, n);
                    }
            }
            catch (Exception ignorada)
            {
            }
        });
        Leitor.setDaemon(true);
        Leitor.start();
        return Recebido;
    }

    /**
     * Espera a página inteira: faixas "GS v 0" com a largura do papel em bytes, depois o fim.
     */
    private static void Pagina(ByteArrayOutputStream recebido, int largura, byte[] fim) throws InterruptedException
    {
        Aguardar(() ->
        {
            synchronized (recebido)
            {
                byte[] Dados = recebido.toByteArray();
                int p = 0;
                // Walks the bands. Each has an 8-byte header, and its data size is the width byte
                // at index 4 times the little-endian height at indexes 6 and 7. For example, width
                // 48 and height 24 advance p by 8 + 1152 = 1160.
                while (p + 8 <= Dados.length && Dados[p] == 29 && Dados[p + 1] == 118)
                    p += 8 + (Dados[p + 4] & 0xFF) * ((Dados[p + 6] & 0xFF) + 256 * (Dados[p + 7] & 0xFF));
                // Done once at least one band was seen and the rest is at least as long as the
                // ending. A band still arriving pushes p past the end, so the difference is
                // negative and the wait goes on.
                return p > 0 && Dados.length - p >= fim.length;
            }
        });
        byte[] Dados = recebido.toByteArray();
        // The first header must carry mode 0 and the width as its low byte; the ending is compared
        // with the last bytes received.
        assertArrayEquals(new byte[]{29, 118, 48, 0, (byte) largura, 0}, java.util.Arrays.copyOf(Dados, 6));
        assertArrayEquals(fim, java.util.Arrays.copyOfRange(Dados, Dados.length - fim.length, Dados.length));
    }

    /**
     * Como Esperar, com mais prazo: a primeira página desenhada no processo carrega as classes
     * gráficas e demora.
     */
    private static void Aguardar(BooleanSupplier condicao) throws InterruptedException
    {
        // Idles the main looper every 20 ms for up to 60 seconds. Esperar then gives one more
        // bounded wait and fails with its assertion if the condition still does not hold.
        for (long Fim = System.currentTimeMillis() + 60000; !condicao.getAsBoolean() && System.currentTimeMillis() < Fim; Thread.sleep(20))
            Idle();
        Esperar(condicao);
    }

    private static int Inteiro(byte[] b, int i)
    {
        // Reads b[i..i+3] as a big-endian 32-bit int; for example, bytes 0, 0, 1, 128 give 256 +
        // 128 = 384.
        return ((b[i] & 0xFF) << 24) | ((b[i + 1] & 0xFF) << 16) | ((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF);
    }
}
