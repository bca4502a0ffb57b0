/*
 * Stores the running Application in a static field during onCreate, so getAppContext can return it
 * from anywhere; before that it returns null.
 */
package org.videolan.vlc;

import android.app.Application;

public class VLCApplication extends Application {
    private static VLCApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static VLCApplication getAppContext() {
        return instance;
    }
}
