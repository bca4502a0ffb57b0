/*
 * Holds only the Context it was given, with no other state or behaviour.
 */
package com.talrivan.audioplayer;

import android.content.Context;

public class PromoPrefs {
    public final Context context;

    public PromoPrefs(Context context) {
        this.context = context;
    }
}
