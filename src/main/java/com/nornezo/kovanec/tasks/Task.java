/*
 * Base for the app's AsyncTasks that return a RetornoDTO. Subclasses fill PostMap, call execute
 * with a method code and implement doInBackground. onPreExecute shows a progress dialog when
 * requested, and onPostExecute stops it and then routes the result. A Sair code shows the message
 * and ends the process. With error handling on, a nonzero Erro or a non-empty Mensagem goes to the
 * error callback, or to an alert when there is none. Otherwise the callback gets retorno.Objeto.
 */
package com.nornezo.kovanec.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.nornezo.kovanec.Alerta;
import com.nornezo.kovanec.Enums;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.entidade.RetornoDTO;
import com.nornezo.kovanec.views.DialogProgress;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class Task extends AsyncTask<Integer, Void, RetornoDTO>
{
    public interface CallBack
    {
        void onPostExecute(Object obj);
    }

    public interface CallBackErro
    {
        void onPostExecute(RetornoDTO retorno);
    }

    private final CallBack Callback;
    private CallBackErro CallbackErro = null;
    /**
     * Held weakly so the task does not keep the Context alive; get() can return null once it has
     * been collected.
     */
    protected WeakReference<Context> Contexto;
    /**
     * Request parameters that subclass methods put in before execute and then pass to the
     * connector.
     */
    protected Map<String, Object> PostMap = new HashMap<>();

    private final boolean Progresso;
    private final boolean Erro;
    private DialogProgress Dialogo = null;

    Task(Context contexto, CallBack retorno)
    {
        // Turns on both the progress dialog and error handling.
        this(contexto, true, true, retorno);
    }

    Task(Context contexto, boolean progresso, boolean tratarErro, CallBack retorno)
    {
        Contexto = new WeakReference<>(contexto);
        Progresso = progresso;
        Erro = tratarErro;
        Callback = retorno;
    }

    Task(Context contexto, boolean progresso, boolean tratarErro, CallBack retorno, CallBackErro retornoErro)
    {
        Contexto = new WeakReference<>(contexto);
        Progresso = progresso;
        Erro = tratarErro;
        Callback = retorno;
        CallbackErro = retornoErro;
    }

    @Override
    protected void onPostExecute(RetornoDTO retorno)
    {
        // Dialogo is created in onPreExecute only when Progresso is set, so the same flag guards
        // Stop.
        if (Progresso)
            Dialogo.Stop();

        // Enums.Retorno.Sair: show the message and close the app
        if (retorno.Erro == Enums.Retorno.Sair)
        {
            Alerta.Erro(Contexto.get(), retorno.Mensagem, new Alerta.OnClickListenerOk()
            {
                @Override
                public void onOkClick()
                {
                    System.exit(0);
                }
            });
            return;
        }

        // A result with Erro 0 but some Mensagem still counts as an error when error handling is
        // on.
        if (Erro && (retorno.Erro != 0 || !retorno.Mensagem.isEmpty()))
        {
            if (CallbackErro != null)
                CallbackErro.onPostExecute(retorno);
            else
                Alerta.Erro(Contexto.get(), retorno.Mensagem);
        }
        else
        {
            // When error handling is off, the callback receives Objeto even for a failed result.
            if (Callback != null)
                Callback.onPostExecute(retorno.Objeto);
        }
    }

    @Override
    protected void onPreExecute()
    {
        if (Progresso)
            Dialogo = new DialogProgress(Contexto.get(), R.string.Aguarde);
    }
}
