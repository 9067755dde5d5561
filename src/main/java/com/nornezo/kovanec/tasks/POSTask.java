/*
 * Keeps App.POSs in line with the server and uploads POS records on a background thread.
 * Sincronizar with null empties the list and reloads it whole (code 1). With a list, it fetches
 * only those IDs and puts each result into its slot in App.POSs (code 2). Enviar uploads the list
 * and returns the server's reply (code 3).
 */
package com.nornezo.kovanec.tasks;

import android.content.Context;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.Linq;
import com.nornezo.kovanec.conector.POSCTR;
import com.nornezo.kovanec.entidade.POSDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;

import java.util.ArrayList;
import java.util.List;

public final class POSTask extends Task
{
    /**
     * Set by Enviar or Sincronizar before execute and read in doInBackground.
     */
    private List<POSDTO> POSs;

    public POSTask(Context contexto, CallBack retorno, CallBackErro retornoErro)
    {
        super(contexto, true, true, retorno, retornoErro);
    }

    public POSTask(Context contexto, CallBack retorno)
    {
        super(contexto, false, false, retorno);
    }

    public void Enviar(List<POSDTO> lista)
    {
        POSs = lista;
        execute(3);
    }

    public void Sincronizar(List<POSDTO> pos)
    {
        if (pos == null)
        {
            App.POSs = new ArrayList<>();
            execute(1);
        }
        else
        {
            POSs = pos;
            execute(2);
        }
    }

    @Override
    protected RetornoDTO doInBackground(Integer... metodo)
    {
        switch (metodo[0])
        {
            case 1: // Sincronizar;
            {
                App.POSs = new POSCTR().Lista(null);
                return new RetornoDTO();
            }
            case 2: // POS
            {
                // For example, given POS records with IDs 5 and 9, only those two are fetched.
                // Each returned record replaces the App.POSs entry with the same ID; an ID that
                // Linq.Index does not find (null) is not added.
                List<Integer> idsPOSs = new ArrayList<>();

                for (POSDTO p : POSs)
                    idsPOSs.add(p.ID);

                List<POSDTO> poss = new POSCTR().Lista(idsPOSs);

                for (POSDTO p : poss)
                {
                    Integer i = Linq.Index(App.POSs, p.ID, "ID");

                    if (i != null)
                        App.POSs.set(i, p);
                }

                return new RetornoDTO();
            }
            case 3: // Enviar
            {
                return new POSCTR().Enviar(POSs);
            }
            default:
                return new RetornoDTO("Invalid method");
        }
    }
}
