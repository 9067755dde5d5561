/*
 * Anfitrião do app nesta máquina: não há aparelho Android, então o app roda sob o Robolectric.
 * Inicia o substituto do servidor (stubs/server) em 127.0.0.1, abre a atividade LAUNCHER do
 * manifesto, guarda a tela que aparece em PNG e, sem servidor salvo, digita o endereço do
 * substituto na tela Sobre e guarda a tela de login que volta.
 *
 * mvn -q test-compile exec:exec@iniciar [-Dporta=8080] [-Dserial=KV00000000000001] [-Dtelas=target/telas]
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import cobrador.ServidorCobrador;

public final class Iniciar
{
    public static void main(String[] args) throws Exception
    {
        ServidorCobrador Servidor = ServidorCobrador.Iniciar(Integer.parseInt(System.getProperty("porta", "0")), System.getProperty("dados", "stubs/server/dados.json"));
        System.setProperty("servidor", "http://127.0.0.1:" + Servidor.Porta());
        System.out.println("Servidor substituto em " + System.getProperty("servidor"));

        //DESENHO REAL DAS TELAS ONDE O ROBOLECTRIC TRAZ A BIBLIOTECA NATIVA (NÃO HÁ PARA LINUX EM ARM)
        if (!System.getProperty("os.arch").equals("aarch64"))
            System.setProperty("robolectric.graphicsMode", "NATIVE");

        Result Resultado = new JUnitCore().run(Tela.class);
        for (Failure Falha : Resultado.getFailures())
            System.out.println(Falha.getTrace());

        Servidor.Parar();
        System.exit(Resultado.wasSuccessful() ? 0 : 1);
    }
}
