/*
 * Sends analytics errors to the Android log under the tag "Analytics", and only while the static
 * enabled flag is true.
 */
package com.talrivan.audioplayer;

import android.util.Log;

/** Error log of the analytics agent. */
public class AnalyticsLog {
    public static boolean enabled = true;

    public static void error(String msg, Throwable e) {
        if (enabled) Log.e("Analytics", msg, e);
    }
}
