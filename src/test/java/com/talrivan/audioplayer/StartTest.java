/*
 * Robolectric tests of MainActivity's start: the install-source gate, the fragment restored from
 * saved state, the menu size and the splash timing, and an analytics event that must be logged
 * only once. All but the gate test start through TestSupport, which marks the app as installed
 * from the store.
 */
package com.talrivan.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void gateRefusesInstallNotFromStore() {
        // Built without TestSupport, so no installer is set; create alone must finish the activity
        // before the root container is inflated.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(controller.get().isFinishing());
        assertNull(controller.get().findViewById(R.id.root_container));
        controller.destroy();
    }

    @Test
    public void mainScreenComesUpWithRestoredScreenAndSplash() throws InterruptedException {
        Bundle state = new Bundle();
        // The "current" key names the screen to restore, here the directory fragment.
        state.putString("current", "directories");
        MainActivity activity = TestSupport.start(state).get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder)
                instanceof DirectoryFragment);
        assertEquals(1, activity.settings.getInt("first_run", -1));
        assertEquals(11, ((ListView) activity.findViewById(R.id.lvMenu)).getAdapter().getCount());
        View splash = activity.findViewById(R.id.layoutSplash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lyStatusSpace).getVisibility());
        // Waits in real time past the splash delay, which runs on a pool thread; the following
        // idle then runs the posted hide.
        Thread.sleep(3500);
        TestSupport.idle();
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyStatusSpace).getVisibility());
    }

    @Test
    public void updateOkIsLoggedOncePerInstall() {
        // Two full create-to-destroy runs in one test share preferences, so a count of 1 shows the
        // second start did not log the event again.
        TestSupport.start().pause().stop().destroy();
        MainActivity activity = TestSupport.start().pause().stop().destroy().get();
        assertEquals(1, activity.getSharedPreferences("analytics", Context.MODE_PRIVATE)
                .getLong("event_updateok_false", 0));
    }
}
