/*
 * Creates one InterstitialAd and starts loading it. Each successful load hands the same ad object
 * to the callback. Closing the ad starts a new load on that same object, so the callback can fire
 * many times.
 */
package com.talrivan.audioplayer;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** Loads an interstitial, hands it on when loaded and loads again after each close. */
public class InterstitialLoader {
    public static void load(Context c, String unitId, final InterstitialCallback callback) {
        final InterstitialAd ad = new InterstitialAd(c);
        ad.setAdUnitId(unitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                callback.onLoaded(ad);
            }

            @Override
            public void onAdClosed() {
                // This reload gives a fresh ad after every close, and the callback runs again when
                // it arrives.
                ad.loadAd(new AdRequest.Builder().build());
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }
}
