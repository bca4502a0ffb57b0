/*
 * Callback that receives an interstitial each time it finishes loading.
 */
package com.talrivan.audioplayer;

import com.google.android.gms.ads.InterstitialAd;

/** Receives each loaded interstitial. */
public interface InterstitialCallback {
    void onLoaded(InterstitialAd ad);
}
