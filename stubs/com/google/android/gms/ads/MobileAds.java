// Plain stand-in for Google's ads SDK, an ad service not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; the real SDK starts its initialisation.
     */
    public static void initialize(Context context, String appId) {
    }
}
