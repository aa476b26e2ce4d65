/*
 * Encrypts strings with AES under one fixed key, Base64-encodes the result and swaps the Base64
 * characters +, = and / for fixed replacement tokens. decrypt undoes the token swap, decodes and
 * decrypts. Both directions take their key from getSecretKey and use the same transformation, so
 * the output of encrypt can be read back by decrypt.
 */
package com.ralbevex.onboard.token;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class JavaEncryption
{
    /**
     * Both directions use this same transformation string, so cipher mode and padding always match
     * between encrypt and decrypt.
     */
    private static final String ALGORITHM = "AES";
    /**
     * SecretKeySpec takes these bytes as they are; cipher init rejects the key unless it is 16, 24
     * or 32 bytes long.
     */
    private static final byte[] Key = "YOUR_16_BYTE_KEY".getBytes();
    /**
     * These three tokens replace Base64 characters after encoding, and decrypt swaps them back
     * before decoding.
     */
    private static String plus = "7tghi8D";
    private static String equal = "wDz36Dr";
    private static String slash = "8uFJhvH";

    public static String encrypt(String data)
    {
        if (data == null) return null;
        Key key = getSecretKey();
        try
        {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Null input returns null. Any cipher failure becomes IllegalArgumentException here,
            // whereas decrypt returns null instead.
            return Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.DEFAULT).replace("+", plus).replace("=", equal).replace("/", slash);

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new IllegalArgumentException("Failed to encrypt data");
        }
    }

    public static String decrypt(String data) {

        if (data == null) return null;

        // Restores the standard Base64 alphabet so Base64.decode accepts the text.
        data = data.replace(plus, "+").replace(equal, "=").replace(slash, "/");

        Key key = getSecretKey();
        try
        {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decodedValue = Base64.decode(data, Base64.DEFAULT);
            byte[] decodedByteArray = cipher.doFinal(decodedValue);
            // Uses the platform default charset, as getBytes does in encrypt.
            return new String(decodedByteArray);

        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    static Key getSecretKey() { return new SecretKeySpec(Key, ALGORITHM);  }

}
