/*
 * Substituto, nos testes, do provedor JCA "AndroidKeyStore" do aparelho, que o Robolectric não
 * tem: um KeyGenerator AES que aceita o KeyGenParameterSpec do Android e um KeyStore que devolve
 * pelo nome as chaves geradas, guardadas em memória. O teste o registra com
 * Security.addProvider(new ChaveiroAndroid()). A cifra (AES/CBC/PKCS7Padding) fica com os
 * provedores que o Robolectric já registra.
 */
package host;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class ChaveiroAndroid extends Provider
{
    /**
     * Keys live only in this static map for the life of the JVM and are shared by every
     * ChaveiroAndroid instance, whereas the device's AndroidKeyStore keeps them on the device
     * across runs.
     */
    private static final Map<String, SecretKey> Chaves = new ConcurrentHashMap<>();

    public ChaveiroAndroid()
    {
        super("AndroidKeyStore", "1.0", "Substituto do AndroidKeyStore");
        put("KeyStore.AndroidKeyStore", Cofre.class.getName());
        put("KeyGenerator.AES", GeradorAES.class.getName());
    }

    public static final class GeradorAES extends KeyGeneratorSpi
    {
        private String Nome;
        private int Bits = 256;
        private SecureRandom Aleatorio = new SecureRandom();

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom aleatorio) throws InvalidAlgorithmParameterException
        {
            if (!(spec instanceof KeyGenParameterSpec))
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec esperado");
            Nome = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            if (((KeyGenParameterSpec) spec).getKeySize() > 0)
                Bits = ((KeyGenParameterSpec) spec).getKeySize();
            if (aleatorio != null)
                Aleatorio = aleatorio;
        }

        @Override
        protected void engineInit(SecureRandom aleatorio)
        {
            throw new IllegalStateException("o AndroidKeyStore pede um KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int bits, SecureRandom aleatorio)
        {
            engineInit(aleatorio);
        }

        @Override
        protected SecretKey engineGenerateKey()
        {
            byte[] Bytes = new byte[Bits / 8];
            Aleatorio.nextBytes(Bytes);
            // Unlike the device's AndroidKeyStore, whose secret keys never expose their material
            // (getEncoded gives null), this stub returns a SecretKeySpec holding the raw bytes. It
            // also ignores the spec's purposes, block modes and user-authentication settings,
            // which the real keystore enforces when a Cipher is initialised.
            SecretKey Chave = new SecretKeySpec(Bytes, "AES");
            Chaves.put(Nome, Chave);
            return Chave;
        }
    }

    public static final class Cofre extends KeyStoreSpi
    {
        @Override
        public Key engineGetKey(String nome, char[] senha)
        {
            return Chaves.get(nome);
        }

        @Override
        public boolean engineContainsAlias(String nome)
        {
            return Chaves.containsKey(nome);
        }

        @Override
        public boolean engineIsKeyEntry(String nome)
        {
            return Chaves.containsKey(nome);
        }

        @Override
        public void engineDeleteEntry(String nome)
        {
            Chaves.remove(nome);
        }

        @Override
        public Enumeration<String> engineAliases()
        {
            return Collections.enumeration(Chaves.keySet());
        }

        @Override
        public int engineSize()
        {
            return Chaves.size();
        }

        @Override
        public void engineLoad(InputStream entrada, char[] senha)
        {
        }

        //SÓ CHAVES SECRETAS: SEM CERTIFICADOS NEM GRAVAÇÃO DE FORA
        @Override
        public Certificate[] engineGetCertificateChain(String nome)
        {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String nome)
        {
            return null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate certificado)
        {
            return null;
        }

        @Override
        public boolean engineIsCertificateEntry(String nome)
        {
            return false;
        }

        @Override
        public Date engineGetCreationDate(String nome)
        {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String nome, Key chave, char[] senha, Certificate[] cadeia)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String nome, byte[] chave, Certificate[] cadeia)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String nome, Certificate certificado)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineStore(OutputStream saida, char[] senha)
        {
            throw new UnsupportedOperationException();
        }
    }
}
