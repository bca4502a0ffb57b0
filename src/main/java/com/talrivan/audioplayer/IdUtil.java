/*
 * Thin wrappers: apply writes an editor's changes asynchronously, and generateViewId returns a
 * fresh view id, which needs API 17 or higher.
 */
package com.talrivan.audioplayer;

import android.content.SharedPreferences;
import android.view.View;

public class IdUtil {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
