/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS7 padding, and can wrap the
 * ciphertext as Base64 text without line breaks. A static initializer builds one shared key and
 * two Cipher instances, one for each direction, and initializes each of them once. Each public
 * method locks the matching cipher so that concurrent callers run doFinal one at a time. Null or
 * empty input returns null without touching the cipher.
 */
package com.ctrip.ubt.mobile.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCipherUtil
{

    private static final String LOG_TAG = "UBTMobileAgent-" + AESCipherUtil.class.getSimpleName();

    /**
     * Raw key material; its length of 16 bytes makes the SecretKeySpec an AES-128 key.
     */
    private static final byte[] AES_PASSWORD = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0 };

    private static SecretKeySpec secretKey;

    private static Cipher encryptCipher;

    private static Cipher decryptCipher;

    private static final String algorithm = "AES/ECB/PKCS7Padding";

    /**
     * A failure here is only logged, so encryptCipher or decryptCipher may stay null. Any later
     * non-empty call then throws NullPointerException at its synchronized block.
     */
    static
    {
        try
        {
            secretKey = new SecretKeySpec(AES_PASSWORD, "AES");
            encryptCipher = Cipher.getInstance(algorithm);
            decryptCipher = Cipher.getInstance(algorithm);

            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);

        }
        catch (Throwable t)
        {
            LogCatUtil.e(LOG_TAG, t.getMessage(), t);
        }
    }

    private AESCipherUtil()
    {
    }

    public static byte[] encrypt(byte[] source) throws Throwable
    {
        byte[] rst = null;
        if (source != null && source.length >= 1)
        {
            // A Cipher instance is not thread-safe. doFinal resets it to its initialized state, so
            // one instance can be reused as long as calls are serialized.
            synchronized (encryptCipher)
            {
                rst = encryptCipher.doFinal(source);
            }
        }
        return rst;

    }

    public static String encryptBase64(byte[] source) throws Throwable
    {
        String rst = null;
        if (source != null && source.length >= 1)
        {
            synchronized (encryptCipher)
            {
                rst = Base64.encodeToString(encryptCipher.doFinal(source), Base64.NO_WRAP);
            }

        }
        return rst;

    }

    public static byte[] decrypt(byte[] encryptSource) throws Throwable
    {
        byte[] rst = null;
        if (encryptSource != null && encryptSource.length >= 1)
        {
            synchronized (decryptCipher)
            {
                rst = decryptCipher.doFinal(encryptSource);
            }

        }
        return rst;

    }

    public static byte[] decryptBase64(String encryptBase64) throws Throwable
    {
        byte[] rst = null;
        // The trimmed string is used only for the emptiness check, and the original string is
        // decoded. Malformed Base64 throws IllegalArgumentException to the caller.
        if (encryptBase64 != null && encryptBase64.trim().length() >= 1)
        {
            byte[] encryptData = Base64.decode(encryptBase64, Base64.NO_WRAP);
            synchronized (decryptCipher)
            {
                rst = decryptCipher.doFinal(encryptData);
            }
        }
        return rst;
    }
}
