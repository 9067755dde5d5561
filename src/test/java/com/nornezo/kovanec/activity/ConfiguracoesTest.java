/*
 * Drives the settings screen through Robolectric, with each test logging in and opening the screen
 * from the side menu through Abrir. One test changes two choices and leaves through the home
 * button. It then checks the choices in App.Config, reloaded by AppDAO, and on a reopened screen.
 * Another test feeds the password-change dialog a table of inputs and checks each message and the
 * password the fake server holds. The last publishes a newer version on the server during login
 * and follows the update button to a download intent.
 */
package com.nornezo.kovanec.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.TesteBase;
import com.nornezo.kovanec.dados.AppDAO;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfiguracoesTest extends TesteBase
{
    /**
     * Opens the settings screen from the given main screen's side menu and returns what Proxima
     * hands back, cast to Configuracoes. Tests call it again to reopen the screen after it has
     * finished.
     */
    private Configuracoes Abrir(Principal principal)
    {
        MenuLateral(principal, R.id.MnDrConfiguracoes);
        return (Configuracoes) Proxima(principal);
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals texto exactly.
     * A view is checked before its children, and children in index order; null comes back when
     * nothing matches. The loop condition rechecks instanceof ViewGroup, so a plain view skips the
     * loop and falls through to null.
     */
    private static View PorTexto(View vista, String texto)
    {
        if (vista instanceof TextView && texto.contentEquals(((TextView) vista).getText()))
            return vista;
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++)
        {
            View Achada = PorTexto(((ViewGroup) vista).getChildAt(i), texto);
            if (Achada != null)
                return Achada;
        }
        return null;
    }

    @Test
    public void ChavesFicamGravadasAoSair()
    {
        Principal Principal = Entrar(COBRADOR, SENHA_COBRADOR);
        Configuracoes Tela = Abrir(Principal);
        //MESMA VERSÃO: SEM ATUALIZAR
        assertEquals(View.GONE, Tela.findViewById(R.id.CfBtnAtualizar).getVisibility());

        // One click flips the WhatsApp switch and one selects the right-alignment radio. The home
        // item then finishes the screen, which is where the checks below expect the choices to be
        // written.
        Tela.findViewById(R.id.CfSwtWhatApp).performClick();
        Tela.findViewById(R.id.CfRdbDireita).performClick();
        shadowOf(Tela).clickMenuItem(android.R.id.home);
        assertTrue(Tela.isFinishing());

        //LIDAS DE VOLTA DO BANCO
        App.Config.Compartilhar.WhatsApp = false;
        // The in-memory values are overwritten with the opposite of what was chosen, and Biometria
        // with an empty string. The asserts after AppDAO.Configuracoes therefore pass only if that
        // call reloaded them from the database.
        App.Config.Valor.Direita = false;
        App.Config.Biometria = "";
        new AppDAO(Contexto).Configuracoes();
        assertTrue(App.Config.Compartilhar.WhatsApp);
        assertTrue(App.Config.Valor.Direita);
        assertEquals("0", App.Config.Biometria);

        //A TELA REABERTA MOSTRA O QUE FOI GRAVADO
        Tela = Abrir(Principal);
        assertTrue(((CompoundButton) Tela.findViewById(R.id.CfSwtWhatApp)).isChecked());
        assertTrue(((CompoundButton) Tela.findViewById(R.id.CfRdbDireita)).isChecked());
        assertFalse(((CompoundButton) Tela.findViewById(R.id.CfRdbLivre)).isChecked());
        Tela.findViewById(R.id.CfSwtWhatApp).performClick();
        Tela.findViewById(R.id.CfRdbLivre).performClick();
        shadowOf(Tela).clickMenuItem(android.R.id.home);
        new AppDAO(Contexto).Configuracoes();
        assertFalse(App.Config.Compartilhar.WhatsApp);
        assertFalse(App.Config.Valor.Direita);
    }

    @Test
    public void TrocarSenhaConfereCamposEValeNoProximoLogin()
    {
        Configuracoes Tela = Abrir(Entrar(COBRADOR, SENHA_COBRADOR));
        PorTexto(Tela.getWindow().getDecorView(), Tela.getString(R.string.TrocarSenha)).performClick();
        AlertDialog Troca = Dialogo();

        //OS TRÊS CAMPOS, NA ORDEM, SEM IR AO SERVIDOR
        String[][] Casos = {
            { "abc", "nova1234", "nova1234", Tela.getString(R.string.SenhaInvalida) },
            { SENHA_COBRADOR, "ab", "ab", Tela.getString(R.string.NovaSenhaInvalida) },
            { SENHA_COBRADOR, "nova1234", "nova4321", Tela.getString(R.string.SenhasNaoConferem) },
            { "errada1", "nova1234", "nova1234", Tela.getString(R.string.ErroTrocarSenha) },
            { SENHA_COBRADOR, "nova1234", "nova1234", Tela.getString(R.string.SenhaAlterada) } };
        // Each row holds the current password, the new one, the confirmation and the expected
        // dialog text. The fourth row has a well-formed but wrong current password, so the server
        // refuses it. Only the last row succeeds, and the loop reopens the dialog whenever the
        // previous row left it closed.
        for (String[] Caso : Casos)
        {
            if (!Troca.isShowing())
            {
                PorTexto(Tela.getWindow().getDecorView(), Tela.getString(R.string.TrocarSenha)).performClick();
                Troca = Dialogo();
            }
            ((EditText) Troca.findViewById(R.id.DsEdtSenha)).setText(Caso[0]);
            ((EditText) Troca.findViewById(R.id.DsEdtNovaSenha)).setText(Caso[1]);
            ((EditText) Troca.findViewById(R.id.DsEdtConfirmarSenha)).setText(Caso[2]);
            Troca.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The wait covers the server round trip before the message dialog is read.
            Esperar(() -> Dialogo() != null && TextoDialogo().length() > 0);
            assertEquals(Caso[3], TextoDialogo());
            // Dismisses the message. The server check that follows compares Caso with Casos[4] by
            // reference, which holds only on the last row, so the old password must survive every
            // earlier row.
            Botao(AlertDialog.BUTTON_POSITIVE);
            //A SENHA ERRADA NÃO MUDA NADA NO SERVIDOR
            assertEquals(Caso == Casos[4] ? "nova1234" : SENHA_COBRADOR, Servidor.Estado().getAsJsonArray("Usuarios").get(0).getAsJsonObject().get("Senha").getAsString());
        }
        assertEquals("nova1234", App.Login.Senha);
        assertFalse(Troca.isShowing());

        //O PEDIDO DE PERMISSÃO DO BLUETOOTH DA TELA FICA NA FILA DE TELAS INICIADAS
        while (shadowOf(Tela).getNextStartedActivity() != null);
        assertNotNull(Entrar(COBRADOR, "nova1234"));
    }

    @Test
    public void LoginComVersaoNovaMostraAtualizar()
    {
        //O SERVIDOR PUBLICA UMA VERSÃO NOVA ENTRE A VERIFICAÇÃO E O LOGIN
        Serial(COBRADOR);
        MainActivity Main = Login();
        // Makes the server's version one above the app's own.
        Servidor.Estado().addProperty("Versao", App.Versao + 1);
        Digitar(Main, R.id.MnEdtSenha, SENHA_COBRADOR);
        Main.findViewById(R.id.MnBtnEntrar).performClick();
        Activity Srv = Proxima(Main);
        // Waits until either a dialog shows or the intermediate activity starts the next one. If a
        // dialog appeared, it is declined before the main screen is taken.
        Esperar(() -> Dialogo() != null || shadowOf(Srv).peekNextStartedActivity() != null);
        if (Dialogo() != null)
            Botao(AlertDialog.BUTTON_NEGATIVE);
        Configuracoes Tela = Abrir((Principal) Proxima(Srv));

        assertEquals(View.VISIBLE, Tela.findViewById(R.id.CfBtnAtualizar).getVisibility());
        while (shadowOf(Tela).getNextStartedActivity() != null);
        // The storage permission is granted before the click, and the confirmation dialog is
        // expected right after it.
        shadowOf(Contexto).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Tela.findViewById(R.id.CfBtnAtualizar).performClick();
        assertEquals(Tela.getString(R.string.DesejaAtualizarAplicativo), TextoDialogo());
        Botao(AlertDialog.BUTTON_POSITIVE);
        Intent Baixar = shadowOf(Tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, Baixar.getAction());
        assertTrue(Baixar.getData().toString().endsWith(".apk"));
    }
}
