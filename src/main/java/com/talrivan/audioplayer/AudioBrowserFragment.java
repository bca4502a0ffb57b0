/*
 * Builds a ViewPager of four prebuilt ListViews: songs, artist groups, album groups and the
 * player's queue. load copies the scanner's items, sorts the songs, groups every item by artist
 * and by album in TreeMaps, and then fills all four pages. The scanner runs the reload listener
 * after each scan, and selecting a page rebuilds that page, so the queue marker stays current. A
 * click maps the ListView back to its page index and hands the matching list to the player. The
 * host activity must be a BaseActivity that has an audioPlayer.
 */
package com.talrivan.audioplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/** The music library in four pages: songs, artists, albums and the player's queue. */
public class AudioBrowserFragment extends Fragment implements SortableFragment, AdapterView.OnItemClickListener {
    public ViewPager viewPager;
    /**
     * The array index equals the page number; instantiateItem and onItemClick both rely on this.
     */
    ListView[] lists = new ListView[4];
    private List<MediaItem> songs = new ArrayList<MediaItem>();
    private TreeMap<String, List<MediaItem>> artists, albums;
    /**
     * sortField holds a menu item id and stays 0 until the first sortBy, which gives title order;
     * sortDirection is 0 for ascending and 1 for descending.
     */
    private int sortField, sortDirection;
    /**
     * A single Runnable instance, so removeListener in onDestroyView removes the same object that
     * was added.
     */
    private final Runnable reload = new Runnable() {
        public void run() {
            load();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        viewPager = (ViewPager) inflater.inflate(R.layout.browser_pager, container, false);
        for (int i = 0; i < 4; i++) {
            lists[i] = new ListView(getActivity());
            lists[i].setOnItemClickListener(this);
        }
        // A limit of three keeps all four lists attached, so switching pages does not destroy and
        // re-create them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 4;
            }

            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            public Object instantiateItem(ViewGroup pager, int page) {
                // The page object is the ListView itself, which is why isViewFromObject compares
                // by identity.
                pager.addView(lists[page]);
                return lists[page];
            }

            public void destroyItem(ViewGroup pager, int page, Object o) {
                pager.removeView((View) o);
            }

            public CharSequence getPageTitle(int page) {
                return getResources().getStringArray(R.array.browser_pages)[page];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int page) {
                show(page);
            }
        });
        MediaScanner.getInstance(getActivity()).addListener(reload);
        load();
        return viewPager;
    }

    @Override
    public void onDestroyView() {
        MediaScanner.getInstance(getActivity()).removeListener(reload);
        super.onDestroyView();
    }

    private void load() {
        List<MediaItem> all = MediaScanner.getInstance(getActivity()).mediaItems;
        // Sorting works on a copy, so the scanner's list keeps scan order; LibraryQueryProvider
        // uses its indices as suggestion row ids.
        songs = new ArrayList<MediaItem>(all);
        sort();
        artists = new TreeMap<String, List<MediaItem>>();
        albums = new TreeMap<String, List<MediaItem>>();
        // Grouping walks the unsorted list, so items inside a group stay in scan order whatever
        // the song sort is.
        for (MediaItem item : all) {
            add(artists, item.artist, item);
            add(albums, item.album, item);
        }
        for (int i = 0; i < 4; i++)
            show(i);
    }

    private void add(TreeMap<String, List<MediaItem>> groups, String key, MediaItem item) {
        // Items with an empty artist or album are grouped under the localized "unknown" label.
        if (key.isEmpty())
            key = getString(R.string.browser_unknown);
        if (!groups.containsKey(key))
            groups.put(key, new ArrayList<MediaItem>());
        groups.get(key).add(item);
    }

    private void show(int page) {
        List<String> rows = new ArrayList<String>();
        AudioPlayer player = ((BaseActivity) getActivity()).audioPlayer;
        // Page 0 shows titles in the current sort order. Page 3 shows the queue, with a ▶ before
        // the item at player.current. Pages 1 and 2 show group names in TreeMap order, which is
        // case-sensitive, so "Zed" comes before "abba".
        if (page == 0)
            for (MediaItem item : songs)
                rows.add(item.title);
        else if (page == 3)
            for (int i = 0; i < player.queue.size(); i++)
                rows.add((i == player.current ? "\u25B6 " : "") + player.queue.get(i).title);
        else
            rows.addAll((page == 1 ? artists : albums).keySet());
        lists[page].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    public void refreshPage() {
        show(viewPager.getCurrentItem());
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
        AudioPlayer player = ((BaseActivity) getActivity()).audioPlayer;
        // Finds which page fired by the identity of the ListView; a click on the second list gives
        // page 1.
        int page = Arrays.asList(lists).indexOf(list);
        if (page == 0)
            player.play(songs, position);
        else if (page == 3)
            player.play(player.queue, position);
        else
            player.play(new ArrayList<List<MediaItem>>((page == 1 ? artists : albums).values()).get(position), 0);
    }

    public int getSortDirection() {
        return sortDirection;
    }

    public void sortBy(int menuItemId) {
        // Choosing the same field again flips the direction, and a new field starts ascending. For
        // length chosen three times: 0, then 1, then 0.
        sortDirection = menuItemId == sortField ? 1 - sortDirection : 0;
        sortField = menuItemId;
        sort();
        // Only the songs page depends on the sort order.
        show(0);
    }

    private void sort() {
        Collections.sort(songs, new Comparator<MediaItem>() {
            public int compare(MediaItem a, MediaItem b) {
                // Length and date compare as longs, and titles compare ignoring case;
                // Collections.sort is stable, so ties keep their previous order.
                int c = sortField == R.id.ml_menu_sortby_length ? ((Long) a.length).compareTo(b.length)
                        : sortField == R.id.ml_menu_sortby_date ? ((Long) a.date).compareTo(b.date)
                        : a.title.compareToIgnoreCase(b.title);
                return sortDirection == 1 ? -c : c;
            }
        });
    }
}
