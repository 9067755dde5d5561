/*
 * Covers startup and login through Robolectric. That includes the launcher entry resolved from the
 * manifest, the Sobre screen that stores the server address, the version check, and the password
 * and location steps that come before the main screen. Each test first sets permissions, GPS state
 * or the fake server's data, then drives the activities and answers dialogs through the TesteBase
 * helpers. Salvar and Senha type into a screen's field and fire its action, as a user would.
 */
package com.nornezo.kovanec.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.TesteBase;
import com.nornezo.kovanec.dados.AppDAO;
import com.nornezo.kovanec.dados.POSDAO;
import com.nornezo.kovanec.entidade.POSDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InicioTest extends TesteBase
{
    @Test
    public void LauncherDoManifestoAbreSobreSemServidor() throws Exception
    {
        // Resolving an explicit MAIN/LAUNCHER intent limited to this package checks the manifest
        // entry, not only the class.
        Intent Launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Contexto.getPackageName());
        ResolveInfo Info = Contexto.getPackageManager().resolveActivity(Launcher, 0);
        assertEquals(MainActivity.class.getName(), Info.activityInfo.name);

        // With no server stored, MainActivity starts Sobre for a result. That same intent is then
        // used to build Sobre with its extras.
        Activity Main = Robolectric.buildActivity(MainActivity.class, Launcher).setup().get();
        Intent Pedido = shadowOf(Main).getNextStartedActivityForResult().intent;
        assertEquals(Sobre.class.getName(), Pedido.getComponent().getClassName());

        //SOBRE: VERSÃO E SERIAL; O ENDEREÇO DIGITADO É GUARDADO EM MINÚSCULAS
        Sobre Tela = Robolectric.buildActivity(Sobre.class, Pedido).setup().get();
        assertEquals("Versão 2.4.1.11", Texto(Tela, R.id.SbTvwVersao));
        assertEquals(COBRADOR, Texto(Tela, R.id.SbTvwSerial));
        Salvar(Tela, Url().replace("http", "HTTP"));
        assertEquals(Activity.RESULT_OK, shadowOf(Tela).getResultCode());
        assertEquals(Url(), new AppDAO(Contexto).Servidor());

        //O RESULTADO OK FAZ A VERIFICAÇÃO DE VERSÃO, QUE LIBERA O LOGIN
        assertFalse(Main.findViewById(R.id.MnBtnEntrar).isEnabled());
        // Feeding RESULT_OK back to MainActivity starts the version check, which enables the login
        // button once it completes.
        shadowOf(Main).receiveResult(Pedido, Activity.RESULT_OK, null);
        Esperar(() -> Main.findViewById(R.id.MnBtnEntrar).isEnabled());
    }

    @Test
    public void SobreSoApagaDadosQuandoOServidorMudaEEntraEmModoTeste()
    {
        // A server address and one POS row are stored first, so the steps below can tell whether
        // Sobre wiped the data.
        new AppDAO(Contexto).Servidor(Url());
        new POSDAO(Contexto).Inserir(new POSDTO(1));

        Sobre Tela = Robolectric.buildActivity(Sobre.class).setup().get();
        // Saving the address already stored counts as no change: the result is CANCELED and the
        // POS row is kept. A different address, below, returns OK, leaves zero POS rows and
        // becomes the stored address.
        Salvar(Tela, Url());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(Tela).getResultCode());
        assertEquals(1, new POSDAO(Contexto).Quantidade());

        Tela = Robolectric.buildActivity(Sobre.class).setup().get();
        Salvar(Tela, "http://127.0.0.1:1");
        assertEquals(Activity.RESULT_OK, shadowOf(Tela).getResultCode());
        assertEquals(0, new POSDAO(Contexto).Quantidade());
        assertEquals("http://127.0.0.1:1", new AppDAO(Contexto).Servidor());

        Tela = Robolectric.buildActivity(Sobre.class).setup().get();
        // A long press on the logo closes Sobre with CANCELED and switches the app into test mode.
        // The asserts then check the static App fields that mode sets.
        assertTrue(Tela.findViewById(R.id.SbImgLogo).performLongClick());
        assertTrue(Tela.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(Tela).getResultCode());
        assertTrue(App.Teste);
        assertEquals("0123456789ABCDEF", App.Serial);
        assertEquals("https://teste.example", App.Servidor);
    }

    @Test
    public void VersaoAntigaOfereceAtualizacao()
    {
        // The server version is set before MainActivity starts, so the startup check sees it
        // immediately.
        Servidor.Estado().addProperty("Versao", 153);
        new AppDAO(Contexto).Servidor(Url());
        MainActivity Main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Contexto.getString(R.string.AtualizeApp), TextoDialogo());
        assertFalse(Main.findViewById(R.id.MnBtnEntrar).isEnabled());
        shadowOf(Contexto).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Botao(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(Main).getNextStartedActivity().getAction());
        assertTrue(Main.isFinishing());
    }

    @Test
    public void SenhaRecusadaPelaValidaEPeloServidor()
    {
        MainActivity Main = Login();

        //A VALIDA RECUSA: NADA VAI AO SERVIDOR
        Senha(Main, "abc");
        // abc is refused on the device. The dialog shows, the button stays enabled and no activity
        // is started.
        assertEquals(Contexto.getString(R.string.SenhaInvalida), TextoDialogo());
        assertTrue(Main.findViewById(R.id.MnBtnEntrar).isEnabled());
        assertNull(shadowOf(Main).getNextStartedActivity());
        Botao(AlertDialog.BUTTON_POSITIVE);

        //O SERVIDOR RECUSA: A MENSAGEM DELE E DE VOLTA AO LOGIN
        Senha(Main, "errada1");
        // errada1 passes the local check, so an activity is started to send it. The server's own
        // text is shown, and dismissing it finishes that activity and starts MainActivity again.
        Activity Tela = Proxima(Main);
        assertEquals("Senha inválida.", TextoDialogo());
        Botao(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Tela.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(Tela).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void PedidoDeLocalizacaoInterrompidoVoltaAoLogin()
    {
        shadowOf(Contexto).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity Main = Login();
        Senha(Main, SENHA_COBRADOR);
        Activity Tela = Proxima(Main);
        Esperar(() -> shadowOf(Tela).getLastRequestedPermission() != null);
        // Empty permission and result arrays are what Android delivers when a request is
        // interrupted. The screen must treat that as a refusal and go back to login.
        Tela.onRequestPermissionsResult(shadowOf(Tela).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals(MainActivity.class.getName(), shadowOf(Tela).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void LoginPedeLocalizacaoEGpsAntesDaPrincipal()
    {
        LocationManager Gps = (LocationManager) Contexto.getSystemService(Context.LOCATION_SERVICE);
        // GPS is off and the permissions are denied, so login has to pass both the permission
        // request and the GPS prompt.
        shadowOf(Gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Contexto).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity Main = Login();
        Senha(Main, SENHA_COBRADOR);
        Activity Tela = Proxima(Main);

        //PERMISSÃO DE LOCALIZAÇÃO
        Esperar(() -> shadowOf(Tela).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest Pedido = shadowOf(Tela).getLastRequestedPermission();
        // The shadow grants the permissions, then the callback receives two GRANTED codes, one for
        // each of the two permissions denied above.
        shadowOf(Contexto).grantPermissions(Pedido.requestedPermissions);
        Tela.onRequestPermissionsResult(Pedido.requestCode, Pedido.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });

        //GPS DESLIGADO: VAI ÀS CONFIGURAÇÕES E VOLTA COM ELE LIGADO
        assertEquals(Contexto.getString(R.string.ParaAtiveDispositivo), TextoDialogo());
        Botao(AlertDialog.BUTTON_POSITIVE);
        Intent Config = shadowOf(Tela).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Config.getAction());
        // The provider is switched on before the settings screen returns CANCELED, so moving on
        // depends on the GPS state, not on the result code.
        shadowOf(Gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Tela).receiveResult(Config, Activity.RESULT_CANCELED, null);

        //SINCRONIZA E, RECUSADA A BIOMETRIA, ABRE A PRINCIPAL
        Esperar(() -> Dialogo() != null && TextoDialogo().equals(Contexto.getString(R.string.GostariaBiometriaLogin)));
        Botao(AlertDialog.BUTTON_NEGATIVE);
        // Declining biometrics leads to Principal, with the fake server's five clients loaded and
        // the typed password kept in App.Login.
        assertTrue(Proxima(Tela) instanceof Principal);
        assertEquals(5, App.Clientes.size());
        assertEquals(SENHA_COBRADOR, App.Login.Senha);
    }

    /**
     * Types the address and fires IME_ACTION_GO on the field, the keyboard action that saves.
     * Every call expects Sobre to finish, whatever result it sets.
     */
    private static void Salvar(Sobre tela, String url)
    {
        EditText Url = tela.findViewById(R.id.SbEdtServidor);
        Url.setText(url);
        Url.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(tela.isFinishing());
    }

    /**
     * Fills the password field and taps the login button; what follows depends on the password and
     * the fake server.
     */
    private static void Senha(MainActivity main, String senha)
    {
        ((EditText) main.findViewById(R.id.MnEdtSenha)).setText(senha);
        main.findViewById(R.id.MnBtnEntrar).performClick();
    }
}
