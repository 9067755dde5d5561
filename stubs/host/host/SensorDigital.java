/*
 * Substituto, nos testes, do sensor de digitais do aparelho: sombra do Robolectric de
 * android.hardware.biometrics.BiometricPrompt, que o androidx.biometric 1.1.0 chama no SDK 35.
 * A sombra que o Robolectric traz (ShadowBiometricPrompt) responde o sucesso sem o CryptoObject,
 * e o app precisa do cipher liberado; esta guarda o pedido para o teste responder Sucesso() (com
 * o CryptoObject recebido), Falha() (digital não reconhecida) ou Erro(codigo) (cancelado etc.).
 * Usa-se com @Config(shadows = SensorDigital.class).
 */
package host;

import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.concurrent.Executor;

@Implements(value = BiometricPrompt.class, minSdk = Build.VERSION_CODES.P)
public class SensorDigital
{
    private static BiometricPrompt.CryptoObject Crypto;
    private static Executor Fila;
    private static BiometricPrompt.AuthenticationCallback Callback;

    @Implementation
    protected void authenticate(CancellationSignal cancelar, Executor executor, BiometricPrompt.AuthenticationCallback callback)
    {
        authenticate(null, cancelar, executor, callback);
    }

    @Implementation
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancelar, Executor executor, BiometricPrompt.AuthenticationCallback callback)
    {
        Crypto = crypto;
        Fila = executor;
        Callback = callback;
        //O APP CANCELOU: O SISTEMA RESPONDE COM O ERRO DE CANCELADO
        cancelar.setOnCancelListener(() ->
        {
            if (Callback == callback)
                Erro(BiometricPrompt.BIOMETRIC_ERROR_CANCELED);
        });
    }

    /**
     * Há um pedido de digital à espera.
     */
    public static boolean Pedindo()
    {
        return Callback != null;
    }

    public static void Sucesso()
    {
        BiometricPrompt.AuthenticationResult Resultado = new BiometricPrompt.AuthenticationResult(Crypto, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC);
        BiometricPrompt.AuthenticationCallback Quem = Callback;
        Reset();
        Fila.execute(() -> Quem.onAuthenticationSucceeded(Resultado));
    }

    /**
     * Uma digital não reconhecida: o pedido continua, como no aparelho.
     */
    public static void Falha()
    {
        BiometricPrompt.AuthenticationCallback Quem = Callback;
        Fila.execute(Quem::onAuthenticationFailed);
    }

    public static void Erro(int codigo)
    {
        BiometricPrompt.AuthenticationCallback Quem = Callback;
        Reset();
        Fila.execute(() -> Quem.onAuthenticationError(codigo, "erro " + codigo));
    }

    @Resetter
    public static void Reset()
    {
        Crypto = null;
        Callback = null;
    }
}
