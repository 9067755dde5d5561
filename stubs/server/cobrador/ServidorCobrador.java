/*
 * Substituto do servidor Cobrador: a API "/api/Cobrador/..." com que o app fala (conector/Base.java).
 * Não é o servidor real. Guarda os dados em memória, semeados de um arquivo JSON
 * (stubs/server/dados.json), escuta só em 127.0.0.1 e responde no envelope
 * {"Erro": int, "Mensagem": string, "Json": any}: 0 = sucesso, 1 = falha, 2 = sessão expirada.
 * A sessão é um cookie dado pelo Login.
 *
 * Sozinho: java -cp gson-2.10.1.jar:<classes> cobrador.ServidorCobrador <porta> <arquivo>
 * Nos testes: ServidorCobrador.Iniciar(0, arquivo) (porta 0 = uma porta livre), Porta(), Parar(),
 * Estado() (o estado vivo) e ExpirarSessoes().
 */
package cobrador;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ServidorCobrador
{
    private static final String Prefixo = "/api/Cobrador/";
    private static final List<String> Rotas = Arrays.asList("TrocarSenha", "Clientes", "Cobrancas", "Caixa", "InserirCobrancas",
            "Componentes", "TipoMaquinas", "InserirManutencao", "POSs", "AlterarPOS", "Premios", "GerarSenha", "Rastreios", "Log");
    private static final Gson Gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer Servidor;
    private final JsonObject Estado;
    private final Map<String, JsonObject> Sessoes = new HashMap<>();

    private ServidorCobrador(int porta, String arquivo) throws IOException
    {
        Estado = JsonParser.parseString(Files.readString(Path.of(arquivo), StandardCharsets.UTF_8)).getAsJsonObject();

        // No arquivo o TipoMaquina das máquinas e retroativas é só o ID do tipo
        for (JsonElement Cliente : Lista(Estado, "Clientes"))
        {
            for (String Nome : new String[] { "Maquinas", "Retroativas" })
            {
                for (JsonElement Maquina : Lista(Cliente.getAsJsonObject(), Nome))
                {
                    JsonObject M = Maquina.getAsJsonObject();

                    if (M.get("TipoMaquina").isJsonPrimitive())
                        M.add("TipoMaquina", Busca(Lista(Estado, "TipoMaquinas"), "ID", M.get("TipoMaquina").getAsInt()).deepCopy());
                }
            }
        }

        Servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        Servidor.createContext(Prefixo, this::Atender);
        Servidor.start();
    }

    public static void main(String[] args) throws IOException
    {
        ServidorCobrador Servidor = Iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/server/dados.json");

        System.out.println("ServidorCobrador em http://127.0.0.1:" + Servidor.Porta());
    }

    public static ServidorCobrador Iniciar(int porta, String arquivo) throws IOException
    {
        return new ServidorCobrador(porta, arquivo);
    }

    public int Porta()
    {
        return Servidor.getAddress().getPort();
    }

    public void Parar()
    {
        Servidor.stop(0);
    }

    /**
     * O estado vivo (mesmas chaves do arquivo, mais Rastreios, Logs, Manutencoes e Logins recebidos).
     */
    public synchronized JsonObject Estado()
    {
        return Estado;
    }

    public synchronized void ExpirarSessoes()
    {
        Sessoes.clear();
    }

    //HTTP
    private void Atender(HttpExchange Troca) throws IOException
    {
        String Rota = Troca.getRequestURI().getPath().substring(Prefixo.length());
        String Corpo = new String(Troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject Resposta;

        try
        {
            JsonElement Entrada = Corpo.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(Corpo);

            synchronized (this)
            {
                Resposta = Processar(Rota, Entrada, Troca);
            }
        }
        catch (Exception Excecao)
        {
            Resposta = Resposta(1, "Requisição inválida: " + Excecao, JsonNull.INSTANCE);
        }

        byte[] Bytes = Resposta == null ? "Not Found".getBytes(StandardCharsets.UTF_8) : Gson.toJson(Resposta).getBytes(StandardCharsets.UTF_8);

        Troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        Troca.sendResponseHeaders(Resposta == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, Bytes.length);

        try (OutputStream Saida = Troca.getResponseBody())
        {
            Saida.write(Bytes);
        }
    }

    private JsonObject Processar(String Rota, JsonElement Entrada, HttpExchange Troca) throws Exception
    {
        String Sessao = Cookie(Troca);

        if (Rota.equals("Login"))
            return Login(Entrada.getAsJsonObject(), Troca);

        if (Rota.equals("Logout"))
        {
            // Verificação de versão feita antes do login: false = o app está desatualizado
            if (Sessao != null)
                Sessoes.remove(Sessao);

            int Versao = Entrada.isJsonObject() ? Int(Entrada.getAsJsonObject(), "Versao") : 0;

            return Ok(new JsonPrimitive(Versao >= Int(Estado, "Versao")));
        }

        if (!Rotas.contains(Rota))
            return null;

        JsonObject Usuario = Sessao == null ? null : Sessoes.get(Sessao);

        if (Usuario == null)
            return Resposta(2, "Sessão expirada. Faça o login novamente.", JsonNull.INSTANCE);

        switch (Rota)
        {
            case "TrocarSenha":
            {
                JsonObject Pedido = Entrada.getAsJsonObject();

                if (!Texto(Usuario, "Senha").equals(Texto(Pedido, "Senha")))
                    return Ok(new JsonPrimitive(false));

                Usuario.addProperty("Senha", Texto(Pedido, "NovaSenha"));

                return Ok(new JsonPrimitive(true));
            }
            case "Clientes":
                return Ok(Filtra(Lista(Estado, "Clientes"), Entrada));
            case "Cobrancas":
                return Ok(Cobrancas(Entrada));
            case "Caixa":
            case "Componentes":
            case "TipoMaquinas":
            case "Premios":
                return Ok(Lista(Estado, Rota).deepCopy());
            case "POSs":
                return Ok(Filtra(Lista(Estado, "POSs"), Entrada));
            case "InserirCobrancas":
            {
                JsonArray Retorno = new JsonArray();

                for (JsonElement Item : Entrada.getAsJsonArray())
                    Retorno.add(InserirCobranca(Item.getAsJsonObject()));

                return Ok(Retorno);
            }
            case "InserirManutencao":
            {
                JsonObject Pedido = Entrada.getAsJsonObject();
                JsonArray Retorno = new JsonArray();

                for (JsonElement Item : Lista(Pedido, "Manutencoes"))
                    Retorno.add(Manutencao(Item.getAsJsonObject(), "M"));
                for (JsonElement Item : Lista(Pedido, "Reinstalacoes"))
                    Retorno.add(Manutencao(Item.getAsJsonObject(), "R"));
                for (JsonElement Item : Lista(Pedido, "Desativacoes"))
                    Retorno.add(Manutencao(Item.getAsJsonObject(), "D"));

                return Ok(Retorno);
            }
            case "AlterarPOS":
            {
                JsonArray Retorno = new JsonArray();

                for (JsonElement Item : Entrada.getAsJsonArray())
                    Retorno.add(AlterarPOS(Item.getAsJsonObject()));

                return Ok(Retorno);
            }
            case "GerarSenha":
                return Ok(new JsonPrimitive(GerarSenha(Texto(Entrada.getAsJsonObject(), "Chave"))));
            case "Rastreios":
            {
                for (JsonElement Ponto : Entrada.getAsJsonArray())
                    Lista(Estado, "Rastreios").add(Ponto);

                return Ok(new JsonPrimitive(true));
            }
            default: // Log
            {
                JsonObject Log = Entrada.getAsJsonObject();

                Log.addProperty("Usuario", Texto(Usuario, "NumeroSerie"));
                Log.addProperty("Data", Agora("dd/MM/yyyy HH:mm:ss"));
                Lista(Estado, "Logs").add(Log);

                return Ok(new JsonPrimitive(true));
            }
        }
    }

    //LOGIN
    private JsonObject Login(JsonObject Pedido, HttpExchange Troca)
    {
        JsonObject Usuario = null;

        Lista(Estado, "Logins").add(Pedido.deepCopy());

        for (JsonElement Item : Lista(Estado, "Usuarios"))
            if (Texto(Item.getAsJsonObject(), "NumeroSerie").equalsIgnoreCase(Texto(Pedido, "NumeroSerie")))
                Usuario = Item.getAsJsonObject();

        if (Usuario == null)
            return Resposta(1, "Aparelho não cadastrado: " + Texto(Pedido, "NumeroSerie"), JsonNull.INSTANCE);
        if (!Texto(Usuario, "Senha").equals(Texto(Pedido, "Senha")))
            return Resposta(1, "Senha inválida.", JsonNull.INSTANCE);

        String Sessao = UUID.randomUUID().toString();

        Sessoes.put(Sessao, Usuario);
        Troca.getResponseHeaders().add("Set-Cookie", "Sessao=" + Sessao + "; Path=/");

        JsonObject Login = new JsonObject();

        Login.addProperty("Nome", Texto(Usuario, "Nome"));
        Login.addProperty("Mensagem", Texto(Usuario, "Mensagem"));
        Login.addProperty("Versao", Int(Estado, "Versao"));
        Login.add("Rastrear", Usuario.get("Rastrear").deepCopy());
        Login.add("Permite", Usuario.get("Permite").deepCopy());

        return Ok(Login);
    }

    //COBRANÇAS
    /**
     * Uma cobrança pendente é o cliente de hoje com IDCobranca e Cobranca {Dia, Estado Desativada};
     * uma enviada é o ClienteDTO que o app mandou, com Estado Enviado.
     */
    private JsonArray Cobrancas(JsonElement Ids)
    {
        JsonArray Retorno = new JsonArray();

        for (JsonElement E : Filtra(Lista(Estado, "Cobrancas"), Ids))
        {
            JsonObject Registro = E.getAsJsonObject();

            if (Registro.has("Enviada"))
            {
                Retorno.add(Registro.get("Enviada"));
                continue;
            }

            JsonObject Cliente = Busca(Lista(Estado, "Clientes"), "ID", Int(Registro, "IDCliente"));

            if (Cliente == null)
                continue;

            JsonObject Item = Cliente.deepCopy();
            JsonObject Cobranca = new JsonObject();

            Cobranca.addProperty("Dia", Int(Registro, "Dia"));
            Cobranca.addProperty("Excepcional", false);
            Cobranca.addProperty("Estado", "Desativada");
            Cobranca.addProperty("Motivo", "");
            Item.addProperty("IDCobranca", Int(Registro, "ID"));
            Item.add("Cobranca", Cobranca);
            Retorno.add(Item);
        }

        return Retorno;
    }

    private JsonObject InserirCobranca(JsonObject Item)
    {
        JsonObject Cliente = Busca(Lista(Estado, "Clientes"), "ID", Int(Item, "ID"));
        JsonObject Cobranca = Objeto(Item, "Cobranca");
        StringBuilder Erros = new StringBuilder();

        if (Cliente == null)
            Erros.append("Cliente não encontrado.");
        else if (Cobranca == null)
            Erros.append("Cobrança não informada.");
        else
        {
            for (JsonElement E : Lista(Item, "Maquinas"))
            {
                JsonObject Maquina = E.getAsJsonObject();
                JsonObject Atual = Busca(Lista(Cliente, "Maquinas"), "ID", Int(Maquina, "ID"));
                JsonObject Leitura = Objeto(Maquina, "Leitura");

                if (Atual == null)
                    Erros.append(String.format("Máquina %s não pertence ao cliente.\n", Texto(Maquina, "NumeroSerie")));
                else if (Leitura == null || Menor(Leitura, Objeto(Atual, "LeituraAnterior")))
                    Erros.append(String.format("Leitura da máquina %s menor que a anterior.\n", Texto(Maquina, "NumeroSerie")));
            }
        }

        String Descricao = String.format("%s - %s", Texto(Item, "Codigo"), Texto(Item, "Nome"));

        if (Erros.length() > 0)
            return Servidor(Int(Item, "ID"), Descricao, Erros.toString().trim());

        String Hoje = Agora("dd/MM/yyyy");
        double TotalCliente = 0, TotalEmpresa = 0;

        // As leituras enviadas passam a ser as leituras anteriores das máquinas
        for (JsonElement E : Lista(Item, "Maquinas"))
        {
            JsonObject Leitura = Objeto(E.getAsJsonObject(), "Leitura");

            TotalCliente += Num(Leitura, "Cliente");
            TotalEmpresa += Num(Leitura, "Empresa");
            Busca(Lista(Cliente, "Maquinas"), "ID", Int(E.getAsJsonObject(), "ID")).add("LeituraAnterior", Contadores(Leitura));
        }

        for (JsonElement E : Lista(Item, "Retroativas"))
        {
            TotalCliente += Num(Objeto(E.getAsJsonObject(), "Leitura"), "Cliente");
            TotalEmpresa += Num(Objeto(E.getAsJsonObject(), "Leitura"), "Empresa");
        }

        double Recebido = Num(Cobranca, "Dinheiro") + Num(Cobranca, "Cheques");
        double Saldo = Num(Item, "Saldo");
        double Experimento = Num(Cobranca, "Experimento");

        // Parte de cada parceiro, como na tela de totais: Liquido sai de Saldo = Recebido - (Liquido - SaldoAnterior)
        double Liquido = Recebido + Num(Item, "SaldoAnterior") - Saldo;
        double Bruto = TotalCliente + TotalEmpresa - Experimento;

        for (JsonElement E : Lista(Item, "Parceiros"))
        {
            JsonObject Parceiro = E.getAsJsonObject();
            double Base = "B".equals(Texto(Parceiro, "Sobre")) ? Bruto : Liquido;

            Parceiro.addProperty("Pago", Liquido == 0 ? 0 : Num(Parceiro, "Percentual") / 100.0 * Base * Recebido / Liquido);
        }

        JsonObject Relatorio = new JsonObject();

        Relatorio.addProperty("Data", Hoje);
        Relatorio.addProperty("Cliente", TotalCliente);
        Relatorio.addProperty("Empresa", TotalEmpresa);
        Relatorio.addProperty("Experimento", Experimento);
        Relatorio.addProperty("Recebido", Recebido);
        Relatorio.addProperty("Saldo", Saldo);
        Relatorio.addProperty("Motivo", Texto(Cobranca, "Motivo"));
        Lista(Cliente, "Saldos").add(Relatorio);

        Cliente.addProperty("Saldo", Saldo);
        Cliente.addProperty("SaldoAnterior", Saldo);
        Cliente.add("Retroativas", new JsonArray());

        if (Recebido != 0)
        {
            JsonObject Caixa = new JsonObject();

            Caixa.addProperty("Cliente", Descricao);
            Caixa.addProperty("Data", Hoje);
            Caixa.addProperty("Pagamento", "");
            Caixa.addProperty("Valor", Recebido);
            Lista(Estado, "Caixa").add(Caixa);
        }

        // A cobrança do dia fica enviada; uma excepcional (ou sem registro pendente) ganha um registro novo
        JsonObject Registro = Busca(Lista(Estado, "Cobrancas"), "ID", Int(Item, "IDCobranca"));

        if (Registro == null || Registro.has("Enviada"))
        {
            Registro = new JsonObject();
            Registro.addProperty("ID", Maximo(Lista(Estado, "Cobrancas")) + 1);
            Registro.addProperty("IDCliente", Int(Item, "ID"));
            Registro.addProperty("Dia", Int(Cobranca, "Dia"));
            Lista(Estado, "Cobrancas").add(Registro);
        }

        Cobranca.addProperty("Estado", "Enviado");
        Cobranca.addProperty("Registro", Agora("dd/MM/yyyy HH:mm"));
        Item.addProperty("IDCobranca", Int(Registro, "ID"));
        Item.add("Saldos", Lista(Cliente, "Saldos").deepCopy());
        Registro.add("Enviada", Item);

        return Servidor(Int(Item, "ID"), Descricao, null);
    }

    //MANUTENÇÃO
    private JsonObject Manutencao(JsonObject Item, String Tipo)
    {
        JsonObject Cliente = null, Maquina = null;
        String Erros = null;

        for (JsonElement C : Lista(Estado, "Clientes"))
        {
            JsonObject M = Busca(Lista(C.getAsJsonObject(), "Maquinas"), "ID", Int(Item, "ID"));

            if (M != null)
            {
                Cliente = C.getAsJsonObject();
                Maquina = M;
            }
        }

        if (Maquina == null)
            Erros = "Máquina não encontrada.";
        else if (Tipo.equals("M"))
        {
            for (JsonElement C : Lista(Item, "Componentes"))
                if (Busca(Lista(Estado, "Componentes"), "ID", Int(C.getAsJsonObject(), "ID")) == null)
                    Erros = String.format("Componente %d não encontrado.", Int(C.getAsJsonObject(), "ID"));
        }

        if (Erros == null)
        {
            switch (Tipo)
            {
                case "M":
                {
                    if (Lista(Item, "LacresNovos").size() > 0)
                        Maquina.add("Lacres", Lista(Item, "LacresNovos").deepCopy());
                    if (Item.has("Chave") && !Item.get("Chave").isJsonNull())
                        Maquina.addProperty("Chave", Texto(Item, "Chave"));

                    for (JsonElement C : Lista(Item, "Componentes"))
                    {
                        JsonObject Componente = Busca(Lista(Estado, "Componentes"), "ID", Int(C.getAsJsonObject(), "ID"));

                        if (Componente.has("Estoque") && Componente.get("Estoque").getAsBoolean())
                            Componente.addProperty("Quantidade", Int(Componente, "Quantidade") - 1);
                    }
                    break;
                }
                case "R":
                {
                    Retroativa(Cliente, Maquina, Item);

                    if (Objeto(Item, "Leitura") != null)
                        Maquina.add("LeituraAnterior", Contadores(Objeto(Item, "Leitura")));
                    if (Objeto(Item, "TipoMaquina") != null)
                        Maquina.add("TipoMaquina", Objeto(Item, "TipoMaquina").deepCopy());
                    break;
                }
                default: // D
                {
                    Retroativa(Cliente, Maquina, Item);
                    Lista(Cliente, "Maquinas").remove(Maquina);
                    break;
                }
            }

            Item.addProperty("Tipo", Tipo);
            Item.addProperty("Data", Agora("dd/MM/yyyy HH:mm"));
            Lista(Estado, "Manutencoes").add(Item);
        }

        return Servidor(Int(Item, "ID"), Texto(Item, "NumeroSerie"), Erros);
    }

    /**
     * A leitura final informada na reinstalação ou desativação vira uma retroativa do cliente,
     * cobrada na próxima cobrança.
     */
    private static void Retroativa(JsonObject Cliente, JsonObject Maquina, JsonObject Item)
    {
        if (Objeto(Item, "Retroativa") == null)
            return;

        JsonObject Retroativa = new JsonObject();

        Retroativa.addProperty("NumeroSerie", Texto(Maquina, "NumeroSerie"));
        Retroativa.add("TipoMaquina", Maquina.get("TipoMaquina").deepCopy());
        Retroativa.add("Leitura", Objeto(Item, "Retroativa").deepCopy());
        Lista(Cliente, "Retroativas").add(Retroativa);
    }

    //POS
    private JsonObject AlterarPOS(JsonObject Item)
    {
        JsonObject POS = Busca(Lista(Estado, "POSs"), "ID", Int(Item, "ID"));

        if (POS == null)
            return Servidor(Int(Item, "ID"), String.format("%s - %s", Texto(Item, "Codigo"), Texto(Item, "Nome")), "POS não encontrado.");

        for (String Campo : new String[] { "Nome", "Modelo", "Serial", "Endereco", "Telefone" })
            if (Item.has(Campo) && !Item.get(Campo).isJsonNull())
                POS.addProperty(Campo, Texto(Item, Campo));

        JsonArray Chips = Lista(POS, "Chips");

        for (JsonElement E : Lista(Item, "Chips"))
        {
            JsonObject Chip = E.getAsJsonObject();
            boolean Ativo = Chip.has("Ativo") && Chip.get("Ativo").getAsBoolean();
            JsonObject Atual = Busca(Chips, "ID", Int(Chip, "ID"));

            if (Chip.has("Novo") && Chip.get("Novo").getAsBoolean())
            {
                if (!Ativo)
                    continue;

                int ID = 0;

                for (JsonElement P : Lista(Estado, "POSs"))
                    ID = Math.max(ID, Maximo(Lista(P.getAsJsonObject(), "Chips")));

                Atual = new JsonObject();
                Atual.addProperty("ID", ID + 1);
                Atual.addProperty("Ativo", true);
                Chips.add(Atual);
            }
            else if (Atual == null)
                continue;
            else if (!Ativo)
            {
                Chips.remove(Atual);
                continue;
            }

            Atual.addProperty("Nome", Texto(Chip, "Nome"));
            Atual.addProperty("Serial", Texto(Chip, "Serial"));
        }

        return Servidor(Int(POS, "ID"), String.format("%s - %s", Texto(POS, "Codigo"), Texto(POS, "Nome")), null);
    }

    //GERAR SENHA
    /**
     * Seis dígitos tirados do SHA-256 do segredo do arquivo com a chave: mesma chave, mesma senha.
     */
    private String GerarSenha(String Chave) throws Exception
    {
        byte[] Hash = MessageDigest.getInstance("SHA-256").digest((Texto(Estado, "Segredo") + ":" + Chave).getBytes(StandardCharsets.UTF_8));
        long Valor = ((Hash[0] & 0xFFL) << 24) | ((Hash[1] & 0xFFL) << 16) | ((Hash[2] & 0xFFL) << 8) | (Hash[3] & 0xFFL);

        return String.format("%06d", Valor % 1000000);
    }

    //AUXILIARES
    private static JsonObject Resposta(int Erro, String Mensagem, JsonElement Json)
    {
        JsonObject Resposta = new JsonObject();

        Resposta.addProperty("Erro", Erro);
        Resposta.addProperty("Mensagem", Mensagem);
        Resposta.add("Json", Json);

        return Resposta;
    }

    private static JsonObject Ok(JsonElement Json)
    {
        return Resposta(0, "", Json);
    }

    private static JsonObject Servidor(int ID, String Descricao, String Erros)
    {
        JsonObject Servidor = new JsonObject();

        Servidor.addProperty("ID", ID);
        Servidor.addProperty("Descricao", Descricao);
        Servidor.addProperty("Erros", Erros);

        return Servidor;
    }

    private static String Cookie(HttpExchange Troca)
    {
        for (String Linha : Troca.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String Parte : Linha.split(";"))
                if (Parte.trim().startsWith("Sessao="))
                    return Parte.trim().substring("Sessao=".length());

        return null;
    }

    /**
     * Lista vazia (ou sem corpo) = todos; senão os registros cujo ID está na lista.
     */
    private static JsonArray Filtra(JsonArray Todos, JsonElement Ids)
    {
        JsonArray Retorno = new JsonArray();
        boolean Todas = !Ids.isJsonArray() || Ids.getAsJsonArray().size() == 0;

        for (JsonElement E : Todos)
        {
            if (Todas)
                Retorno.add(E.deepCopy());
            else
                for (JsonElement Id : Ids.getAsJsonArray())
                    if (Id.getAsInt() == Int(E.getAsJsonObject(), "ID"))
                        Retorno.add(E.deepCopy());
        }

        return Retorno;
    }

    private static JsonArray Lista(JsonObject Objeto, String Nome)
    {
        if (!Objeto.has(Nome) || !Objeto.get(Nome).isJsonArray())
            Objeto.add(Nome, new JsonArray());

        return Objeto.getAsJsonArray(Nome);
    }

    private static JsonObject Busca(JsonArray Lista, String Campo, int Valor)
    {
        for (JsonElement E : Lista)
            if (Int(E.getAsJsonObject(), Campo) == Valor)
                return E.getAsJsonObject();

        return null;
    }

    private static int Maximo(JsonArray Lista)
    {
        int Maximo = 0;

        for (JsonElement E : Lista)
            Maximo = Math.max(Maximo, Int(E.getAsJsonObject(), "ID"));

        return Maximo;
    }

    private static boolean Menor(JsonObject Leitura, JsonObject Anterior)
    {
        return Int(Leitura, "Entrada") < Int(Anterior, "Entrada") || Int(Leitura, "Saida") < Int(Anterior, "Saida")
                || Int(Leitura, "Manual") < Int(Anterior, "Manual");
    }

    private static JsonObject Contadores(JsonObject Leitura)
    {
        JsonObject Contadores = new JsonObject();

        for (String Campo : new String[] { "Entrada", "Saida", "Manual" })
            Contadores.addProperty(Campo, Int(Leitura, Campo));

        return Contadores;
    }

    private static JsonObject Objeto(JsonObject Objeto, String Campo)
    {
        return Objeto != null && Objeto.has(Campo) && Objeto.get(Campo).isJsonObject() ? Objeto.getAsJsonObject(Campo) : null;
    }

    private static int Int(JsonObject Objeto, String Campo)
    {
        return Objeto != null && Objeto.has(Campo) && !Objeto.get(Campo).isJsonNull() ? Objeto.get(Campo).getAsInt() : 0;
    }

    private static double Num(JsonObject Objeto, String Campo)
    {
        return Objeto != null && Objeto.has(Campo) && !Objeto.get(Campo).isJsonNull() ? Objeto.get(Campo).getAsDouble() : 0;
    }

    private static String Texto(JsonObject Objeto, String Campo)
    {
        return Objeto != null && Objeto.has(Campo) && !Objeto.get(Campo).isJsonNull() ? Objeto.get(Campo).getAsString() : "";
    }

    private static String Agora(String Formato)
    {
        return new SimpleDateFormat(Formato).format(new Date());
    }
}
