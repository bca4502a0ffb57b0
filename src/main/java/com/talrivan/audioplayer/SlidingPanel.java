/*
 * Records which state the player panel is in and hides the view only for state 0; any other value,
 * unchecked, makes it visible.
 */
package com.talrivan.audioplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the player: state 0 hidden (nothing playing), 1 the mini bar, 2 the full player.
 */
public class SlidingPanel extends FrameLayout {
    private int state = 0;

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        setVisibility(state == 0 ? GONE : VISIBLE);
    }
}
