package com.talrivan.audioplayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

/** Preference flags, start count, store links and event logging. */
public class PrefsUtil {
    static SharedPreferences prefs(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    public static void init(Context c) {
        // Adds one to the start count on each call; the third call makes it 3, and canShowRate
        // then returns true.
        prefs(c).edit().putInt("starts", prefs(c).getInt("starts", 0) + 1).apply();
    }

    public static boolean canShowRate(Context c) {
        return prefs(c).getInt("starts", 0) >= 3;
    }

    public static boolean shouldNotShowRate(Context c) {
        return getBoolean(c, "donotshowrate");
    }

    public static void putBoolean(Context c, String key, boolean value) {
        prefs(c).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context c, String key) {
        // A key that was never set reads as false.
        return prefs(c).getBoolean(key, false);
    }

    public static boolean isAppInstalled(Context c, String pkg) {
        try {
            // A missing package throws NameNotFoundException, which means not installed.
            c.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openPlayStore(Context c, String pkg) {
        open(c, "details?id=" + pkg, "details?id=" + pkg);
    }

    public static void rateOnPlay(Context c) {
        openPlayStore(c, c.getPackageName());
    }

    public static void showMoreApps(Activity a) {
        // The publisher name is URL-encoded, so a space becomes %20 in both links.
        String pub = Uri.encode(a.getString(R.string.publisher_name));
        // The store app gets a search query for the publisher, and the web fallback gets the
        // developer page.
        open(a, "search?q=pub:" + pub, "developer?id=" + pub);
    }

    /** Opens market://path, or the store's web page when no store app takes it. */
    static void open(Context c, String path, String webPath) {
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + path)));
        } catch (ActivityNotFoundException e) {
            c.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/" + webPath)));
        }
    }

    public static void logEvent(Context c, String event, String value) {
        // The key joins the event and the value, so logEvent(c, "theme", "dark") adds 1 to
        // "event_theme_dark".
        AnalyticsAgent.add(c, "event_" + event + "_" + value, 1);
    }
}
