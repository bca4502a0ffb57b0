/*
 * Holds the interstitial ad unit id in a mutable static string field.
 */
package com.talrivan.audioplayer;

/** Ad unit ids (Google's public test id as placeholder). */
public class AdUnits {
    public static String interstitialId = "ca-app-pub-3940256099942544/1033173712";
}
