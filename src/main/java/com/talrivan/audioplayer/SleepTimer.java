/*
 * Offers a dialog of sleep times and, when one is chosen, schedules a single delayed pause of the
 * activity's player on a Handler. The pending task is kept in static fields, so each new choice
 * cancels the previous one first, and choosing zero only cancels.
 */
package com.talrivan.audioplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

/**
 * Pauses the player after the chosen number of minutes.
 */
public class SleepTimer {
    /**
     * Indexed by the clicked dialog row, so its order and length must match the sleep_times array;
     * row 1 means 15 minutes.
     */
    private static final int[] MINUTES = {0, 15, 30, 60};
    private static Handler handler;
    private static Runnable pauseTask;

    public static void showDialog(final MainActivity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.menu_sleep)
                .setItems(R.array.sleep_times, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        set(activity, MINUTES[which]);
                    }
                }).show();
    }

    private static void set(final MainActivity activity, int minutes) {
        // Cancels any earlier timer before anything else, so at most one pause is pending and the
        // off choice still removes it.
        if (handler != null)
            handler.removeCallbacks(pauseTask);
        if (minutes == 0) {
            Toast.makeText(activity, R.string.sleep_off, Toast.LENGTH_SHORT).show();
            return;
        }
        handler = new Handler();
        pauseTask = new Runnable() {
            @Override
            public void run() {
                activity.audioPlayer.pause();
            }
        };
        // The long literal makes the product a long; 15 minutes gives 15 * 60000 = 900000 ms.
        handler.postDelayed(pauseTask, minutes * 60000L);
        Toast.makeText(activity, activity.getString(R.string.sleep_set, minutes), Toast.LENGTH_SHORT).show();
    }
}
