/*
 * A single no-argument callback that a screen implements to reload itself.
 */
package com.talrivan.audioplayer;

/** A screen that re-reads its content itself instead of a library rescan. */
public interface RefreshableFragment {
    void refresh();
}
