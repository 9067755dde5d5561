package com.nornezo.kovanec.conector;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nornezo.kovanec.TesteBase;
import com.nornezo.kovanec.activity.Principal;
import com.nornezo.kovanec.tasks.GerarSenhaTask;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BaseTest extends TesteBase
{
    @Test
    public void SessaoExpiradaFazReloginUmaVezERepete()
    {
        Principal Tela = Entrar(TECNICO, SENHA_TECNICO);
        JsonArray Logins = Servidor.Estado().getAsJsonArray("Logins");

        //O SERVIDOR RESPONDE ERRO 2: O APP ENTRA DE NOVO COM RELOGIN E REPETE A CHAMADA
        Servidor.ExpirarSessoes();
        String[] Senha = new String[1];
        new GerarSenhaTask(Tela, r -> Senha[0] = (String) r).Gerar("ABC1234");
        Esperar(() -> Senha[0] != null);
        assertTrue(Senha[0].matches("\\d{6}"));
        assertEquals(2, Logins.size());
        JsonObject Relogin = Logins.get(1).getAsJsonObject();
        assertTrue(Relogin.get("Relogin").getAsBoolean());
        assertEquals(SENHA_TECNICO, Relogin.get("Senha").getAsString());

        //O NOVO LOGIN FALHA: UMA TENTATIVA SÓ E O APP AVISA QUE VAI FECHAR (ERRO 666)
        Servidor.Estado().getAsJsonArray("Usuarios").get(1).getAsJsonObject().addProperty("Senha", "outra123");
        Servidor.ExpirarSessoes();
        new GerarSenhaTask(Tela, r -> fail()).Gerar("ABC1234");
        assertEquals("Senha inválida.", TextoDialogo());
        assertEquals(3, Logins.size());
    }
}
