/*
 * Adapts a suggestion cursor to list rows. Each row is the platform's one-line text item, filled
 * from the SUGGEST_COLUMN_TEXT_1 column of the current cursor row.
 */
package com.talrivan.audioplayer;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Shows the title of each search suggestion. */
public class SearchSuggestionsAdapter extends CursorAdapter {
    public SearchSuggestionsAdapter(Context context) {
        // Starts with no cursor and no flags, so rows appear only after a cursor is supplied, for
        // example through changeCursor as MediaScannerTest does.
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
    }
}
