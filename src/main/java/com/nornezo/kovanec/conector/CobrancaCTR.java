/*
 * Wraps the collection routes: fetching the cash listing by GET, sending collections, and listing
 * collections. All three go through Base.PostRequest.
 */
package com.nornezo.kovanec.conector;

import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.entidade.CaixaDTO;
import com.nornezo.kovanec.entidade.ClienteDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;
import com.nornezo.kovanec.entidade.ServidorDTO;

import java.util.ArrayList;
import java.util.List;

public final class CobrancaCTR
{
    public List<CaixaDTO> Caixa()
    {
        return Utils.GsonList(Base.PostRequest(Base.Caixa).Json, CaixaDTO.class);
    }

    public RetornoDTO Enviar(Object Parametros)
    {
        RetornoDTO Retorno = Base.PostRequest(Base.CobrancasInserir, Parametros);

        // On success Objeto becomes the server's ServidorDTO list, and on any error an empty list,
        // so callers can iterate it without a null check.
        Retorno.Objeto = Retorno.Erro == 0 ? Utils.GsonList(Retorno.Json, ServidorDTO.class) : new ArrayList<ServidorDTO>();

        return Retorno;
    }

    public List<ClienteDTO> Lista(Object Parametros)
    {
        // A null argument becomes an empty list, so the request still goes out as POST.
        return Utils.GsonList(Base.PostRequest(Base.Cobrancas, Parametros == null ? new ArrayList() : Parametros).Json, ClienteDTO.class);
    }
}
