/*
 * Helpers that start MainActivity past the install gate, make empty audio files under external
 * storage, wait for a media scan and drain the main looper. `start` prepares the global state
 * first (installer name, media durations, scanner singleton, task executor) and only then builds
 * and sets up the activity. It finishes by running what the start posted.
 */
package com.talrivan.audioplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;

/** Starts MainActivity behind the licence gate, as an app installed from the store starts. */
class TestSupport {
    static ActivityController<MainActivity> start(Bundle state) {
        Application app = RuntimeEnvironment.getApplication();
        // The gate accepts the app only with this installer name; without it the activity finishes
        // in create, as StartTest checks.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // Every media source reports a duration of 3600000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // Drops the scanner singleton so a scan state or listener from an earlier test does not
        // carry over.
        MediaScanner.instance = null;
        // Each start's 3 s splash sleeps on its own thread, not behind those of earlier tests.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // With a bundle, setup passes it as the saved instance state.
        controller = state == null ? controller.setup() : controller.setup(state);
        idle();
        return controller;
    }

    static ActivityController<MainActivity> start() {
        return start(null);
    }

    /** An empty audio file under external storage, at the given relative path. */
    static File audio(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // An existing file is left as it is; a new one is empty.
        file.createNewFile();
        return file;
    }

    /** Waits for a running scan to end and runs what it posted to the main thread. */
    static void waitScan() throws InterruptedException {
        MediaScanner scanner = MediaScanner.getInstance(RuntimeEnvironment.getApplication());
        // Polls every 10 ms with no timeout, so a scan that never ends hangs the test.
        while (scanner.isWorking())
            Thread.sleep(10);
        idle();
    }

    static void idle() {
        // Runs every task already queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
