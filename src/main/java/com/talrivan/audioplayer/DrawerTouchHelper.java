/*
 * Opens the side menu by animating the main view right by the menu_width dimension. It also sets
 * the activity's touchLocked flag and makes noTouchView clickable, so taps are absorbed while the
 * menu is open. Closing reverses both and animates the view back. getScreenWidth returns the
 * display width in pixels.
 */
package com.talrivan.audioplayer;

import android.content.Context;
import android.view.View;

/**
 * Slides the main view aside to uncover the side menu, and back.
 */
public class DrawerTouchHelper {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void openMenu(MainActivity activity, View menuView, View mainView) {
        mainView.animate().translationX(activity.getResources().getDimension(R.dimen.menu_width));
        activity.touchLocked = true;
        activity.noTouchView.setClickable(true);
    }

    public static void closeMenu(MainActivity activity, View menuView, View mainView) {
        mainView.animate().translationX(0);
        activity.touchLocked = false;
        activity.noTouchView.setClickable(false);
        // The menu is hidden at once, while the main view is still sliding back.
        menuView.setVisibility(View.GONE);
    }
}
