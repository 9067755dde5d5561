/*
 * Edits point-of-sale terminals and their chips through the technician's POS screens, checking
 * validation, the locally stored copy kept when the server cannot be reached, and what the fake
 * server ends with. AbrirPOSs logs in and opens the POS list into the Tela field, and AbrirPOS
 * opens one row from it. Chip edits go through OpcaoChip and SalvarChip, which fills the chip
 * activity started by the step before it.
 */
package com.nornezo.kovanec.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nornezo.kovanec.App;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.TesteBase;
import com.nornezo.kovanec.dados.POSDAO;
import com.nornezo.kovanec.entidade.POSDTO;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class POSTest extends TesteBase
{
    /**
     * Main screen holding the POS list; set by AbrirPOSs or by a test's own login, and read by
     * AbrirPOS.
     */
    private Principal Tela;

    /**
     * Login do técnico e POSs pelo menu lateral.
     */
    private void AbrirPOSs()
    {
        Tela = Entrar(TECNICO, SENHA_TECNICO);
        MenuLateral(Tela, R.id.MnDrPOS);
    }

    private POS AbrirPOS(int linha)
    {
        ListView Lista = Tela.findViewById(R.id.PsLvwLista);
        // Waits until row linha exists, since getChildAt returns null for rows that are not laid
        // out.
        Esperar(() -> Lista.getChildCount() > linha);
        Lista.performItemClick(Lista.getChildAt(linha), linha, linha);
        // The local Tela shadows the field, so this.Tela names the main screen that started the
        // POS activity.
        POS Tela = (POS) Proxima(this.Tela);
        Idle();
        return Tela;
    }

    /**
     * Opção do botão do chip da linha dada: 0 Alterar, 1 Excluir.
     */
    private void OpcaoChip(POS pos, int linha, int opcao)
    {
        ((ListView) pos.findViewById(R.id.PsLvwChips)).getChildAt(linha).findViewById(R.id.PsIgbOpcao).performClick();
        Popup(opcao);
    }

    private void SalvarChip(POS pos, String nome, String serial)
    {
        // Takes the activity started just before, whether by MnPsAdicionar or by the Alterar
        // option.
        Activity Chip = Proxima(pos);
        Digitar(Chip, R.id.ChEdtNome, nome);
        Digitar(Chip, R.id.ChEdtSerial, serial);
        shadowOf(Chip).clickMenuItem(R.id.MnConfirmar);
        // A refused chip form stays open and Devolver runs only when it closed, so the same helper
        // serves both valid and invalid input.
        if (Chip.isFinishing())
            Devolver(pos, Chip);
    }

    private static String Chip(JsonArray chips, int indice, String campo)
    {
        // Reads one string field of one chip from a server JSON array.
        return chips.get(indice).getAsJsonObject().get(campo).getAsString();
    }

    @Test
    public void POSComChipsAlteradosFicaNoServidor()
    {
        AbrirPOSs();
        POS Pos = AbrirPOS(1); // P02: chips Claro (2) e TIM (3)
        Digitar(Pos, R.id.PsEdtNome, "Padaria Central Nova");

        shadowOf(Pos).clickMenuItem(R.id.MnPsAdicionar);
        // Adds Oi after Claro and TIM, renames row 0 to Claro 5G, then deletes row 1, TIM, after
        // its confirmation dialog, leaving two chips.
        SalvarChip(Pos, "Oi", "8955400000000000004");
        OpcaoChip(Pos, 0, 0);
        SalvarChip(Pos, "Claro 5G", "8955200000000000009");
        OpcaoChip(Pos, 1, 1);
        assertTrue(TextoDialogo().contains("TIM"));
        Botao(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, ((ListView) Pos.findViewById(R.id.PsLvwChips)).getAdapter().getCount());

        //SEM SERVIDOR A ALTERAÇÃO FICA GRAVADA
        App.Servidor = "http://127.0.0.1:1";
        // Port 1 on loopback makes the send fail, so the change is kept as one POSDAO record.
        shadowOf(Pos).clickMenuItem(R.id.MnPsConfirmar);
        Devolver(Tela, Pos);
        Esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, new POSDAO(Contexto).Quantidade());

        //REABERTO, CADA CHIP APARECE UMA VEZ, COM A ALTERAÇÃO
        App.Servidor = Url();
        // The reopened POS combines the stored change with the server's data; each chip must
        // appear once, and row 0 must show the new name.
        Pos = AbrirPOS(1);
        ListView LvwChips = Pos.findViewById(R.id.PsLvwChips);
        assertEquals(2, LvwChips.getChildCount());
        assertEquals("Claro 5G", ((TextView) LvwChips.getChildAt(0).findViewById(R.id.PsTvwOperadora)).getText().toString());
        OpcaoChip(Pos, 0, 0);
        // A second change, to Claro 5G's serial, on top of the stored one.
        SalvarChip(Pos, "Claro 5G", "8955200000000000010");

        shadowOf(Pos).clickMenuItem(R.id.MnPsConfirmar);
        Devolver(Tela, Pos);
        // The wait ends once the record is sent and the app's POS list holds the new name.
        Esperar(() -> new POSDAO(Contexto).Quantidade() == 0 && "Padaria Central Nova".equals(App.POSs.get(1).Nome));

        JsonObject P02 = Servidor.Estado().getAsJsonArray("POSs").get(1).getAsJsonObject();
        assertEquals("Padaria Central Nova", P02.get("Nome").getAsString());
        JsonArray Chips = P02.getAsJsonArray("Chips");
        assertEquals(2, Chips.size());
        // The server keeps the chips in list order with the latest serial.
        assertEquals("Claro 5G 8955200000000000010 Oi 8955400000000000004", String.join(" ", Chip(Chips, 0, "Nome"), Chip(Chips, 0, "Serial"),
                Chip(Chips, 1, "Nome"), Chip(Chips, 1, "Serial")));
        assertEquals(2, App.POSs.get(1).Chips.size());
    }

    @Test
    public void SairDosPOSsDuranteASincronizacao() throws Exception
    {
        Tela = Entrar(TECNICO, SENHA_TECNICO);
        POSDTO Pendente = new POSDTO();
        // A pending record with ID 1 gives the interrupted sync something left to report.
        Pendente.ID = 1;
        new POSDAO(Contexto).Inserir(Pendente);
        //UM SERVIDOR QUE ACEITA A CONEXÃO E SÓ A DERRUBA AO FECHAR
        ServerSocket Mudo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Port 0 asks for any free port; accept is never called, so the request gets no reply.
        App.Servidor = "http://127.0.0.1:" + Mudo.getLocalPort();
        // With the cached list emptied, opening the POS screen is asserted to start a refresh.
        App.POSs.clear();
        MenuLateral(Tela, R.id.MnDrPOS);
        assertTrue(((SwipeRefreshLayout) Tela.findViewById(R.id.PsSrlLista)).isRefreshing());
        // Leaves for another drawer screen while the request still hangs.
        MenuLateral(Tela, R.id.MnDrGerarSenha);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        //A SINCRONIZAÇÃO TERMINA COM OS POSs JÁ FORA DA TELA E AVISA A PRINCIPAL DO PENDENTE
        shadowOf(Contexto).clearBroadcastIntents();
        // Broadcasts are cleared just before closing, so only those sent after the sync ends are
        // matched below.
        Mudo.close();
        // The expected action string is the main activity's class name.
        Esperar(() -> shadowOf(Contexto).getBroadcastIntents().stream().anyMatch(i -> "com.nornezo.kovanec.activity.Principal".equals(i.getAction())));
    }

    @Test
    public void CamposDoPOSEDoChipSaoValidados()
    {
        AbrirPOSs();
        POS Pos = AbrirPOS(0);

        //CHIP SEM NOME E SERIAL
        shadowOf(Pos).clickMenuItem(R.id.MnPsAdicionar);
        // An empty name and serial are refused, and the chip form stays open.
        SalvarChip(Pos, "", "");
        assertEquals(Contexto.getString(R.string.PreenchaFormulario), TextoDialogo());
        Botao(AlertDialog.BUTTON_POSITIVE);

        //SEM ALTERAÇÃO FECHA SEM GRAVAR
        shadowOf(Pos).clickMenuItem(R.id.MnPsConfirmar);
        // With no changes, confirming finishes with RESULT_CANCELED and stores nothing.
        assertTrue(Pos.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(Pos).getResultCode());
        Devolver(Tela, Pos);

        //CAMPOS CURTOS
        Pos = AbrirPOS(0);
        Digitar(Pos, R.id.PsEdtNome, "ab");
        Digitar(Pos, R.id.PsEdtModelo, "x");
        Digitar(Pos, R.id.PsEdtSerial, "123");
        Digitar(Pos, R.id.PsEdtTelefone, "12345");
        shadowOf(Pos).clickMenuItem(R.id.MnPsConfirmar);
        // All four field errors come back together, joined by blank lines, in field order.
        assertEquals(String.join("\n\n", Contexto.getString(R.string.NomeInvalido), Contexto.getString(R.string.ModeloInvalido),
                Contexto.getString(R.string.SerialInvalido), Contexto.getString(R.string.TelefoneInvalido)), TextoDialogo());
        assertTrue(!Pos.isFinishing());
        // The refused POS stays open with nothing stored.
        assertEquals(0, new POSDAO(Contexto).Quantidade());
    }
}
