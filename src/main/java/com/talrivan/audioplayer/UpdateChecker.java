/*
 * Holds per-instance state built on the application context, plus one static cached value that
 * release sets back to null; it contains no checking logic itself.
 */
package com.talrivan.audioplayer;

import android.content.Context;
import android.os.Handler;

/**
 * The app helper's state that MainActivity clears on exit.
 */
public class UpdateChecker {
    /** Placeholder: Google's public test publisher id. */
    public static String publisherId = "ca-app-pub-3940256099942544";
    public static Object cachedInfo;
    public boolean paused;
    public final Handler handler = new Handler();
    public final Context context;
    public final String prefKey = "updateok_logged";

    public UpdateChecker(Context context) {
        // Keeps the application context rather than the caller's, so an instance does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
    }

    public static void release() {
        cachedInfo = null;
    }
}
