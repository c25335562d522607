/*
 * Computes 32-character MD5 hex strings from a stream, a String or a byte array, each formatting
 * the digest its own way: md5Stream and md5Bytes give lowercase, md5String gives uppercase.
 * resolveString simply delegates to JniLib.
 */
package com.misarel.everisk.util;

import com.fkp.andjni.JniLib;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class HashUtil {
    /**
     * 计算MD5值
     *
     * @param inputStream 要进行MD5计算的数据流
     * @return 输入数据的MD5计算值。
     */
    public static String md5Stream(InputStream inputStream) throws Exception {
        MessageDigest digest;
        BufferedInputStream bufInputStream = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            bufInputStream = new BufferedInputStream(inputStream);
            byte[] buf = new byte[1024];
            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer it
            // does not return 0 before that.
            int i = bufInputStream.read(buf);
            while (i > 0) {
                digest.update(buf, 0, i);
                i = bufInputStream.read(buf);
            }
            BigInteger bi = new BigInteger(1, digest.digest());
            // Padded to 32 characters, so a digest starting with byte 0x0a keeps its leading zero.
            // The result is lowercase, unlike md5String.
            String result = String.format("%032x", bi);
            return result;
        } finally {
            if (bufInputStream != null) {
                // Closing the buffered wrapper also closes the caller's stream, so the caller
                // cannot read from it afterwards.
                bufInputStream.close();
            }
        }
    }

    /**
     * 计算MD5值
     *
     * @param text 要进行MD5计算的字符串
     * @return 输入字符串的MD5计算值。
     */
    public static String md5String(String text) throws NoSuchAlgorithmException {
        MessageDigest msgDigest = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so non-ASCII text can hash differently on
        // devices where that charset differs.
        msgDigest.update(text.getBytes());
        byte[] digest = msgDigest.digest();
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (int i = 0; i < digest.length; i++) {
            int j = digest[i] & 0xff;
            // Pads one-digit values: byte 0x0a gives j = 10, toHexString gives "a", so "0a" is
            // appended, which later becomes "0A".
            if (j <= 15) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(j));
        }
        return sb.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * 获得字节的MD5值
     *
     * @param value 要进行MD5计算的字节
     * @return 16进制表示
     */
    public static String md5Bytes(byte[] value) {
        char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        String result = null;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(value);
            byte[] bytes = mDigest.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = bytes[i];
                // >>> binds tighter than &. For byte 0xAB the sign-extended int -85, shifted and
                // masked, gives 0xA, so 'a' and then 'b' are written.
                str[k++] = chars[byte0 >>> 4 & 0xf];
                str[k++] = chars[byte0 & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {
        }
        return result;
    }

    public static String resolveString(String str) {
        return (String) JniLib.cL(str, 217);
    }
}
