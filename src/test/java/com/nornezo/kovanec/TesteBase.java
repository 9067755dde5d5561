package com.nornezo.kovanec;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.navigation.NavigationView;

import com.nornezo.kovanec.activity.MainActivity;
import com.nornezo.kovanec.activity.Principal;
import com.nornezo.kovanec.dados.AppDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import cobrador.ServidorCobrador;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base dos testes: o substituto do servidor numa porta livre de 127.0.0.1, o estado estático do
 * app zerado e os passos que um usuário faz (login, diálogos, telas que se abrem).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase
{
    //USUÁRIOS DE stubs/server/dados.json
    protected static final String COBRADOR = "KV00000000000001", TECNICO = "KV00000000000002", PREMIOS = "KV00000000000003";
    protected static final String SENHA_COBRADOR = "cobra123", SENHA_TECNICO = "tecnico22", SENHA_PREMIOS = "premio33";

    protected ServidorCobrador Servidor;
    /**
     * O controle da tela que Proxima criou por último, para recriá-la como num giro da tela.
     */
    protected ActivityController<? extends Activity> Ultima;
    protected Application Contexto;

    @Before
    public void IniciarServidor() throws Exception
    {
        Servidor = ServidorCobrador.Iniciar(0, "stubs/server/dados.json");
        Contexto = RuntimeEnvironment.getApplication();

        //ESTADO ESTÁTICO DO APP COMO NUM PROCESSO NOVO
        App.Reseta();
        App.Servidor = "";
        App.Teste = false;
        App.IPrinter = null;
        App.Config.Biometria = "";
        App.Config.Printer.Impressora = 1;
        App.Config.Printer.Nome = "";
        App.Config.Printer.MAC = "";
        App.Config.Printer.Modelo = 0;
        App.Config.Printer.Papel58 = true;
        App.Config.Printer.CortaPapel = false;
        App.Config.Printer.Acumulado = false;
        App.Config.Compartilhar.WhatsApp = false;
        App.Config.Valor.Direita = false;

        //O FileProvider GUARDA AS PASTAS DO PRIMEIRO TESTE QUE O USOU; CADA TESTE TEM AS SUAS
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();

        //APARELHO: GPS LIGADO E LOCALIZAÇÃO PERMITIDA
        shadowOf((LocationManager) Contexto.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Contexto).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Serial(COBRADOR);
    }

    @After
    public void PararServidor()
    {
        Servidor.Parar();
    }

    protected String Url()
    {
        return "http://127.0.0.1:" + Servidor.Porta();
    }

    /**
     * ANDROID_ID do aparelho: no Android Settings.System o lê de Settings.Secure, no Robolectric não.
     */
    protected void Serial(String serial)
    {
        Settings.System.putString(Contexto.getContentResolver(), Settings.Secure.ANDROID_ID, serial);
    }

    /**
     * Abre o login com o servidor já salvo e espera a verificação de versão liberar o botão.
     */
    protected MainActivity Login()
    {
        new AppDAO(Contexto).Servidor(Url());
        MainActivity Main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Esperar(() -> Main.findViewById(R.id.MnBtnEntrar).isEnabled());
        return Main;
    }

    /**
     * Faz o login pela tela e segue até a Principal, recusando a oferta de biometria.
     */
    protected Principal Entrar(String serial, String senha)
    {
        Serial(serial);
        MainActivity Main = Login();
        ((EditText) Main.findViewById(R.id.MnEdtSenha)).setText(senha);
        Main.findViewById(R.id.MnBtnEntrar).performClick();
        Activity Tela = Proxima(Main);
        Esperar(() -> Dialogo() != null || shadowOf(Tela).peekNextStartedActivity() != null);
        if (Dialogo() != null)
            Botao(AlertDialog.BUTTON_NEGATIVE);
        return (Principal) Proxima(Tela);
    }

    /**
     * Cria a atividade que a tela iniciou por último.
     */
    protected Activity Proxima(Activity tela)
    {
        Esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        Intent Intent = shadowOf(tela).getNextStartedActivity();
        assertTrue("nenhuma tela iniciada", Intent != null);
        try
        {
            Ultima = Robolectric.buildActivity(Class.forName(Intent.getComponent().getClassName()).asSubclass(Activity.class), Intent).setup();
            return Ultima.get();
        }
        catch (ClassNotFoundException e)
        {
            throw new AssertionError(e);
        }
    }

    /**
     * Roda a fila principal enquanto as tarefas em segundo plano andam, até a condição valer.
     */
    protected static void Esperar(BooleanSupplier condicao)
    {
        for (int i = 0; i < 300 && !condicao.getAsBoolean(); i++)
        {
            Idle();
            if (condicao.getAsBoolean())
                return;
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
        Idle();
        assertTrue("a condição esperada não aconteceu", condicao.getAsBoolean());
    }

    protected static void Idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * O diálogo aberto por último, ou null se não há um à mostra.
     */
    protected static AlertDialog Dialogo()
    {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    protected static String TextoDialogo()
    {
        Esperar(() -> Dialogo() != null);
        TextView Mensagem = Dialogo().findViewById(android.R.id.message);
        return Mensagem == null ? "" : Mensagem.getText().toString();
    }

    protected static void Botao(int botao)
    {
        Esperar(() -> Dialogo() != null);
        Dialogo().getButton(botao).performClick();
        Idle();
    }

    protected static String Texto(Activity tela, int id)
    {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    protected static void Digitar(Activity tela, int id, String texto)
    {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    /**
     * Toca o item da posição dada no último PopupMenu aberto (a lista da janela do popup).
     */
    protected void Popup(int posicao)
    {
        Idle();
        ((ListView) shadowOf(Contexto).getLatestPopupWindow().getContentView()).performItemClick(null, posicao, 0);
        Idle();
    }

    /**
     * Entrega à tela o resultado com que a tela que ela iniciou terminou.
     */
    protected static void Devolver(Activity tela, Activity filha)
    {
        assertTrue("a tela não terminou", filha.isFinishing());
        shadowOf(tela).receiveResult(filha.getIntent(), shadowOf(filha).getResultCode(), shadowOf(filha).getResultIntent());
        Idle();
    }

    /**
     * Toca um item do menu lateral da Principal.
     */
    protected static void MenuLateral(Principal tela, int id)
    {
        ((NavigationView) tela.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        Idle();
    }
}
