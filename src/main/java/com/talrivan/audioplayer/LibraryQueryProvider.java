/*
 * A single shared provider that answers search suggestions from the scanner's current list. The
 * query and the fields are lowercased, so the match ignores case. Each row holds the item's index
 * in the scanner list as _id, with the title and artist as the two text columns. For example,
 * "bea" matches the title "Beat It" and the artist "The Beatles". Empty text matches every item.
 */
package com.talrivan.audioplayer;

import android.app.SearchManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.videolan.vlc.VLCApplication;

import java.util.List;

/** Search suggestions: the library items whose title or artist holds the text. */
public class LibraryQueryProvider {
    private static final LibraryQueryProvider instance = new LibraryQueryProvider();

    public static LibraryQueryProvider getInstance() {
        return instance;
    }

    public Cursor querySuggestions(String text) {
        String q = text.toLowerCase();
        MatrixCursor c = new MatrixCursor(new String[] {"_id",
                SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2});
        List<MediaItem> items = MediaScanner.getInstance(VLCApplication.getAppContext()).mediaItems;
        for (int i = 0; i < items.size(); i++) {
            MediaItem m = items.get(i);
            if (m.title.toLowerCase().contains(q) || m.artist.toLowerCase().contains(q))
                c.addRow(new Object[] {i, m.title, m.artist});
        }
        return c;
    }
}
