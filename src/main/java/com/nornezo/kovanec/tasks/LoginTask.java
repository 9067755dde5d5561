/*
 * Runs login, password change and logout through LoginCTR in the background. Entrar, TrocarSenha
 * and Sair each fill PostMap with their request fields, then execute codes 1, 2 and 3. The
 * server's RetornoDTO then goes through Task's post-execution routing. The constructors set the
 * progress and error-handling flags.
 */
package com.nornezo.kovanec.tasks;

import android.content.Context;
import android.os.Build;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.conector.LoginCTR;
import com.nornezo.kovanec.entidade.RetornoDTO;

public final class LoginTask extends Task
{
    public LoginTask(Context contexto, CallBack retorno, CallBackErro retornoErro)
    {
        super(contexto, false, true, retorno, retornoErro);
    }

    public LoginTask(Context contexto, CallBack retorno)
    {
        super(contexto, false, false, retorno);
    }

    public LoginTask(Context contexto, boolean progresso, boolean tratarErro, CallBack retorno)
    {
        super(contexto, progresso, tratarErro, retorno);
    }

    public void Entrar(String senha)
    {
        PostMap.put("NumeroSerie", App.Serial);
        PostMap.put("Senha", senha);
        // The field order here is SDK level, the two constants, maker, model, which differs from
        // the order in LogTask's report line.
        PostMap.put("Dispositivo", String.format("%s - %s - %s - %s - %s", Build.VERSION.SDK_INT, 152, "2.4.1.11", Build.MANUFACTURER, Build.MODEL));
        PostMap.put("Versao", App.Versao);
        // Relogin is always sent as false from this method.
        PostMap.put("Relogin", false);

        execute(1);
    }

    public void Sair()
    {
        PostMap.put("Versao", App.Versao);
        execute(3);
    }

    public void TrocarSenha(String atual, String nova)
    {
        // The current password uses the same "Senha" key that Entrar uses.
        PostMap.put("Senha", atual);
        PostMap.put("NovaSenha", nova);
        execute(2);
    }

    @Override
    protected RetornoDTO doInBackground(Integer... metodo)
    {
        switch (metodo[0])
        {
            case 1: // Entrar
            {
                return new LoginCTR().Login(PostMap);
            }
            case 2: // TrocarSenha
            {
                return new LoginCTR().TrocarSenha(PostMap);
            }
            case 3: // Sair;
            {
                return new LoginCTR().Sair(PostMap);
            }
            default:
                return new RetornoDTO("Invalid method");
        }
    }
}
