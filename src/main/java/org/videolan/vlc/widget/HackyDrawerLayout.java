/*
 * Adds nothing to DrawerLayout; it only provides the two-argument constructor that layout
 * inflation calls.
 */
package org.videolan.vlc.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

public class HackyDrawerLayout extends DrawerLayout {
    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
