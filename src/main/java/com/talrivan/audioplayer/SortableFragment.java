/*
 * A contract to report the current sort direction and to sort by a menu item id.
 */
package com.talrivan.audioplayer;

/** A screen sorted from the options menu; direction 1 is descending. */
public interface SortableFragment {
    int getSortDirection();

    void sortBy(int menuItemId);
}
