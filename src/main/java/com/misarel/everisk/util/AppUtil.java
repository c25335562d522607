/*
 * Small static helpers. Offline mode is the inverse of FlowControlManager's network flag. exec
 * runs a command and gathers its standard output. getAppName looks up an installed package's
 * label. exec and getAppName return an empty string on any exception instead of throwing.
 */
package com.misarel.everisk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.misarel.everisk.transport.flowcontrol.FlowControlManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class AppUtil {

    /** 未设置服务器时为离线模式 */
    public static boolean isOfflineMode() {
        return !FlowControlManager.isNetworkEnabled();
    }

    /** 执行命令并返回其输出，失败时返回空串 */
    public static String exec(String command) {
        try {
            // Runtime.exec splits the string on whitespace and starts the program directly,
            // without a shell, so pipes and redirects are not interpreted.
            Process process = Runtime.getRuntime().exec(command);
            try (InputStream in = process.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // read returns -1 at end of stream, which ends the loop; only standard output is
                // drained, and standard error is left unread.
                for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                    out.write(buf, 0, n);
                }
                // Bytes are decoded with the platform default charset.
                return out.toString();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            // An unknown package makes getApplicationInfo throw NameNotFoundException, which the
            // catch turns into "".
            return pm.getApplicationLabel(pm.getApplicationInfo(pkgName, 0)).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
