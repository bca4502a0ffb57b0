/*
 * Tests the player through MainActivity with two scanned songs. Setup wraps the player's listener
 * to count update calls while still forwarding them, then plays the first song. Each test
 * therefore begins with one update counted and the panel in state 1.
 */
package com.talrivan.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private MainActivity activity;
    private AudioPlayer player;
    private int updates;

    @Before
    public void playFirstSong() throws Exception {
        TestSupport.audio("Music/one.mp3");
        TestSupport.audio("Music/two.mp3");
        activity = TestSupport.start().get();
        TestSupport.waitScan();
        player = activity.audioPlayer;
        final AudioPlayerListener mainListener = player.listener;
        // Forwarding to the saved listener keeps the activity's own update handling working while
        // updates are counted.
        player.listener = () -> {
            updates++;
            mainListener.onUpdate();
        };
        player.play(MediaScanner.getInstance(activity).mediaItems, 0);
    }

    @Test
    public void playingShowsMiniBarAndNotifies() {
        assertEquals(1, activity.slidingPanel.getState());
        assertTrue(player.isPlaying());
        assertEquals(1, updates);
        activity.findViewById(R.id.btnPlayPauseAPB).performClick();
        assertFalse(player.isPlaying());
        assertEquals(2, updates);
    }

    @Test
    public void expandedPlayerSlidesDownOnBack() {
        // Clicking the mini bar expands the panel to state 2, hides the action bar and marks the
        // player visible. Back collapses it once the animation has run, and a further
        // slideDownAudioPlayer returns false because nothing is left to collapse.
        activity.findViewById(R.id.mini_bar).performClick();
        assertEquals(2, activity.slidingPanel.getState());
        assertFalse(activity.actionBar.isShowing());
        assertTrue(player.getUserVisibleHint());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, activity.slidingPanel.getState());
        assertTrue(activity.actionBar.isShowing());
        assertFalse(player.getUserVisibleHint());
        assertFalse(activity.slideDownAudioPlayer());
    }

    @Test
    public void sleepTimerPausesWhenTimeIsUp() {
        SleepTimer.showDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Row 1 is 15 minutes in SleepTimer.MINUTES, so playback continues at 14 simulated minutes
        // and has paused by 16.
        shadowOf(dialog).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(player.isPlaying());
    }
}
