/*
 * Holds a process-wide AES key in static fields and converts strings to and from Base64 ciphertext
 * with it. setKey must run before encrypt or decrypt, because both read the static key, which is
 * why DeepLinkBuilder sets it on every call. Results are also kept in static fields through
 * setEncrypted and setDecrypted, so all callers share and overwrite that state. Both operations
 * log the exception and return null on any failure.
 */
package com.ralvimex.ui2;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PasswordCipher {

    private static byte[] keyBytes;
    private static SecretKeySpec key;
    private static String tag = "CRYPTO";
    private static String decryptedText;
    private static String encryptedText;

    public static void setKey(String myKey)
    {
        try
        {
            keyBytes = myKey.getBytes("UTF-8");
            // copyOf truncates or zero-pads the bytes to exactly 32, the AES-256 key size; for
            // example, a 10-byte key becomes those 10 bytes followed by 22 zero bytes.
            keyBytes = Arrays.copyOf(keyBytes, 32);
            key = new SecretKeySpec(keyBytes, "AES");
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    public static void setDecrypted(String data)
    {
        decryptedText = data;
    }

    public static void setEncrypted(String data)
    {
        encryptedText = data;
    }

    public static String encrypt(String plainText) {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Base64.DEFAULT wraps long output with line breaks and ends it with a newline, so the
            // returned text has line breaks.
            setEncrypted(Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.DEFAULT));
            return encryptedText;
        }
        catch(Exception e)
        {
            Log.d(tag, "Error while encrypting: " + e.toString());
        }
        return null;
    }

    public static String decrypt(String textToDecrypt) {
        try
        {
            // Decrypted without padding removal; the padding bytes are dropped by trim()
            Cipher decryptCipher = Cipher.getInstance("AES/ECB/NOPADDING");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
            byte[] data = decryptCipher.doFinal(Base64.decode(textToDecrypt, Base64.DEFAULT));
            // new String(data) decodes with the platform default charset, while encrypt produced
            // its bytes as UTF-8.
            setDecrypted(new String(data).trim());
            return decryptedText;
        }
        catch(Exception e)
        {
            Log.d(tag, "Error while decrypting: " + e.toString());
        }
        return null;


    }

}
