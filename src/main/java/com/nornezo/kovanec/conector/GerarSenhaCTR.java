/*
 * Requests a generated password and sets Objeto to an empty string when no value came back.
 */
package com.nornezo.kovanec.conector;

import com.nornezo.kovanec.entidade.RetornoDTO;

public final class GerarSenhaCTR
{
    public RetornoDTO Gerar(Object Parametros)
    {
        RetornoDTO Retorno = Base.PostRequest(Base.GerarSenha, Parametros);

        if(Retorno.Objeto == null)
            Retorno.Objeto = "";

        return Retorno;
    }
}
