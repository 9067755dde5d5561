package com.nornezo.kovanec;

import android.annotation.SuppressLint;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/** @noinspection ResultOfMethodCallIgnored*/
@SuppressLint("NewApi")
public final class CipherAES
{
    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    private static final String ENCRYPTION_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES;
    private static final String ENCRYPTION_BLOCK_MODE = KeyProperties.BLOCK_MODE_CBC;
    private static final String ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_PKCS7;

    /**
     * Generates a key named keyName in the Android keystore on every call, then returns a cipher
     * in encrypt mode, or null if any step throws. The cipher picks a random IV, and the caller
     * must keep cipher.getIV() to decrypt later.
     */
    public static Cipher Init(String keyName)
    {
        GenerateSecretKey(keyName);
        Cipher cipher = null;
        try
        {
            cipher = Cipher();
            SecretKey secretKey = SecretKey(keyName);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new SecureRandom());
        }
        catch (Exception ignored) { cipher = null; }

        return cipher;
    }

    /**
     * Returns a cipher in decrypt mode, or null on failure. The IV string must be the Base64 of
     * the IV produced by the encrypting cipher.
     */
    public static Cipher Init(String keyName, String initializationVectorString)
    {
        Cipher cipher = null;
        try
        {
            cipher = Cipher();
            SecretKey secretKey = SecretKey(keyName);
            byte[] initializationVector = Base64.decode(initializationVectorString, Base64.DEFAULT);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(initializationVector));
        }
        catch (Exception ignored) { cipher = null; }

        return cipher;
    }

    /**
     * Builds "AES/CBC/PKCS7Padding". This must match the block mode and padding the key was
     * generated with, or init fails.
     */
    private static Cipher Cipher() throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        String transformation =
                ENCRYPTION_ALGORITHM + "/" +
                        ENCRYPTION_BLOCK_MODE + "/" +
                        ENCRYPTION_PADDING;
        return Cipher.getInstance(transformation);
    }

    /**
     * Returns "" on any failure, so an empty result cannot be told apart from empty plaintext.
     */
    public static String Decrypt(Cipher cipher, String encryptedDataString)
    {
        String resultado = "";
        try
        {
            byte[] encryptedData = Base64.decode(encryptedDataString, Base64.DEFAULT);
            byte[] decodedData = cipher.doFinal(encryptedData);
            resultado = new String(decodedData, StandardCharsets.UTF_8);
        }
        catch (Exception ignored) { }

        return resultado;
    }

    /**
     * Returns "" on failure. Base64.DEFAULT output contains line breaks, and Decrypt's decode
     * accepts them.
     */
    public static String Encrypt(Cipher cipher, String dataString)
    {
        String resultado = "";
        try
        {
            byte[] data = dataString.getBytes(StandardCharsets.UTF_8);
            byte[] encodedData = cipher.doFinal(data);
            resultado = Base64.encodeToString(encodedData, Base64.DEFAULT);
        }
        catch (Exception ignored) { }

        return resultado;
    }

    private static void GenerateSecretKey(String keyName)
    {
        try
        {
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            builder.setBlockModes(ENCRYPTION_BLOCK_MODE);
            builder.setEncryptionPaddings(ENCRYPTION_PADDING);
            // The key cannot be used without user authentication, so operations with this cipher
            // must follow an authentication of the user.
            builder.setUserAuthenticationRequired(true);
            // From API 24, enrolling a new biometric permanently invalidates the key.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                builder.setInvalidatedByBiometricEnrollment(true);

            KeyGenParameterSpec keyGenParameterSpec = builder.build();
            KeyGenerator keyGenerator = KeyGenerator.getInstance(ENCRYPTION_ALGORITHM, ANDROID_KEYSTORE);
            keyGenerator.init(keyGenParameterSpec);
            keyGenerator.generateKey();
        }
        catch (Exception ignored) { }
    }

    private static SecretKey SecretKey(String keyName) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException
    {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
        // The Android keystore must be loaded, with a null parameter, before keys can be read from
        // it.
        keyStore.load(null);

        // Yields null when no key exists under keyName, and the cipher init that follows then
        // throws.
        return (SecretKey) keyStore.getKey(keyName, null);
    }
}
