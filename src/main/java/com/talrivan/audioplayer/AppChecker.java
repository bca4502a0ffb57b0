/*
 * Allows the app only when the package manager reports "com.android.vending" as the installer. A
 * null installer gives false because equals is called on the constant.
 */
package com.talrivan.audioplayer;

import android.content.Context;

/**
 * The licence check: only an install made by the Play Store may run.
 */
public class AppChecker {
    public static boolean isAllowed(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return "com.android.vending".equals(installer);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
