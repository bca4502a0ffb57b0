/*
 * Tests MediaScanner and how MainActivity uses it. go starts the app, lets the first scan finish,
 * then replaces the scanner's handler with one that records each message instead of delivering it.
 * Each send blocks until the test releases the gate, and tests then replay chosen messages into
 * the activity's handler by hand.
 */
package com.talrivan.audioplayer;

import static com.talrivan.audioplayer.TestSupport.*;
import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

import android.os.*;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {
    MainActivity a;
    List<Message> got = new ArrayList<>();
    Semaphore gate = new Semaphore(0);

    /** Starts the app; later scan messages wait for the gate and go to got. */
    MediaScanner go() throws Exception {
        a = start().get();
        waitScan();
        MediaScanner s = MediaScanner.instance;
        // Each send acquires the gate and releases it again, so the scanner's thread waits until
        // the test adds a permit, after which all later sends pass; add's true result is returned
        // as the send result.
        s.handler = new Handler(Looper.getMainLooper()) {
            public boolean sendMessageAtTime(Message m, long t) {
                gate.acquireUninterruptibly();
                gate.release();
                return got.add(m);
            }
        };
        return s;
    }

    @Test public void scanFillsLibraryShowingProgress() throws Exception {
        MediaScanner s = go();
        audio("Music/a.mp3");
        audio("b.OGG");
        audio("c.txt");
        // Opening the gate lets the rescan report. Of the three files only the .mp3 and the .OGG
        // are kept, giving 2 items, and the assertion then checks the recorded what and arg values
        // at fixed positions.
        gate.release();
        s.rescan();
        waitScan();
        Message p = got.get(2);
        assertEquals("2 3 2 1 4", s.mediaItems.size() + " " + got.get(0).what + " " + p.arg1 + " " + p.arg2 + " " + got.get(4).what);
        // Replaying the first three messages and idling 300 ms shows the info layout, and the
        // fourth message hides it again.
        for (int i = 0; i < 3; i++)
            a.messageHandler.sendMessage(got.get(i));
        idle();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View v = a.findViewById(R.id.info_layout);
        assertTrue(v.isShown());
        a.messageHandler.sendMessage(got.get(3));
        idle();
        assertFalse(v.isShown());
    }

    @Test public void loadRebuildsSavedList() throws Exception {
        File f = audio("Music/song.flac");
        addMetadata(f.getPath(), METADATA_KEY_ARTIST, "Band");
        go();
        f.delete();
        // With auto rescan off, the second start loads the saved list instead of scanning, so the
        // deleted file still appears, with its title taken from the name and its artist from
        // metadata.
        a.settings.edit().putBoolean("auto_rescan", false).commit();
        List<MediaItem> l = go().mediaItems;
        MediaItem m = l.get(0);
        assertEquals(f.getPath() + "song Band 1", m.location + m.title + " " + m.artist + " " + l.size());
    }

    @Test public void suggestionsMatchTitleOrArtist() throws Exception {
        audio("Hello.mp3");
        addMetadata(audio("World.mp3").getPath(), METADATA_KEY_ARTIST, "Hellraiser");
        go();
        // hEL matches Hello by title and World by its artist Hellraiser whatever the case, and the
        // empty query matches both songs, giving 4 in total.
        assertEquals(4, a.runQuery("hEL").getCount() + a.runQuery("").getCount());
        SearchSuggestionsAdapter ad = new SearchSuggestionsAdapter(a);
        ad.changeCursor(a.runQuery("RAISER"));
        assertEquals("World 1", ((TextView) ad.getView(0, null, null)).getText() + " " + ad.getCount());
    }

    @Test public void refreshRescansUnlessScanning() throws Exception {
        MediaScanner s = go();
        // The file is added while the gate is closed, so the first refresh starts a scan that
        // blocks. A second refresh during that scan leaves the very same list object, showing that
        // no new rescan began, and after the release the scan completes with the one file.
        audio("x.mp3");
        RoboMenuItem r = new RoboMenuItem(R.id.ml_menu_refresh);
        a.onOptionsItemSelected(r);
        List<MediaItem> l = s.mediaItems;
        a.onOptionsItemSelected(r);
        assertSame(l, s.mediaItems);
        gate.release();
        waitScan();
        assertEquals(1, s.mediaItems.size());
    }
}
