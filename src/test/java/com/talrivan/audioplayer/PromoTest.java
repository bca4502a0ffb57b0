/*
 * Tests rating, promotion, interstitial and analytics behaviour through MainActivity. thirdStart
 * calls PrefsUtil.init twice before starting, so the real start is the third launch. count reads a
 * long counter from the "analytics" preferences file, defaulting to 0.
 */
package com.talrivan.audioplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    Context app = RuntimeEnvironment.getApplication();

    MainActivity thirdStart() {
        PrefsUtil.init(app);
        PrefsUtil.init(app);
        return TestSupport.start().get();
    }

    long count(String key) {
        return app.getSharedPreferences("analytics", 0).getLong(key, 0);
    }

    @Test
    public void rateDialogOnceOnThirdStart() {
        MainActivity a = thirdStart();
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.dismiss();
        a.onBackPressed();
        assertSame(d, ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void fiveStarsRatesOnStore() {
        MainActivity a = thirdStart();
        // Choosing yes and then giving 5 stars opens the store page for this package through a
        // market URI and counts one 5-star event.
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_yes).performClick();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rate_starbar)).setRating(5);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(1, count("event_rate_5stars"));
    }

    @Test
    public void freeMusicShowsPromoteDialog() {
        MainActivity a = TestSupport.start().get();
        // The free music item shows the promote dialog, whose OK button opens a fixed store
        // listing.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.ml_menu_free_music));
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d.findViewById(R.id.tvPromoteTitle));
        d.findViewById(R.id.lyPromoteOK).performClick();
        assertEquals("market://details?id=com.retrovintage.palettecamera",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void interstitialGates() {
        MainActivity a = TestSupport.start().get();
        // The first sort selection logs one interstitial and the immediate second one logs none;
        // after seven simulated minutes another is allowed, so the count reaches 2.
        RoboMenuItem item = new RoboMenuItem(R.id.ml_menu_sortby);
        a.onOptionsItemSelected(item);
        TestSupport.idle();
        a.onOptionsItemSelected(item);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(7));
        a.onOptionsItemSelected(item);
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void resumePauseCountsOneSession() throws Exception {
        // After a pause, the latch waits for a task queued on BackgroundExecutor, so sessions is
        // read only once that queued work has run; one resume and pause count as one session.
        TestSupport.start().pause();
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await();
        assertEquals(1, count("sessions"));
    }
}
