/*
 * Exercises screens reached from the side menu and one reached from a collection. These are a
 * key-to-password generator, the prize and stock lists with pull-to-refresh and search, and a
 * client's balance history. Tests log in as a collector or a technician, read the shown fragment
 * through Tela and rows through the list adapters, and change the fake server's JSON state. They
 * then refresh with Puxar and check the list again.
 */
package com.nornezo.kovanec.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.nornezo.kovanec.App;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.TesteBase;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.entidade.ClienteDTO;
import com.nornezo.kovanec.entidade.ComponenteDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ListasTest extends TesteBase
{
    //TELA DA GAVETA À MOSTRA
    private static View Tela(Principal principal)
    {
        // The drawer swaps fragments into frame_container. Returning the view of the one showing
        // makes each call reflect the latest menu choice.
        return principal.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    private static String Texto(View linha, int id)
    {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    //PUXAR PARA ATUALIZAR: O GESTO LIGA O INDICADOR E CHAMA O OUVINTE DA TELA
    private static void Puxar(View tela, int id)
    {
        SwipeRefreshLayout Srl = tela.findViewById(id);
        // setRefreshing(true) only shows the spinner and never calls the listener. So the listener
        // is read from the private mListener field and invoked directly, and the wait ends when
        // the screen turns the spinner off.
        Srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(Srl, "mListener")).onRefresh();
        Esperar(() -> !Srl.isRefreshing());
    }

    @Test
    public void GerarSenhaComChaveDeSeteCaracteres() throws Exception
    {
        Principal Principal = Entrar(TECNICO, SENHA_TECNICO);
        MenuLateral(Principal, R.id.MnDrGerarSenha);
        EditText Numero = Tela(Principal).findViewById(R.id.GsEdtNumero);
        TextView Senha = Tela(Principal).findViewById(R.id.GsTvwBotoes);

        //A CHAVE VAI EM MAIÚSCULAS E A SENHA DO SERVIDOR APARECE
        Numero.setText("abc1234");
        // Waits for the server reply; the field's own text is uppercased as it is typed.
        Esperar(() -> Senha.length() > 0);
        assertEquals("ABC1234", Numero.getText().toString());
        assertEquals("233998", Senha.getText().toString());

        //OUTRO TAMANHO APAGA A SENHA E NÃO PEDE NADA
        Numero.setText("ABC12345");
        assertEquals("", Senha.getText().toString());
        // The 300 ms sleep plus Idle lets any delayed lookup run. The still-empty text then shows
        // that none was made.
        Thread.sleep(300);
        Idle();
        assertEquals("", Senha.getText().toString());

        //SEM SERVIDOR: O ERRO APARECE E NENHUMA SENHA
        Servidor.Parar();
        // With the fake server stopped, the seven-character key still triggers a request. The
        // request fails with the connection message and leaves no password.
        Numero.setText("ABC1234");
        assertEquals("Não foi possível estabelecer conexão com o servidor.", TextoDialogo());
        assertEquals("", Senha.getText().toString());
    }

    @Test
    public void PremiosListaEAtualizaAoPuxar()
    {
        Principal Principal = Entrar(COBRADOR, SENHA_COBRADOR);
        MenuLateral(Principal, R.id.MnDrPremios);
        ListView Lista = Tela(Principal).findViewById(R.id.PrLvwLista);
        // Three prizes come from the fake server, and the row at index 2 shows its value with a
        // decimal comma.
        assertEquals(3, Lista.getAdapter().getCount());
        View Linha = Lista.getAdapter().getView(2, null, Lista);
        assertEquals("0019", Texto(Linha, R.id.PrTvwNumero));
        assertEquals("C002 - Lanchonete Boa Vista", Texto(Linha, R.id.PrTvwCliente));
        assertEquals("75,50", Texto(Linha, R.id.PrTvwValor));

        JsonObject Premio = new JsonObject();
        Premio.addProperty("Numero", 20);
        Premio.addProperty("Data", "09/12/2024");
        Premio.addProperty("Cliente", "C005 - Bar Novo");
        Premio.addProperty("Valor", 1234.5);
        Servidor.Estado().getAsJsonArray("Premios").add(Premio);
        // A prize worth 1234.5 is added on the server, and after the refresh it appears fourth.
        // Its value uses a dot for thousands and a comma before two decimals, so 1234.5 becomes
        // 1.234,50.
        Puxar(Tela(Principal), R.id.PrSrlLista);
        assertEquals(4, Lista.getAdapter().getCount());
        assertEquals("1.234,50", Texto(Lista.getAdapter().getView(3, null, Lista), R.id.PrTvwValor));
    }

    @Test
    public void EstoqueListaPesquisaEAtualiza()
    {
        Principal Principal = Entrar(TECNICO, SENHA_TECNICO);
        MenuLateral(Principal, R.id.MnDrEstoque);
        ListView Lista = Tela(Principal).findViewById(R.id.LvwLista);

        //SÓ OS COMPONENTES DE ESTOQUE
        assertEquals(3, Lista.getAdapter().getCount());
        View Linha = Lista.getAdapter().getView(0, null, Lista);
        assertEquals("03", Texto(Linha, R.id.PeTvwCodigo));
        assertEquals("Placa principal", Texto(Linha, R.id.PeTvwNome));

        //PESQUISA PELA BARRA
        Toolbar Barra = Principal.findViewById(R.id.Toolbar);
        SearchView Pesquisa = (SearchView) Barra.getMenu().findItem(R.id.MnPesquisar).getActionView();
        // The uppercase query FONTE still finds Fonte 12V, so the filter ignores case; an empty
        // query restores all three rows.
        Pesquisa.setQuery("FONTE", false);
        assertEquals(1, Lista.getAdapter().getCount());
        assertEquals("Fonte 12V", ((ComponenteDTO) Lista.getAdapter().getItem(0)).Nome);
        Pesquisa.setQuery("", false);
        assertEquals(3, Lista.getAdapter().getCount());

        //O SERVIDOR PASSA A ESTOCAR A LIMPEZA
        Servidor.Estado().getAsJsonArray("Componentes").get(3).getAsJsonObject().addProperty("Estoque", true);
        // Flagging the component at index 3 of the server's list for stock and refreshing adds it,
        // which takes the count to four.
        Puxar(Tela(Principal), R.id.SrlLista);
        assertEquals(4, Lista.getAdapter().getCount());
    }

    @Test
    public void HistoricoDaCobrancaAbreSaldos()
    {
        Entrar(COBRADOR, SENHA_COBRADOR);
        ClienteDTO Cliente = null;
        // Picks the collection whose client ID is 1 from App.Cobrancas, which login fills. If the
        // ID appears twice, the last match wins.
        for (ClienteDTO c : App.Cobrancas)
            if (c.ID == 1)
                Cliente = c;

        //COMO A LISTA DE COBRANÇAS ABRE A COBRANÇA
        Cobranca.Cliente = Utils.Clone(Cliente);
        // Cobranca takes its client from the static field set just above. The intent carries the
        // collection day and Excepcional set to false.
        Intent Intent = new Intent(Contexto, Cobranca.class).putExtra("Dia", Cliente.Cobranca.Dia).putExtra("Excepcional", false);
        Cobranca Tela = Robolectric.buildActivity(Cobranca.class, Intent).setup().get();
        shadowOf(Tela).clickMenuItem(R.id.MnCbHistorico);
        Saldos Saldos = (Saldos) Proxima(Tela);

        ListView Lista = Saldos.findViewById(R.id.LvwLista);
        // There are two balances. The first has no reason and hides its reason view, while the
        // second shows its reason, and the Saldos screen stays open.
        assertEquals(2, Lista.getAdapter().getCount());
        View Primeira = Lista.getAdapter().getView(0, null, Lista), Segunda = Lista.getAdapter().getView(1, null, Lista);
        assertEquals("25/11/2024", Texto(Primeira, R.id.SdTvwData));
        assertEquals("360,00", Texto(Primeira, R.id.SdTvwRecebido));
        assertEquals(View.GONE, Primeira.findViewById(R.id.SdTvwMotivo).getVisibility());
        assertEquals("Teste de máquina", Texto(Segunda, R.id.SdTvwMotivo));
        assertEquals(View.VISIBLE, Segunda.findViewById(R.id.SdTvwMotivo).getVisibility());
        assertFalse(Saldos.isFinishing());
    }
}
