/*
 * Checks the main screen's navigation drawer: which items each user's permissions show, which item
 * starts checked, logout, and the pending and prize counters in the items' action views. Pending
 * records are written straight into the DAOs before login, and the drawer's sync item must send
 * them and clear the counter.
 */
package com.nornezo.kovanec.activity;

import android.view.Menu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.nornezo.kovanec.App;
import com.nornezo.kovanec.Enums;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.TesteBase;
import com.nornezo.kovanec.dados.CobrancaDAO;
import com.nornezo.kovanec.dados.POSDAO;
import com.nornezo.kovanec.entidade.ClienteDTO;
import com.nornezo.kovanec.entidade.CobrancaDTO;
import com.nornezo.kovanec.entidade.POSDTO;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrincipalTest extends TesteBase
{
    /**
     * Drawer items in the same order as the boolean arrays that Visiveis returns and the tests
     * compare.
     */
    private static final int[] Telas = { R.id.MnDrCobrancas, R.id.MnDrManutencao, R.id.MnDrPOS, R.id.MnDrEstoque, R.id.MnDrPremios, R.id.MnDrGerarSenha };

    @Test
    public void GavetaSegueAsPermissoesESairFechaAPrincipal()
    {
        assertArrayEquals(new boolean[] { true, true, true, true, true, true }, Visiveis(Entrar(COBRADOR, SENHA_COBRADOR)));

        //SEM COBRANÇAS A PRIMEIRA TELA É A MANUTENÇÃO
        Principal Tela = Entrar(TECNICO, SENHA_TECNICO);
        // The technician sees neither Cobrancas nor Premios, and Manutencao starts checked
        // instead.
        assertArrayEquals(new boolean[] { false, true, true, true, false, true }, Visiveis(Tela));
        assertTrue(Menu(Tela).findItem(R.id.MnDrManutencao).isChecked());

        Menu(Tela).performIdentifierAction(R.id.MnDrDeslogar, 0);
        assertTrue(Tela.isFinishing());
        // Logout finishes the screen without starting any other activity.
        assertNull(shadowOf(Tela).getNextStartedActivity());
    }

    @Test
    public void ContadoresDePendentesEPremiosESincronizarEnvia()
    {
        //DUAS PENDÊNCIAS (COBRANÇA ATIVA E POS) E UMA COBRANÇA JÁ ENVIADA, QUE NÃO CONTA
        new CobrancaDAO(Contexto).Inserir(Cliente(1, Enums.Cobranca.Ativa));
        new CobrancaDAO(Contexto).Inserir(Cliente(2, Enums.Cobranca.Enviado));
        // A POS with id 2 and a new name; after the sync the server's POS at index 1 carries that
        // name.
        POSDTO POS = new POSDTO(2);
        POS.Nome = "Padaria Nova";
        new POSDAO(Contexto).Inserir(POS);

        Principal Tela = Entrar(COBRADOR, SENHA_COBRADOR);
        // Only the active collection and the POS count; the one already sent does not.
        assertEquals("2", Contador(Tela, R.id.MnDrSincronizar));
        assertEquals(String.valueOf(Servidor.Estado().getAsJsonArray("Premios").size()), Contador(Tela, R.id.MnDrPremios));

        Menu(Tela).performIdentifierAction(R.id.MnDrSincronizar, 0);
        // The Sincronizar item is hidden once nothing is pending.
        Esperar(() -> !Menu(Tela).findItem(R.id.MnDrSincronizar).isVisible());
        assertEquals("", Contador(Tela, R.id.MnDrSincronizar));
        assertEquals("Padaria Nova", Servidor.Estado().getAsJsonArray("POSs").get(1).getAsJsonObject().get("Nome").getAsString());
        // The active collection becomes the last cash entry: code "C001" joined to the name, with
        // its 30 in cash.
        assertEquals("C001 - Bar do Zé", App.Caixa.get(App.Caixa.size() - 1).Cliente);
        assertEquals(30, App.Caixa.get(App.Caixa.size() - 1).Valor, 0);
        // The sync leaves no collection stored, the one already sent included.
        assertEquals(0, new CobrancaDAO(Contexto).Lista().size());
    }

    private static ClienteDTO Cliente(int id, Enums.Cobranca estado)
    {
        ClienteDTO Cliente = new ClienteDTO();
        Cliente.ID = id;
        // The code is "C00" plus the id, so id 1 gives "C001"; only single-digit ids give a
        // three-digit code.
        Cliente.Codigo = "C00" + id;
        Cliente.Nome = "Bar do Zé";
        Cliente.Cobranca = new CobrancaDTO();
        Cliente.Cobranca.Estado = estado;
        Cliente.Cobranca.Dinheiro = 30;
        return Cliente;
    }

    private static Menu Menu(Principal tela)
    {
        return ((NavigationView) tela.findViewById(R.id.nav_view)).getMenu();
    }

    private static boolean[] Visiveis(Principal tela)
    {
        // One flag per entry of Telas, at the same index.
        boolean[] Visiveis = new boolean[Telas.length];
        for (int i = 0; i < Telas.length; i++)
            Visiveis[i] = Menu(tela).findItem(Telas[i]).isVisible();
        return Visiveis;
    }

    private static String Contador(Principal tela, int item)
    {
        // The count is the NvTvwQtdade text in the item's action view; an empty text means no
        // count.
        return ((TextView) Menu(tela).findItem(item).getActionView().findViewById(R.id.NvTvwQtdade)).getText().toString();
    }
}
