/*
 * Drives maintenance, reinstallation and deactivation of a client's machines through the
 * technician's screens under Robolectric, then checks the fake server state and the local pending
 * store. The helpers share the Tela field: AbrirMaquinas logs in and sets it, and Maquinas(int)
 * and the tests reuse it later, so AbrirMaquinas must run first in each test. Each form is opened
 * by Opcao from the machine list, filled with Digitar, confirmed from its menu and handed back
 * with Devolver. Records stay pending in ManutencaoDAO until going back from the machine list or
 * the drawer's sync item sends them.
 */
package com.nornezo.kovanec.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nornezo.kovanec.App;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.TesteBase;
import com.nornezo.kovanec.dados.ManutencaoDAO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManutencaoTest extends TesteBase
{
    /**
     * Main screen from the last login; set by AbrirMaquinas and read by Maquinas(int) and by the
     * tests.
     */
    private Principal Tela;

    /**
     * Login do técnico (abre em Clientes) e as máquinas do cliente da linha dada.
     */
    private Maquinas AbrirMaquinas(int linha)
    {
        // Tela must be set here before Maquinas(linha) reads it; the login lands on the client
        // list.
        Tela = Entrar(TECNICO, SENHA_TECNICO);
        return Maquinas(linha);
    }

    /**
     * As máquinas do cliente da linha dada, com a lista de clientes já aberta.
     */
    private Maquinas Maquinas(int linha)
    {
        ListView Lista = Tela.findViewById(R.id.LvwLista);
        // The row count is waited for first because getChildAt returns null for a row that is not
        // laid out yet.
        Esperar(() -> Lista.getChildCount() > linha);
        Lista.performItemClick(Lista.getChildAt(linha), linha, linha);
        // The click must start the machines screen; any other activity here would make the cast
        // throw ClassCastException.
        return (Maquinas) Proxima(Tela);
    }

    /**
     * Opção do botão da máquina: 0 Manutenção, 1 Reinstalar, 2 Desativar.
     */
    private Activity Opcao(Maquinas maquinas, int maquina, int opcao)
    {
        ListView Lista = maquinas.findViewById(R.id.MqLvwLista);
        Esperar(() -> Lista.getChildCount() > maquina);
        Lista.getChildAt(maquina).findViewById(R.id.MqIgbOpcao).performClick();
        Popup(opcao);
        // Idle lets the new form finish loading before the test fills it.
        Activity Opcao = Proxima(maquinas);
        Idle();
        return Opcao;
    }

    private JsonObject Cliente(int indice)
    {
        // Reads the fake server's live state, so values reflect whatever the app has sent so far;
        // indice follows the order of the server's Clientes array.
        return Servidor.Estado().getAsJsonArray("Clientes").get(indice).getAsJsonObject();
    }

    private int Pendentes()
    {
        // Counts records still waiting in the local store; a new DAO on each call reads the
        // current count.
        return new ManutencaoDAO(Contexto).Quantidade();
    }

    @Test
    public void ManutencaoReinstalacaoEDesativacaoFicamNoServidor()
    {
        Maquinas Maquinas = AbrirMaquinas(3); // C004: JB3002, SN2002, GR1003

        //MANUTENÇÃO: SEGUNDO LACRE, CHAVE E UM COMPONENTE DE ESTOQUE
        Activity Manutencao = Opcao(Maquinas, 2, 0);
        // Row 2 is GR1003; its second seal row (index 1) and the first component row are edited,
        // and the server check below expects the first seal, 4530, kept beside 4599.
        ListView Lacres = Manutencao.findViewById(R.id.LcLtvLacres);
        ListView Componentes = Manutencao.findViewById(R.id.LcLtvManutecoes);
        Digitar(Manutencao, R.id.LcEdtChave, "K20");
        ((TextView) Lacres.getChildAt(1).findViewById(R.id.IlcEdtLacre)).setText("4599");
        Componentes.performItemClick(Componentes.getChildAt(0), 0, 0);
        shadowOf(Manutencao).clickMenuItem(R.id.MnMtConfirmar);
        Devolver(Maquinas, Manutencao);

        //REINSTALAÇÃO: LEITURA RETROATIVA, LEITURA NOVA E OUTRO TIPO
        Activity Reinstalar = Opcao(Maquinas, 1, 1);
        // Row 1 is SN2002: a new reading 1600/0 plus a retroactive 10/0, and spinner position 1,
        // which the server check reads back as TipoMaquina ID 1.
        Digitar(Reinstalar, R.id.RtEdtEntrada, "1600");
        Digitar(Reinstalar, R.id.RtEdtSaida, "0");
        Digitar(Reinstalar, R.id.RtEdtRetEntrada, "10");
        Digitar(Reinstalar, R.id.RtEdtRetSaida, "0");
        ((Spinner) Reinstalar.findViewById(R.id.RtSprTipoMaquina)).setSelection(1);
        shadowOf(Reinstalar).clickMenuItem(R.id.MnRtConfirmar);
        Devolver(Maquinas, Reinstalar);

        //DESATIVAÇÃO COM A LEITURA FINAL, MANTIDA AO GIRAR A TELA
        Activity Desativar = Opcao(Maquinas, 0, 2);
        // Row 0 is JB3002, deactivated with entry 2300, exit 450 and manual 70.
        Digitar(Desativar, R.id.DtEdtEntrada, "2300");
        Digitar(Desativar, R.id.DtEdtSaida, "450");
        Digitar(Desativar, R.id.DtEdtManual, "70");
        // Recreating the activity stands for a rotation; the typed values must survive it and
        // still yield the client total checked below.
        Desativar = Ultima.recreate().get();
        assertTrue(!Desativar.isFinishing());
        assertEquals("17,50", ((TextView) Desativar.findViewById(R.id.DtTvwTotalCliente)).getText().toString());
        shadowOf(Desativar).clickMenuItem(R.id.MnRtConfirmar);
        Devolver(Maquinas, Desativar);

        //AGUARDAM ENVIO
        assertEquals(3, Pendentes());
        // The store and the notice on the machine list both count the three queued records.
        assertEquals(Contexto.getString(R.string.TarefaAguardando, 3), ((TextView) Maquinas.findViewById(R.id.MqTvwAviso)).getText().toString());

        //VOLTAR A CLIENTES ENVIA
        shadowOf(Maquinas).clickMenuItem(android.R.id.home);
        // Going back from the machine list to the clients is what triggers the send.
        Devolver(Tela, Maquinas);
        // The condition covers both the emptied store and the reloaded client list, so later taps
        // on that list find rows.
        Esperar(() -> Pendentes() == 0 && ((ListView) Tela.findViewById(R.id.LvwLista)).getAdapter() != null);

        JsonArray Lista = Cliente(3).getAsJsonArray("Maquinas");
        // JB3002 was deactivated, so two of the three machines remain, SN2002 first and GR1003
        // second.
        assertEquals(2, Lista.size());
        JsonObject SN2002 = Lista.get(0).getAsJsonObject(), GR1003 = Lista.get(1).getAsJsonObject();
        assertEquals("[\"4530\",\"4599\"]", GR1003.get("Lacres").toString());
        assertEquals("K20", GR1003.get("Chave").getAsString());
        // The component tapped in the maintenance form is the server's first Componentes entry,
        // whose quantity ends at 2.
        assertEquals(2, Servidor.Estado().getAsJsonArray("Componentes").get(0).getAsJsonObject().get("Quantidade").getAsInt());
        assertEquals(1, SN2002.getAsJsonObject("TipoMaquina").get("ID").getAsInt());
        assertEquals(10, SN2002.getAsJsonObject("LeituraAnterior").get("Entrada").getAsInt());
        assertEquals(2, Cliente(3).getAsJsonArray("Retroativas").size());
        // One Manutencoes entry per sent record, three in all.
        assertEquals(3, Servidor.Estado().getAsJsonArray("Manutencoes").size());

        //REINSTALAÇÃO DE MÁQUINA COM CONTADOR MANUAL, SEM LEITURA RETROATIVA
        Maquinas = Maquinas(1); // C002: JB3001 (Jukebox)
        // Reuses Tela without a new login; row 0 of C002 is its only listed machine.
        Reinstalar = Opcao(Maquinas, 0, 1);
        // Only the retroactive fields and the manual counter 3 are filled; no new reading is
        // typed.
        Digitar(Reinstalar, R.id.RtEdtRetEntrada, "20");
        Digitar(Reinstalar, R.id.RtEdtRetSaida, "0");
        Digitar(Reinstalar, R.id.RtEdtRetManual, "3");
        ((Spinner) Reinstalar.findViewById(R.id.RtSprTipoMaquina)).setSelection(2);
        shadowOf(Reinstalar).clickMenuItem(R.id.MnRtConfirmar);
        Devolver(Maquinas, Reinstalar);
        shadowOf(Maquinas).clickMenuItem(android.R.id.home);
        Devolver(Tela, Maquinas);
        // The fourth Manutencoes entry marks the send; C002 then has no Retroativas entries, and
        // the manual 3 lands in LeituraAnterior.
        Esperar(() -> Servidor.Estado().getAsJsonArray("Manutencoes").size() == 4);
        assertEquals(0, Cliente(1).getAsJsonArray("Retroativas").size());
        assertEquals(3, Cliente(1).getAsJsonArray("Maquinas").get(0).getAsJsonObject().getAsJsonObject("LeituraAnterior").get("Manual").getAsInt());
    }

    @Test
    public void FormulariosRecusamOQueFaltaOuRecua()
    {
        Maquinas Maquinas = AbrirMaquinas(0); // C001: GR1001, SN2001 (Sinuca, sem lacres nem manual)

        //MANUTENÇÃO SEM NADA E COM LACRE CURTO
        Activity Manutencao = Opcao(Maquinas, 1, 0);
        // Row 1 is SN2001, which has no seals, so confirming the blank form only shows the fill-in
        // message and the form stays open.
        shadowOf(Manutencao).clickMenuItem(R.id.MnMtConfirmar);
        assertEquals(Contexto.getString(R.string.PreenchaFormulario), TextoDialogo());
        Botao(AlertDialog.BUTTON_POSITIVE);
        // A two-digit seal is refused with the digits message.
        Digitar(Manutencao, R.id.LcEdtLacre, "12");
        shadowOf(Manutencao).clickMenuItem(R.id.MnMtConfirmar);
        assertEquals(Contexto.getString(R.string.LacreDigitos), TextoDialogo());
        Botao(AlertDialog.BUTTON_POSITIVE);
        // After both refusals the form is still open and nothing was queued.
        assertTrue(!Manutencao.isFinishing());

        //LACRES DA GRUA: LINHA NOVA CURTA
        Activity Grua = Opcao(Maquinas, 0, 0);
        // The added seal row is read at index 2; the error message numbers rows from 1, hence the
        // "(3) " prefix.
        shadowOf(Grua).clickMenuItem(R.id.MnMtAdicionar);
        Idle();
        ListView Lacres = Grua.findViewById(R.id.LcLtvLacres);
        ((TextView) Lacres.getChildAt(2).findViewById(R.id.IlcEdtLacre)).setText("12");
        shadowOf(Grua).clickMenuItem(R.id.MnMtConfirmar);
        assertEquals("(3) " + Contexto.getString(R.string.LacreDigitos), TextoDialogo());
        Botao(AlertDialog.BUTTON_POSITIVE);

        //REINSTALAÇÃO SEM LEITURA NOVA, SEM TIPO E COM RETROATIVA MENOR
        Activity Reinstalar = Opcao(Maquinas, 1, 1);
        // New reading 100/0 and no type (position 0) on SN2001; all three problems come back in
        // one dialog, joined by blank lines in this order.
        Digitar(Reinstalar, R.id.RtEdtEntrada, "100");
        Digitar(Reinstalar, R.id.RtEdtSaida, "0");
        ((Spinner) Reinstalar.findViewById(R.id.RtSprTipoMaquina)).setSelection(0);
        shadowOf(Reinstalar).clickMenuItem(R.id.MnRtConfirmar);
        assertEquals(String.join("\n\n", Contexto.getString(R.string.NovosMenoresAtuais), Contexto.getString(R.string.ReinstalacaoInvalida),
                Contexto.getString(R.string.SelecioneTipoMaquina)), TextoDialogo());
        Botao(AlertDialog.BUTTON_POSITIVE);

        //DESATIVAÇÃO ABAIXO DA LEITURA ANTERIOR
        Activity Desativar = Opcao(Maquinas, 1, 2);
        // Only the entry 3000 is typed; it is refused as below the previous reading, the same
        // message the reinstallation shows first.
        Digitar(Desativar, R.id.DtEdtEntrada, "3000");
        shadowOf(Desativar).clickMenuItem(R.id.MnRtConfirmar);
        assertEquals(Contexto.getString(R.string.NovosMenoresAtuais), TextoDialogo());
        Botao(AlertDialog.BUTTON_POSITIVE);

        // Refused forms stay open and leave the store empty.
        assertTrue(!Reinstalar.isFinishing() && !Desativar.isFinishing());
        assertEquals(0, Pendentes());
    }

    @Test
    public void ErroDoServidorPorItemFicaPendenteESincronizarReenvia()
    {
        Maquinas Maquinas = AbrirMaquinas(0);
        Activity Desativar = Opcao(Maquinas, 1, 2);
        // A complete deactivation of SN2001 (row 1), queued locally.
        Digitar(Desativar, R.id.DtEdtEntrada, "3500");
        Digitar(Desativar, R.id.DtEdtSaida, "0");
        shadowOf(Desativar).clickMenuItem(R.id.MnRtConfirmar);
        Devolver(Maquinas, Desativar);

        //OUTRO APARELHO JÁ TIROU A MÁQUINA DO CLIENTE
        JsonElement SN2001 = Cliente(0).getAsJsonArray("Maquinas").remove(1);
        // The removed element is kept to put back later; with it gone the server fails this item,
        // and the dialog names the machine and the server's message.
        shadowOf(Maquinas).clickMenuItem(android.R.id.home);
        Devolver(Tela, Maquinas);
        String Erro = TextoDialogo();
        assertTrue(Erro, Erro.contains("SN2001") && Erro.contains("Máquina não encontrada."));
        // The failing record stays pending instead of being dropped.
        assertEquals(1, Pendentes());
        Botao(AlertDialog.BUTTON_POSITIVE);
        // The client list must be filled again before the drawer is used.
        Esperar(() -> ((ListView) Tela.findViewById(R.id.LvwLista)).getAdapter() != null);

        //PENDENTE NO MENU SINCRONIZAR
        View Sincronizar = ((NavigationView) Tela.findViewById(R.id.nav_view)).getMenu().findItem(R.id.MnDrSincronizar).getActionView();
        // The Sincronizar item's action view shows the same pending count.
        assertEquals("1", ((TextView) Sincronizar.findViewById(R.id.NvTvwQtdade)).getText().toString());

        // Putting SN2001 back lets the resend from the drawer succeed.
        Cliente(0).getAsJsonArray("Maquinas").add(SN2001);
        MenuLateral(Tela, R.id.MnDrSincronizar);
        // An empty counter text, not "0", means nothing is pending.
        Esperar(() -> Pendentes() == 0 && ((TextView) Sincronizar.findViewById(R.id.NvTvwQtdade)).getText().length() == 0);
        // The deactivation now removes SN2001, leaving one machine and one Retroativas entry for
        // C001.
        assertEquals(1, Cliente(0).getAsJsonArray("Maquinas").size());
        assertEquals(1, Cliente(0).getAsJsonArray("Retroativas").size());
    }

    @Test
    public void SemConexaoFicaPendenteEPodeSerReabertoERemovido()
    {
        Maquinas Maquinas = AbrirMaquinas(0);
        Activity Reinstalar = Opcao(Maquinas, 1, 1);
        // Reinstalls SN2001 with only a retroactive reading of 5/0.
        Digitar(Reinstalar, R.id.RtEdtRetEntrada, "5");
        Digitar(Reinstalar, R.id.RtEdtRetSaida, "0");
        shadowOf(Reinstalar).clickMenuItem(R.id.MnRtConfirmar);
        Devolver(Maquinas, Reinstalar);

        //ENVIO SEM SERVIDOR
        App.Servidor = "http://127.0.0.1:1";
        // App.Servidor now points at port 1 on loopback, where the send is expected to fail with
        // the connection toast.
        shadowOf(Maquinas).clickMenuItem(android.R.id.home);
        Devolver(Tela, Maquinas);
        Esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Não foi possível estabelecer conexão com o servidor.", ShadowToast.getTextOfLatestToast());
        // The failed send keeps the record.
        assertEquals(1, Pendentes());

        //REABRE A REINSTALAÇÃO GRAVADA E A REMOVE
        App.Servidor = Url();
        // With the server address restored, the client list left from the failed attempt is
        // reused; row 0 is C001.
        ListView Lista = Tela.findViewById(R.id.LvwLista);
        Lista.performItemClick(Lista.getChildAt(0), 0, 0);
        Maquinas = (Maquinas) Proxima(Tela);
        Reinstalar = Opcao(Maquinas, 1, 1);
        // The stored record reopens the form with its retroactive entry and shows the Remover menu
        // item.
        assertEquals("5", ((TextView) Reinstalar.findViewById(R.id.RtEdtRetEntrada)).getText().toString());
        assertTrue(((Toolbar) Reinstalar.findViewById(R.id.Toolbar)).getMenu().findItem(R.id.MnRtRemover).isVisible());
        shadowOf(Reinstalar).clickMenuItem(R.id.MnRtRemover);
        // Removal asks for confirmation; the positive button deletes the record.
        Botao(AlertDialog.BUTTON_POSITIVE);
        Devolver(Maquinas, Reinstalar);
        assertEquals(0, Pendentes());
        // With nothing pending, the notice on the machine list is hidden.
        assertEquals(View.GONE, Maquinas.findViewById(R.id.MqTvwAviso).getVisibility());
    }
}
