package com.misarel.everisk.transport.endpoint;

import com.misarel.everisk.util.CipherUtil;
import com.misarel.everisk.util.DataFiles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractEndpoint implements Endpoint {
    // Appends the path to every configured server base URL.
    static List<String> buildUrls(String path) {
        // Null server URLs give null; an empty list gives an empty list. Joining is plain
        // concatenation: base "b" and path "/p" give "b/p".
        List<String> urlBases = DataFiles.getServerUrls();
        if (urlBases != null) {
            List<String> urls = new ArrayList(urlBases.size());
            Iterator<String> it = urlBases.iterator();
            while (it.hasNext()) {
                urls.add(it.next() + path);
            }
            return urls;
        }
        return null;
    }

    @Override
    public final String encode(String message) {
        try {
            // Encrypts first, then text-encodes. A null from either step or any exception gives
            // null.
            String encode = CipherUtil.encrypt(message);
            if (encode != null) {
                return DataFiles.encodeText(encode);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final String decode(byte[] response) {
        try {
            // Reverses encode. The bytes become a String in the platform default charset, then are
            // text-decoded and decrypted; a failure gives null.
            String message = DataFiles.decodeText(new String(response));
            if (message != null) {
                return CipherUtil.decrypt(message);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
