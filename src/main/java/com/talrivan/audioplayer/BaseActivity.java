/*
 * Base activity for screens that host the sliding player panel. Subclasses must call
 * initAudioPlayer after setContentView, before anything expands or collapses the panel. Panel
 * state 2 goes with a hidden action bar and a visible header and footer, and state 1 with the
 * reverse. The drawer hooks are left to subclasses.
 */
package com.talrivan.audioplayer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class BaseActivity extends AppCompatActivity {
    protected SharedPreferences settings;
    protected ActionBar actionBar;
    protected AudioPlayer audioPlayer;
    protected SlidingPanel slidingPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preferences are loaded before super.onCreate, because fragments restored there may
        // already use them.
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called after setContentView: takes the action bar, the player and its panel.
     */
    protected void initAudioPlayer() {
        actionBar = getSupportActionBar();
        audioPlayer = (AudioPlayer) getSupportFragmentManager().findFragmentById(R.id.audio_player);
        slidingPanel = (SlidingPanel) findViewById(R.id.audio_player_panel);
    }

    public void expandAudioPlayer() {
        // State 2 is the expanded panel: the action bar is hidden and the player's header and
        // footer are shown.
        slidingPanel.setState(2);
        actionBar.hide();
        audioPlayer.setUserVisibleHint(true);
        audioPlayer.headerView.setVisibility(View.VISIBLE);
        audioPlayer.footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the full player down to the mini bar; false when it was not expanded.
     */
    public boolean slideDownAudioPlayer() {
        // Only an expanded panel is collapsed; the result says whether anything changed.
        if (slidingPanel.getState() != 2)
            return false;
        slidingPanel.setState(1);
        actionBar.show();
        audioPlayer.setUserVisibleHint(false);
        audioPlayer.headerView.setVisibility(View.GONE);
        audioPlayer.footerView.setVisibility(View.GONE);
        return true;
    }

    public abstract void lockDrawer();

    public abstract void unlockDrawer();

    public abstract void enableDrawer();
}
