/*
 * Robolectric tests that drive MainActivity's side menu and check the screens it opens: the
 * equalizer, themes, music scan and feedback mail. `menu` clicks a row by its entry id and takes
 * the intent that the click started. `open` builds a SecondaryActivity from that intent and
 * returns the root view of its content, so a test can reach its widgets by child index. Each test
 * starts MainActivity through TestSupport and drives the UI before asserting.
 */
package com.talrivan.audioplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.videolan.vlc.gui.SecondaryActivity;

/** The screens the side menu opens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The preferences the app itself reads; the theme test seeds them before starting and reads
     * back what the themes screen saved.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Clicks every row whose MenuEntry id matches, passing the position as both position and id.
     * It then pops the next started intent from the shadow queue, so a second call sees only what
     * the new click started.
     */
    private static Intent menu(MainActivity main, String id) {
        ListView list = main.findViewById(R.id.lvMenu);
        for (int i = 0; i < list.getCount(); i++)
            if (id.equals(((MenuAdapter.MenuEntry) list.getItemAtPosition(i)).id))
                list.performItemClick(null, i, i);
        return shadowOf(main).getNextStartedActivity();
    }

    private static ViewGroup open(MainActivity main, String id) {
        var a = Robolectric.buildActivity(SecondaryActivity.class, menu(main, id)).setup().get();
        // The first child of the content frame is the root of the layout that SecondaryActivity
        // set.
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void equalizerSetsBandLevel() {
        // Relies on the layout order: the seek bar is the second child of the equalizer screen.
        SeekBar bar = (SeekBar) open(TestSupport.start().get(), "equalizer").getChildAt(1);
        bar.setProgress(bar.getMax());
        var eq = SecondaryActivity.equalizer;
        // Moving the bar to its maximum must set band 0 to the top of the level range that the
        // screen's static equalizer reports.
        assertEquals(eq.getBandLevelRange()[1], eq.getBandLevel((short) 0));
    }

    @Test
    public void builtInThemeShowsOnResume() {
        // Type 1 with a picture path that names no file leaves the main background empty, as the
        // assert below checks.
        prefs.edit().putInt("theme_pref_type", 1).putString("theme_pref_pic_path", "/none").commit();
        var main = TestSupport.start();
        ImageView bg = main.get().findViewById(R.id.viewMainBgOnly);
        assertNull(bg.getDrawable());
        ListView list = (ListView) open(main.get(), "themes");
        // Row 1 picks a built-in theme, saved as type 2 with an asset path.
        list.performItemClick(null, 1, 1);
        assertEquals(2, prefs.getInt("theme_pref_type", 0));
        assertEquals("themes/green.png", prefs.getString("theme_pref_pic_path", null));
        // The background is only reloaded on resume, so the drawable appears only after this pause
        // and resume.
        main.pause().resume();
        assertNotNull(bg.getDrawable());
    }

    @Test
    public void scanShowsSongCount() throws Exception {
        TestSupport.audio("Music/a.mp3");
        MainActivity main = TestSupport.start().get();
        TestSupport.waitScan();
        // Added after the first scan has ended, so "2 songs" proves the scan screen runs a fresh
        // scan.
        TestSupport.audio("Music/b.ogg");
        ViewGroup scan = open(main, "scan_music");
        TestSupport.waitScan();
        assertEquals("2 songs found", ((TextView) scan.getChildAt(1)).getText().toString());
    }

    @Test
    public void feedbackStartsMail() {
        MainActivity main = TestSupport.start().get();
        Intent mail = menu(main, "feedback");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        // From here an intent that no activity resolves makes startActivity throw, so the second
        // click takes the app's no-mail path and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(main, "feedback");
        assertEquals("No mail app is installed", ShadowToast.getTextOfLatestToast());
    }
}
