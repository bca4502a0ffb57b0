/*
 * A runnable entry point that takes MainActivity through its lifecycle under Robolectric and
 * prints the fragment in the main placeholder and every visible non-empty text. main runs this
 * class's single test through JUnitCore and exits with 0 on success and 1 otherwise.
 */
package com.talrivan.audioplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: launches MainActivity as Android does and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        // Create alone can already finish the activity; the controller is then destroyed and the
        // run reports this instead of continuing the lifecycle.
        if (activity.isFinishing()) {
            controller.destroy();
            System.out.println("MainActivity finished: the licence check refused this install (not installed by the Play Store).");
            return;
        }
        controller.start().postCreate(null).resume().visible();
        // A real 3.5 s sleep gives background work time to post its results, and idling the main
        // looper then applies them before printing.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        System.out.println("Screen: " + (shown == null ? "none" : shown.getClass().getSimpleName()));
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view and all its children are skipped, so only what is on screen is printed,
        // depth-first in child order.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
