/*
 * Refreshes the app's shared static lists from the server connectors on a background thread,
 * choosing the job by the integer code given to execute. Sincronizar, Enviar, Premios and
 * Componentes start the task with codes 1, 2, 3 and 4, and doInBackground switches on that code
 * and writes the results into App fields. Which lists are touched depends on the flags in
 * App.Login.Permite, so App.Login must be set before any of these methods runs. An AsyncTask can
 * be executed only once, so each instance serves a single one of these calls.
 */
package com.nornezo.kovanec.tasks;

import android.content.Context;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.conector.AppCTR;
import com.nornezo.kovanec.conector.CobrancaCTR;
import com.nornezo.kovanec.conector.ManutencaoCTR;
import com.nornezo.kovanec.conector.POSCTR;
import com.nornezo.kovanec.dados.CobrancaDAO;
import com.nornezo.kovanec.dados.ManutencaoDAO;
import com.nornezo.kovanec.dados.POSDAO;
import com.nornezo.kovanec.entidade.ClienteDTO;
import com.nornezo.kovanec.entidade.ManutencaoDTO;
import com.nornezo.kovanec.entidade.POSDTO;
import com.nornezo.kovanec.entidade.PermiteDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;

import java.util.List;

public final class AppTask extends Task
{
    /**
     * Neither the progress dialog nor Task's error handling is used, so the callback receives the
     * result object unless the server signals Sair.
     */
    public AppTask(Context contexto, CallBack retorno)
    {
        super(contexto, false, false, retorno);
    }

    /**
     * Lets the caller choose the progress dialog, while Task's error handling stays off.
     */
    public AppTask(Context contexto, boolean progresso, CallBack retorno)
    {
        super(contexto, progresso, false, retorno);
    }

    public void Componentes()
    {
        execute(4);
    }

    public void Enviar()
    {
        execute(2);
    }

    public void Premios()
    {
        execute(3);
    }

    public void Sincronizar()
    {
        execute(1);
    }

    @Override
    protected RetornoDTO doInBackground(Integer... metodo)
    {
        // metodo[0] is the code passed by the public method; any other code falls to default and
        // returns an error message.
        switch (metodo[0])
        {
            case 1: // Sincronizar;
            {
                PermiteDTO permite = App.Login.Permite;

                // The client list is fetched once when either the collections flag or the
                // maintenance flag is set, not once per feature.
                if (permite.Cobrancas || permite.Manutencao)
                    App.Clientes = new AppCTR().Clientes(null);
                if (permite.Cobrancas)
                {
                    App.Cobrancas = new CobrancaCTR().Lista(null);
                    App.Caixa = new CobrancaCTR().Caixa();
                }
                if (permite.Manutencao)
                {
                    App.Componentes = new ManutencaoCTR().Componentes();
                    App.TipoMaquinas = new ManutencaoCTR().TipoMaquinas();
                }
                if (permite.Premios)
                    App.Premios = new AppCTR().Premios();

                return new RetornoDTO();
            }
            case 2: //Enviar;
            {
                // Records whether the client list was already reloaded after the collections
                // upload, so the maintenance branch does not fetch it a second time.
                boolean chamouClientes = false;
                PermiteDTO permite = App.Login.Permite;

                if (permite.Cobrancas)
                {
                    // Pending collections are read from local storage, and only a non-empty list
                    // is uploaded.
                    List<ClienteDTO> cobrancas = new CobrancaDAO(Contexto.get()).Ativas();

                    if (cobrancas.size() > 0)
                    {
                        RetornoDTO retorno = new CobrancaCTR().Enviar(cobrancas);

                        // Local rows are deleted only when the server reports Erro 0; on failure
                        // they stay for the next Enviar, but the lists below are still reloaded.
                        if (retorno.Erro == 0)
                            new CobrancaDAO(Contexto.get()).Excluir();

                        App.Clientes = new AppCTR().Clientes(null);
                        chamouClientes = true;

                        App.Cobrancas = new CobrancaCTR().Lista(null);
                        App.Caixa = new CobrancaCTR().Caixa();
                    }
                }

                if (permite.Manutencao)
                {
                    ManutencaoDTO manutencao = new ManutencaoDAO(Contexto.get()).Manutencoes();

                    // Any one non-empty list is enough to upload; for example, 0 maintenances, 0
                    // reinstallations and 1 deactivation still sends the whole DTO.
                    if (manutencao.Manutencoes.size() > 0 || manutencao.Reinstalacoes.size() > 0 || manutencao.Desativacoes.size() > 0)
                    {
                        RetornoDTO retorno = new ManutencaoCTR().Enviar(manutencao);

                        if (retorno.Erro == 0)
                            new ManutencaoDAO(Contexto.get()).Excluir();

                        if (!chamouClientes)
                            App.Clientes = new AppCTR().Clientes(null);

                        App.Componentes = new ManutencaoCTR().Componentes();
                        App.TipoMaquinas = new ManutencaoCTR().TipoMaquinas();
                    }
                }

                // POS records follow the same pattern: upload, delete locally only on Erro 0, then
                // reload App.POSs.
                if (permite.POSs)
                {
                    List<POSDTO> POS = new POSDAO(Contexto.get()).Lista();

                    if (POS.size() > 0)
                    {
                        RetornoDTO retorno = new POSCTR().Enviar(POS);

                        if (retorno.Erro == 0)
                            new POSDAO(Contexto.get()).Excluir();

                        App.POSs = new POSCTR().Lista(null);
                    }
                }

                // Returns an empty result even when an upload failed, because each upload's reply
                // is used only to decide whether the local rows are deleted.
                return new RetornoDTO();
            }
            case 3: // Premios;
            {
                App.Premios = new AppCTR().Premios();

                return new RetornoDTO();
            }
            case 4: // Componentes
            {
                App.Componentes = new ManutencaoCTR().Componentes();

                return new RetornoDTO();
            }
            default:
                return new RetornoDTO("Invalid method");
        }
    }
}
