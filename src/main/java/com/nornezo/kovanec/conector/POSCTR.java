/*
 * Lists POS records and sends POS changes through Base.PostRequest, turning the replies into typed
 * lists.
 */
package com.nornezo.kovanec.conector;

import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.entidade.POSDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;
import com.nornezo.kovanec.entidade.ServidorDTO;

import java.util.ArrayList;
import java.util.List;

public final class POSCTR
{
    public RetornoDTO Enviar(Object Parametros)
    {
        RetornoDTO Retorno = Base.PostRequest(Base.POSAlterar, Parametros);

        // On an error the result is an empty list, so Objeto is not left null.
        Retorno.Objeto = Retorno.Erro == 0 ? Utils.GsonList(Retorno.Json, ServidorDTO.class) : new ArrayList<ServidorDTO>();

        return Retorno;
    }

    public List<POSDTO> Lista(Object Parametros)
    {
        // A null argument becomes an empty list, so the listing still goes out as POST.
        return Utils.GsonList(Base.PostRequest(Base.POSs, Parametros == null ? new ArrayList() : Parametros).Json, POSDTO.class);
    }
}
