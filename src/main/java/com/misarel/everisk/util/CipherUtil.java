/*
 * Encrypts and decrypts message text with AES in ECB mode with PKCS5 padding, using a key that
 * init builds once. Plain text is encoded as UTF-8 before encryption. The cipher bytes travel in a
 * String through ISO-8859-1, which maps each byte to exactly one char, so decrypt recovers the
 * exact bytes. Text that was not produced by encrypt makes doFinal throw, and encrypt and decrypt
 * pass that on to the caller.
 */
package com.misarel.everisk.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 消息加解密（AES），密文以ISO-8859-1字符串表示
 */
public final class CipherUtil {

    private static SecretKeySpec key = null;

    /**
     * Synchronized, so concurrent first calls build the key only once.
     */
    public static synchronized void init() {
        if (key == null) {
            key = new SecretKeySpec("everisk-msg-key!".getBytes(StandardCharsets.US_ASCII), "AES");
        }
    }

    public static String encrypt(String text) throws Exception {
        return new String(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.ISO_8859_1);
    }

    public static String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(text.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.UTF_8);
    }

    /**
     * Builds a new Cipher on every call because Cipher objects are stateful and not thread-safe;
     * init runs first so key is set before cipher.init uses it.
     */
    private static Cipher cipher(int mode) throws Exception {
        init();
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher;
    }
}
