package com.ralbevex.onboard.modules;

import com.ralbevex.onboard.token.JavaEncryption;

/**
 * JavaEncryption under the name the app uses, except that decrypt never returns null.
 */
public class AESUtils {

    public static String encrypt(String data) {
        return JavaEncryption.encrypt(data);
    }

    /**
     * An empty or unreadable text, such as the stored mobile before the first login, gives "".
     */
    public static String decrypt(String data) {
        String value = JavaEncryption.decrypt(data);
        if (value == null)
            return "";
        return value;
    }
}
