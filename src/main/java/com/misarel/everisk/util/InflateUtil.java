/*
 * Inflates zlib data in Java, falling back to the original bytes on bad input. The class also
 * closes streams quietly and delegates a few lookups to JniLib, and it holds mutable public static
 * settings.
 */
package com.misarel.everisk.util;

import com.fkp.andjni.JniLib;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 解压数据的util类
 *
 */
public final class InflateUtil {

    public static int minSize = 1;
    public static int maxAttempts = 9;
    public static int defaultMode = 1;
    public static int threadCount = 5;
    public static int chunkSize = 1024;
    public static boolean enabled = true;
    public static int maxSize = 10240;
    public static Set<String> seenNames = new HashSet();

    // 解压失败时返回原始输入
    private static byte[] inflateBytes(byte[] input) {
        // Starts as the input, so a DataFormatException returns the caller's array unchanged.
        byte[] data = input;
        Inflater decompresser = new Inflater();
        // input.length is only an initial capacity; a null input throws here, outside the try.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        try {

            byte[] buf = new byte[1024];
            decompresser.setInput(input);
            while (!decompresser.finished()) {
                int count = decompresser.inflate(buf);
                // Empty or truncated input: no more data will come, so it fails like a bad format.
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete input");
                }
                bos.write(buf, 0, count);
            }
            // Reached only after finished(), so partial output is never returned. Example: a valid
            // stream of "hello" yields its 5 bytes, while random bytes yield the input itself.
            data = bos.toByteArray();
        } catch (DataFormatException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
                // end() frees the Inflater's native memory; without it, each call would hold that
                // memory until the object is finalised.
                decompresser.end();
            } catch (Exception ex) {}
        }
        return data;
    }

    public static String lookupString(String str) {
        return (String) JniLib.cL(str, 249);
    }

    public static void releaseResources() {
        JniLib.cV(250);
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // A null closeable throws NullPointerException here, which the catch swallows like any
            // close failure.
            closeable.close();
        } catch (Exception e) {
        }
    }

    private static byte[] decodeBytes(byte[] encodedBytes) {
        return (byte[]) JniLib.cL(encodedBytes, 252);
    }

    public static String resolveKey(String input) {
        return (String) JniLib.cL(input, 253);
    }

}
