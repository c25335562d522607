/*
 * Trims the text, decodes it as Base64 and builds a string in the given charset; input that is not
 * Base64 throws.
 */
package com.misarel.everisk.util;

import android.util.Base64;

/**
 * 本地配置文件内容解码（Base64）
 */
public final class PayloadDecoder {
    public String decode(String content, String charset) throws Exception {
        return new String(Base64.decode(content.trim(), Base64.DEFAULT), charset);
    }
}
