/*
 * Reloads maintenance data (clients, components and machine types) into App's static lists, or
 * uploads a ManutencaoDTO, on a background thread. Sincronizar empties those three lists on the
 * calling thread before running code 1. Enviar stores the DTO and runs code 2, and the server's
 * RetornoDTO goes to Task's result routing.
 */
package com.nornezo.kovanec.tasks;

import android.content.Context;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.conector.AppCTR;
import com.nornezo.kovanec.conector.ManutencaoCTR;
import com.nornezo.kovanec.entidade.ManutencaoDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;

import java.util.ArrayList;

public class ManutencaoTask extends Task
{
    /**
     * Set by Enviar before execute and read in doInBackground.
     */
    private ManutencaoDTO Manutencao;

    public ManutencaoTask(Context contexto, CallBack retorno, CallBackErro retornoErro)
    {
        super(contexto, true, true, retorno, retornoErro);
    }

    public ManutencaoTask(Context contexto, CallBack retorno)
    {
        super(contexto, false, false, retorno);
    }

    public void Enviar(ManutencaoDTO lista)
    {
        Manutencao = lista;
        execute(2);
    }

    public void Sincronizar()
    {
        // The lists are emptied before execute, so readers see no old data while the reload runs.
        App.Clientes = new ArrayList<>();
        App.Componentes = new ArrayList<>();
        App.TipoMaquinas = new ArrayList<>();

        execute(1);
    }

    @Override
    protected RetornoDTO doInBackground(Integer... metodo)
    {
        switch (metodo[0])
        {
            case 1: // Sincronizar
            {
                // The three lists are fetched one after another, each replacing its App field.
                App.Clientes = new AppCTR().Clientes(null);
                App.Componentes = new ManutencaoCTR().Componentes();
                App.TipoMaquinas = new ManutencaoCTR().TipoMaquinas();

                return new RetornoDTO();
            }
            case 2: // Manutencao
                return new ManutencaoCTR().Enviar(Manutencao);
            default:
                return new RetornoDTO("Invalid method");
        }
    }
}
