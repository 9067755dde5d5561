/*
 * Wraps login, logout and password change. The reply's Json text is parsed into a LoginDTO or a
 * boolean and placed in Objeto.
 */
package com.nornezo.kovanec.conector;

import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.entidade.LoginDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;

public final class LoginCTR
{
    public RetornoDTO Login(Object Parametros)
    {
        RetornoDTO Retorno = Base.PostRequest(Base.Login, Parametros);

        // Parsing happens whatever Erro is, so Erro, not Objeto, tells callers whether the login
        // succeeded.
        Retorno.Objeto = Utils.Gson(Retorno.Json, LoginDTO.class);

        return Retorno;
    }

    public RetornoDTO Sair(Object Parametros)
    {
        RetornoDTO Retorno = Base.PostRequest(Base.Logout, Parametros);

        Retorno.Objeto = Utils.Gson(Retorno.Json, boolean.class);

        return Retorno;
    }

    public RetornoDTO TrocarSenha(Object Parametros)
    {
        RetornoDTO Retorno = Base.PostRequest(Base.TrocarSenha, Parametros);

        Retorno.Objeto = Utils.Gson(Retorno.Json, boolean.class);

        return Retorno;
    }
}
