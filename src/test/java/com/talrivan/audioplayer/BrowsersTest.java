/*
 * Robolectric tests of the browser screens. Each test creates audio files, starts MainActivity
 * through TestSupport, lets the library scan run, and then drives menu items, list clicks and back
 * presses. It then checks list contents, menu titles and the path header.
 */
package com.talrivan.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BrowsersTest {
    private MainActivity activity;

    /**
     * Files go under Music/ with .mp3 added, and are created before the app starts so the first
     * scan finds them. It returns the fragment in the main placeholder, and the cast assumes that
     * fragment is the audio browser.
     */
    private AudioBrowserFragment music(String... files) throws Exception {
        for (String f : files)
            TestSupport.audio("Music/" + f + ".mp3");
        activity = TestSupport.start().get();
        TestSupport.waitScan();
        return (AudioBrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    @Test
    public void sortByNameTwiceFlipsTheOrder() throws Exception {
        AudioBrowserFragment browser = music("b", "c", "a");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ml_menu_sortby_name));
        assertEquals("a", browser.lists[0].getItemAtPosition(0));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ml_menu_sortby_name));
        TestSupport.idle();
        assertEquals("c", browser.lists[0].getItemAtPosition(0));
        assertEquals(activity.getString(R.string.sortby_name_desc),
                shadowOf(activity).getOptionsMenu().findItem(R.id.ml_menu_sortby_name).getTitle().toString());
    }

    @Test
    public void nowPlayingListsTheQueue() throws Exception {
        AudioBrowserFragment browser = music("a", "b");
        browser.lists[0].performItemClick(null, 1, 0);
        browser.viewPager.setCurrentItem(3);
        assertEquals(2, browser.lists[3].getCount());
        assertEquals("\u25B6 b", browser.lists[3].getItemAtPosition(1));
    }

    @Test
    public void directoryOpensFolderAndGoesBack() throws Exception {
        TestSupport.audio("Music/a.mp3");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fragment", "directories").commit();
        activity = TestSupport.start().get();
        ListView list = (ListView) activity.findViewById(R.id.browser_list);
        TextView path = (TextView) activity.findViewById(R.id.browser_path);
        String root = path.getText().toString();
        shadowOf(list).performItemClick(0);
        assertEquals(root + "/Music", path.getText().toString());
        shadowOf(list).performItemClick(0);
        assertEquals("a", activity.audioPlayer.queue.get(0).title);
        activity.onBackPressed();
        assertEquals(root, path.getText().toString());
    }
}
