/*
 * A global mutable switch for page timing, on until something sets it false.
 */
package com.talrivan.audioplayer;

/** Analytics switches. */
public class AnalyticsConfig {
    public static boolean pageTrackingEnabled = true;
}
