/*
 * Sends a key to GerarSenhaCTR on a background thread and passes the reply to the callback.
 */
package com.nornezo.kovanec.tasks;

import android.content.Context;

import com.nornezo.kovanec.conector.GerarSenhaCTR;
import com.nornezo.kovanec.entidade.RetornoDTO;

public final class GerarSenhaTask extends Task
{
    public GerarSenhaTask(Context contexto, CallBack retorno)
    {
        // The short Task constructor turns on both the progress dialog and error handling.
        super(contexto, retorno);
    }

    public void Gerar(String chave)
    {
        // The key goes under "Chave" before execute.
        PostMap.put("Chave", chave);
        execute(1);
    }

    @Override
    protected RetornoDTO doInBackground(Integer... metodo)
    {
        switch (metodo[0])
        {
            case 1: // Gerar
                return new GerarSenhaCTR().Gerar(PostMap);
            default:
                return new RetornoDTO("Invalid method");
        }
    }
}
