/*
 * Sends the connector classes' requests to App.Servidor under /api/ and unwraps the server's JSON
 * envelope into a RetornoDTO. A request with no parameters goes out as GET, and any other as POST
 * with a Gson body. The reply is read as gzip or plain text and parsed for Erro, Mensagem and
 * Json. When the server reports Erro 2, Relogin logs in again with the stored credentials and the
 * request is repeated once. Network, parsing and other failures become Erro -1 with a readable
 * message instead of being thrown.
 */
package com.nornezo.kovanec.conector;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.Enums;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.entidade.LoginDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class Base
{
    /**
     * Route suffixes placed after /api/; for example, Clientes yields
     * <Servidor>/api/Cobrador/Clientes.
     */
    static final String Caixa              = "Cobrador/Caixa";
    static final String Clientes           = "Cobrador/Clientes";
    static final String Cobrancas          = "Cobrador/Cobrancas";
    static final String CobrancasInserir   = "Cobrador/InserirCobrancas";
    static final String Componentes        = "Cobrador/Componentes";
    static final String GerarSenha         = "Cobrador/GerarSenha";
    static final String Log                = "Cobrador/Log";
    static final String Login              = "Cobrador/Login";
    static final String Logout             = "Cobrador/Logout";
    static final String POSs               = "Cobrador/POSs";
    static final String POSAlterar         = "Cobrador/AlterarPOS";
    static final String Premios            = "Cobrador/Premios";
    static final String Rastreios          = "Cobrador/Rastreios";
    static final String TipoMaquinas       = "Cobrador/TipoMaquinas";
    static final String ManutencaoInserir  = "Cobrador/InserirManutencao";
    static final String TrocarSenha        = "Cobrador/TrocarSenha";

    static
    {
        // Runs once, when Base is first used, and installs a process-wide cookie store that
        // accepts all cookies. Cookies set by the server are then sent back on later
        // HttpURLConnection requests.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    public static RetornoDTO PostRequest(String Rota)
    {
        return PostRequest(Rota, null, true);
    }

    public static RetornoDTO PostRequest(String Rota, Object Parametros)
    {
        return PostRequest(Rota, Parametros, true);
    }

	private static RetornoDTO PostRequest(String Rota, Object Parametros, boolean TentarNovamente)
	{
        RetornoDTO Retorno    = new RetornoDTO();
		String     Mensagem;

		try
		{
			URL Url = new URL(String.format("%s/api/%s", App.Servidor, Rota));

			HttpURLConnection Conexao = (HttpURLConnection)Url.openConnection();

            // The parameters decide the verb: null gives GET, and anything else, even an empty
            // list, gives POST.
            Conexao.setRequestMethod(Parametros == null ? "GET" : "POST");
            // Gzip is requested, so the reading below checks Content-Encoding and unwraps the
            // stream when needed.
            Conexao.setRequestProperty("Accept-Encoding", "gzip");
            Conexao.setRequestProperty("Accept", "application/json");
            Conexao.setRequestProperty("Content-type", "application/json; charset=utf-8");
            Conexao.setUseCaches(false);
			// Both timeouts are 60 seconds; when one expires an IOException is raised, which ends
			// in the connection message below.
			Conexao.setConnectTimeout(60000);
			Conexao.setReadTimeout(60000);

			if(Parametros != null)
			{
				// serializeNulls writes null fields into the body as explicit nulls instead of
				// dropping them.
				Gson            gson        = new GsonBuilder().serializeNulls().create();

				Conexao.setDoOutput(true);
				Conexao.getOutputStream().write(gson.toJson(Parametros).getBytes(StandardCharsets.UTF_8));
			}

			BufferedReader Leitor = null;

			// Only a 200 reply is read from the input stream. A 404 is raised as an error, and any
			// other code is read from the error stream and parsed the same way.
			if(Conexao.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
                if("gzip".equals(Conexao.getContentEncoding()))
                {
                    GZIPInputStream GZIPStream  = new GZIPInputStream(Conexao.getInputStream());
                    InputStreamReader InStream = new InputStreamReader(GZIPStream);
                    Leitor                      = new BufferedReader(InStream);
                }
                else
                {
                    Leitor = new BufferedReader(new InputStreamReader(Conexao.getInputStream()));
                }
            }
            else if(Conexao.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
            {
                // The exception is caught by the generic handler, so Mensagem becomes the status
                // text followed by the route.
                throw new Exception(String.format("%s: %s", Conexao.getResponseMessage(), Rota));
            }
            else
            {
                Leitor = new BufferedReader(new InputStreamReader(Conexao.getErrorStream()));
            }

			StringBuilder Linha = new StringBuilder();
			String        Texto = null;

			// Lines are joined without separators, which the JSON parse below accepts.
			while((Texto = Leitor.readLine()) != null)
				Linha.append(Texto);

			Leitor.close();
			Conexao.disconnect();

			JSONObject ObjJson = new JSONObject(Linha.toString());

			// A missing Erro key becomes -1, which selects the Message branch when that key is
			// present.
			int Erro = ObjJson.has("Erro"    ) ? (Integer)ObjJson.get("Erro") : -1;

			if(Erro == -1 && ObjJson.has("Message"))
			{
				// A reply with Message but no Erro is reported as Erro -1 with that text.
				Retorno.Erro = Erro;
				Mensagem     = (String)ObjJson.get("Message");
			}
			else if((Integer)ObjJson.get("Erro") == 2 && TentarNovamente)
			{
			    // Session expired: log in again and retry once
			    RetornoDTO Relogin = Relogin();

			    // The retry passes false, so a second Erro 2 is not retried. A failed re-login
			    // (Enums.Retorno.Sair) is returned as it is.
			    return Relogin.Erro != Enums.Retorno.Sair ? PostRequest(Rota, Parametros, false) : Relogin;
            }
			else if((Integer)ObjJson.get("Erro") == 0)
            {
                // On success the raw Json value goes into Objeto and its text into Json. The
                // method returns before the end, leaving Mensagem untouched.
                Retorno.Objeto = ObjJson.get("Json");
                Retorno.Json   = ObjJson.get("Json").toString();

                return Retorno;
            }
			else
			{
				// Any other code, or Erro 2 on the retry pass, keeps the server's code and its
				// Mensagem. If neither Erro nor Message is present, the get("Erro") above throws
				// JSONException and ends in the parse message.
				Retorno.Erro = Erro;
				Mensagem     = (String)ObjJson.get("Mensagem");
			}
		}
		catch(JSONException Excecao)
		{
			// Malformed JSON or a missing key ends here.
			Retorno.Erro = -1;
			Mensagem     = "Erro ao obter dados do servidor.";
		}
		catch(IOException Excecao)
		{
			Retorno.Erro = -1;
			Mensagem     = "Não foi possível estabelecer conexão com o servidor.";
		}
		catch(Exception Excecao)
		{
			Retorno.Erro = -1;
			// Falls back to toString when getMessage is null, so Mensagem is not left null.
			Mensagem     = Excecao.getMessage() == null ? Excecao.toString() : Excecao.getMessage();
		}

		Retorno.Mensagem = Mensagem;
		
		return Retorno;
	}
	
    /**
     * Logs in again with the stored serial, password and version. Any failure is reported as Erro
     * Enums.Retorno.Sair.
     */
    private static RetornoDTO Relogin()
    {
	    // Rebuilds the login request from the stored serial, password and version, marked with
	    // Relogin true.
	    Map<String, Object> Parametros = new HashMap<>();

	    Parametros.put("NumeroSerie", App.Serial       );
	    Parametros.put("Senha",       App.Login.Senha  );
	    Parametros.put("Versao",      App.Versao       );
        Parametros.put("Relogin",     true             );

        RetornoDTO Retorno = Base.PostRequest(Base.Login, Parametros);

        // A successful reply that cannot be parsed into a LoginDTO still counts as a failure and
        // clears App.Login; other failures leave App.Login as it is.
        if(Retorno.Erro == 0)
        {
            LoginDTO Login = Utils.Gson(Retorno.Json, LoginDTO.class);

            if(Login == null)
            {
                Retorno.Erro = Enums.Retorno.Sair;
                App.Login    = null;
            }
        }
        else
            Retorno.Erro = Enums.Retorno.Sair;

        return Retorno;
    }
}
