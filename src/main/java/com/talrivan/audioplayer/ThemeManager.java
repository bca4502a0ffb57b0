/*
 * Keeps a shared list of bundled background asset paths and loads the chosen background into an
 * ImageView from the default preferences. Type 1 reads the saved path as a file, and any other
 * type reads it as an asset.
 */
package com.talrivan.audioplayer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Built-in background pictures and the main screen's background. */
public class ThemeManager {
    public static final List<String> pictures = new ArrayList<String>();

    public static void init() {
        // Clearing first lets init run repeatedly without duplicates, so the list always ends with
        // exactly three paths such as themes/blue.png.
        pictures.clear();
        for (String name : new String[] {"blue", "green", "amber"})
            pictures.add("themes/" + name + ".png");
    }

    /** Shows the chosen picture; when none can be read the plain colour of bg stays. */
    public static void applyBackground(Activity activity, ImageView view, LinearLayout bg) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        String path = sp.getString("theme_pref_pic_path", ThemePrefs.defaultPicPath);
        // Cleared up front, so after a failed read no earlier picture remains on top of bg.
        view.setImageDrawable(null);
        try {
            // The type defaults to 2, so with no saved choice the default path is opened from
            // assets.
            InputStream in = sp.getInt("theme_pref_type", 2) == 1
                    ? new FileInputStream(path) : activity.getAssets().open(path);
            view.setImageDrawable(Drawable.createFromStream(in, null));
            in.close();
        } catch (IOException e) {
        }
    }
}
