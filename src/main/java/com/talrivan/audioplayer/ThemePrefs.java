/*
 * The default path equals the first entry that ThemeManager.init builds.
 */
package com.talrivan.audioplayer;

/** Defaults of the theme preferences. */
public class ThemePrefs {
    public static String defaultPicPath = "themes/blue.png";
}
