/*
 * Supplies the side menu's fixed entries. getView reuses or inflates a menu_item row and sets its
 * title. It shows the "new" marker while the entry's flag in the default preferences is still
 * false, and highlights the row whose id equals current. setCurrent changes the highlight and
 * redraws the rows. getFragment creates the screen for a tag.
 */
package com.talrivan.audioplayer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The side menu's entries: screens (type 0) and actions (type 1).
 */
public class MenuAdapter extends BaseAdapter {
    public static class MenuEntry {
        public final String id;
        public final int type;
        final int title;
        /**
         * The preference key whose false value shows the "new" marker; entries with null never
         * show it.
         */
        final String pressedKey;

        MenuEntry(String id, int type, int title, String pressedKey) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.pressedKey = pressedKey;
        }
    }

    /**
     * The array order sets each entry's position, which getItem and getItemId return.
     */
    private final MenuEntry[] entries = {
            new MenuEntry("music", 0, R.string.menu_music, null),
            new MenuEntry("directories", 0, R.string.menu_directories, null),
            new MenuEntry("equalizer", 1, R.string.equalizer, null),
            new MenuEntry("sleep", 1, R.string.menu_sleep, null),
            new MenuEntry("themes", 1, R.string.menu_themes, "KEY_THEME_PRESSED"),
            new MenuEntry("scan_music", 1, R.string.menu_scan_music, null),
            new MenuEntry("free_music", 1, R.string.free_music, "KEY_FREE_MUSIC_PRESSED"),
            new MenuEntry("ringtone_maker", 1, R.string.menu_ringtone_maker, "KEY_RINGTONE_MAKER_PRESSED"),
            new MenuEntry("more_our_apps", 1, R.string.menu_more_our_apps, "KEY_MORE_PRESSED"),
            new MenuEntry("feedback", 1, R.string.menu_feedback, null),
            new MenuEntry("privacy_policy", 1, R.string.menu_privacy_policy, null)};
    private final Context context;
    private String current;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return entries.length;
    }

    @Override
    public MenuEntry getItem(int position) {
        return entries[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled row when there is one, so every field below must be set each time.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false);
        MenuEntry entry = entries[position];
        ((TextView) view.findViewById(R.id.menu_title)).setText(entry.title);
        // Once PrefsUtil.putBoolean(key, true) has run, the marker disappears on the next redraw.
        boolean isNew = entry.pressedKey != null && !PrefsUtil.getBoolean(context, entry.pressedKey);
        view.findViewById(R.id.menu_new).setVisibility(isNew ? View.VISIBLE : View.GONE);
        // Rows other than the current one get 0, which is transparent; this clears any highlight
        // left on a recycled row.
        view.setBackgroundColor(entry.id.equals(current) ? 0xFF1565C0 : 0);
        return view;
    }

    public Fragment getFragment(String tag) {
        // Any tag other than "directories", including "music" and null, gives a new library
        // browser.
        return "directories".equals(tag) ? new DirectoryFragment() : new AudioBrowserFragment();
    }

    public void setCurrent(String tag) {
        current = tag;
        // Redraws the visible rows so the highlight moves to the new current entry.
        notifyDataSetChanged();
    }
}
