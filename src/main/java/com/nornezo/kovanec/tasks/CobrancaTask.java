/*
 * Loads or updates collection data in App's static lists on a background thread. Sincronizar with
 * null empties the client, collection and cash lists and reloads all of them (code 1). With a
 * list, it refreshes only those clients and their collections (code 2). Enviar uploads the given
 * list and returns the server's RetornoDTO (code 3). The progress dialog and error handling are on
 * only with the constructor that takes an error callback.
 */
package com.nornezo.kovanec.tasks;

import android.content.Context;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.Linq;
import com.nornezo.kovanec.conector.AppCTR;
import com.nornezo.kovanec.conector.CobrancaCTR;
import com.nornezo.kovanec.entidade.ClienteDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;

import java.util.ArrayList;
import java.util.List;

public class CobrancaTask extends Task
{
    /**
     * Set by Enviar or Sincronizar before execute and read later on the background thread.
     */
    private List<ClienteDTO> Clientes;

    public CobrancaTask(Context contexto, CallBack retorno, CallBackErro retornoErro)
    {
        super(contexto, true, true, retorno, retornoErro);
    }

    public CobrancaTask(Context contexto, CallBack retorno)
    {
        super(contexto, false, false, retorno);
    }

    public void Enviar(List<ClienteDTO> lista)
    {
        Clientes = lista;
        execute(3);
    }

    public void Sincronizar(List<ClienteDTO> cobrancas)
    {
        if (cobrancas == null)
        {
            // The lists are replaced with empty ones before execute, so readers see no old data
            // while the reload runs.
            App.Clientes = new ArrayList<>();
            App.Cobrancas = new ArrayList<>();
            App.Caixa = new ArrayList<>();

            execute(1);
        }
        else
        {
            Clientes = cobrancas;
            App.Caixa = new ArrayList<>();

            execute(2);
        }
    }

    @Override
    protected RetornoDTO doInBackground(Integer... metodo)
    {
        switch (metodo[0])
        {
            case 1: // Sincronizar
            {
                App.Clientes = new AppCTR().Clientes(null);
                App.Cobrancas = new CobrancaCTR().Lista(null);
                App.Caixa = new CobrancaCTR().Caixa();

                return new RetornoDTO();
            }
            case 2: // Cobranças
            {
                List<Integer> idsClientes = new ArrayList<>();
                List<Integer> idsCobrancas = new ArrayList<>();

                // Every client ID is collected, but only a nonzero IDCobranca is added, so clients
                // without a collection are not queried for one.
                for (ClienteDTO c : Clientes)
                {
                    idsClientes.add(c.ID);

                    if (c.IDCobranca != 0)
                        idsCobrancas.add(c.IDCobranca);
                }

                List<ClienteDTO> clientes = new AppCTR().Clientes(idsClientes);

                for (ClienteDTO c : clientes)
                {
                    // A fetched client replaces the entry with the same ID in place; if Linq.Index
                    // gives null, that client is not added.
                    Integer i = Linq.Index(App.Clientes, c.ID, "ID");

                    if (i != null)
                        App.Clientes.set(i, c);
                }

                if (idsCobrancas.size() > 0)
                {
                    List<ClienteDTO> cobrancas = new CobrancaCTR().Lista(idsCobrancas);

                    // Fetched collections are appended to App.Cobrancas, and the cash list is then
                    // fetched again.
                    App.Cobrancas.addAll(cobrancas);
                    App.Caixa = new CobrancaCTR().Caixa();
                }

                return new RetornoDTO();
            }
            case 3: // Enviar
            {
                return new CobrancaCTR().Enviar(Clientes);
            }
            default:
                return new RetornoDTO("Invalid method");
        }
    }
}
