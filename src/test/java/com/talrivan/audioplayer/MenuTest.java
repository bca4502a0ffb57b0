/*
 * Robolectric tests of the side menu in MainActivity: opening and closing it with home and back,
 * and choosing rows that either swap the main fragment or launch SecondaryActivity. startApp gives
 * each test a freshly started activity.
 */
package com.talrivan.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.videolan.vlc.gui.SecondaryActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private MainActivity activity;
    private ListView menu;

    @Before
    public void startApp() {
        activity = TestSupport.start().get();
        menu = activity.findViewById(R.id.lvMenu);
    }

    @Test
    public void homeOpensMenuAndBackClosesIt() {
        View main = activity.findViewById(R.id.viewMain);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // One simulated second lets the slide finish. An open menu locks touch and shifts the main
        // view by menu_width, compared within half a pixel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.touchLocked);
        assertEquals(activity.getResources().getDimension(R.dimen.menu_width), main.getTranslationX(), 0.5f);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.touchLocked);
        assertEquals(0f, main.getTranslationX(), 0.5f);
        assertEquals(View.GONE, activity.findViewById(R.id.viewMenu).getVisibility());
    }

    @Test
    public void choosingFoldersShowsDirectoryBrowser() {
        // Row 1 selects the directory browser, and that chosen row is then drawn with a fixed
        // highlight colour.
        shadowOf(menu).performItemClick(1);
        TestSupport.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder)
                instanceof DirectoryFragment);
        View row = menu.getAdapter().getView(1, null, menu);
        assertEquals(0xFF1565C0, ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void choosingThemesClearsNewMarkAndOpensThemes() {
        // Row 4 starts with its new mark showing. The click clears the mark and starts
        // SecondaryActivity with "theme" as the fragment extra, which is the branch onCreate there
        // takes.
        assertEquals(View.VISIBLE, menu.getAdapter().getView(4, null, menu).findViewById(R.id.menu_new).getVisibility());
        shadowOf(menu).performItemClick(4);
        assertEquals(View.GONE, menu.getAdapter().getView(4, null, menu).findViewById(R.id.menu_new).getVisibility());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondaryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("theme", started.getStringExtra("fragment"));
    }
}
