/*
 * Wraps the maintenance routes: fetching components and machine types by GET, and sending a
 * maintenance record by POST, all through Base.PostRequest.
 */
package com.nornezo.kovanec.conector;

import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.entidade.ComponenteDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;
import com.nornezo.kovanec.entidade.ServidorDTO;
import com.nornezo.kovanec.entidade.TipoMaquinaDTO;

import java.util.ArrayList;
import java.util.List;

public class ManutencaoCTR
{
    public List<ComponenteDTO> Componentes()
    {
        return Utils.GsonList(Base.PostRequest(Base.Componentes).Json, ComponenteDTO.class);
    }

    public RetornoDTO Enviar(Object Parametros)
    {
        RetornoDTO Retorno = Base.PostRequest(Base.ManutencaoInserir, Parametros);

        // On Erro 0 Objeto holds the server's ServidorDTO list; on an error it holds an empty list
        // instead of staying null.
        Retorno.Objeto = Retorno.Erro == 0 ? Utils.GsonList(Retorno.Json, ServidorDTO.class) : new ArrayList<ServidorDTO>();

        return Retorno;
    }
    public List<TipoMaquinaDTO> TipoMaquinas()
    {
        return Utils.GsonList(Base.PostRequest(Base.TipoMaquinas).Json, TipoMaquinaDTO.class);
    }
}
