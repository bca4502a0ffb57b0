/*
 * Lets the host enable or disable the list input of a side-menu screen.
 */
package com.talrivan.audioplayer;

/** A screen of the side menu whose list can be switched off while the menu is open. */
public interface BrowserFragment {
    void setActive(boolean active);
}
