/*
 * Wraps the server routes for clients, logging, prizes and tracking. It delegates to
 * Base.PostRequest and turns the reply into typed results where one is returned.
 */
package com.nornezo.kovanec.conector;

import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.entidade.ClienteDTO;
import com.nornezo.kovanec.entidade.PremioDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;

import java.util.ArrayList;
import java.util.List;

public final class AppCTR
{
    public List<ClienteDTO> Clientes(Object Parametros)
    {
        // A null argument is replaced by an empty list, so Base still sends a POST with body []
        // instead of a GET with no body.
        return Utils.GsonList(Base.PostRequest(Base.Clientes, Parametros == null ? new ArrayList<>() : Parametros).Json, ClienteDTO.class);
    }

    public void Log(Object Parametros)
    {
        Base.PostRequest(Base.Log, Parametros);
    }

    public List<PremioDTO> Premios()
    {
        return Utils.GsonList(Base.PostRequest(Base.Premios).Json, PremioDTO.class);
    }

    public RetornoDTO Rastreios(Object Parametros)
    {
        RetornoDTO Retorno = Base.PostRequest(Base.Rastreios, Parametros);

        // When no object came back, callers get false rather than null.
        if(Retorno.Objeto == null)
            Retorno.Objeto = false;

        return Retorno;
    }
}
