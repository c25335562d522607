/*
 * Answers package questions for a Context. isPackageInstalled asks the PackageManager captured at
 * construction, while lookupPackage and isPackageAllowed hand their arguments to JniLib, the
 * latter passing this instance along.
 */
package com.misarel.everisk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fkp.andjni.JniLib;

public final class PackageChecker {
    private PackageManager packageManager = null;

    public PackageChecker(Context context) {
        packageManager = context.getPackageManager();
    }

    public static long lookupPackage(Context context, String packageName) {
        return JniLib.cJ(context, packageName, 212);
    }

    public final boolean isPackageAllowed(String packageName) {
        return JniLib.cZ(this, packageName, 211);
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            // Flags 0 request basic info only; a name the system cannot resolve throws
            // NameNotFoundException, which maps to false.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
