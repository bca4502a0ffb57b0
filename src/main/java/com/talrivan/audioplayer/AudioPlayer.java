/*
 * Plays a copied queue of MediaItems through one MediaPlayer at a time. play stores the queue and
 * index, and open releases the old player, prepares the item synchronously and starts it. A failed
 * open leaves no player, so isPlaying is false and toggling does nothing. Completion moves to the
 * next item until the queue ends. update pushes the title, artist and play/pause label to both the
 * mini bar and the full view, then notifies the listener. onCreateView must run before play,
 * because update writes to those views.
 */
package com.talrivan.audioplayer;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a queue of library items; its mini bar and full player live in the sliding panel.
 */
public class AudioPlayer extends Fragment implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    public AudioPlayerListener listener;
    public View headerView;
    public View footerView;
    public List<MediaItem> queue = new ArrayList<MediaItem>();
    /**
     * Stays -1 until the first play; open and update index the queue with it, so neither may run
     * before play.
     */
    public int current = -1;
    private MediaPlayer mediaPlayer;
    private TextView miniTitle, title, artist;
    private Button miniButton, button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.audio_player, container, false);
        headerView = v.findViewById(R.id.player_header);
        footerView = v.findViewById(R.id.player_footer);
        miniTitle = (TextView) v.findViewById(R.id.mini_title);
        title = (TextView) v.findViewById(R.id.player_title);
        artist = (TextView) v.findViewById(R.id.player_artist);
        miniButton = (Button) v.findViewById(R.id.btnPlayPauseAPB);
        button = (Button) v.findViewById(R.id.play_pause);
        miniButton.setOnClickListener(this);
        button.setOnClickListener(this);
        v.findViewById(R.id.mini_bar).setOnClickListener(this);
        return v;
    }

    /**
     * Plays the given list from index on.
     */
    public void play(List<MediaItem> items, int index) {
        // The copy keeps the queue fixed when the caller's list is re-sorted later, and lets
        // play(queue, i) pass the player's own list.
        queue = new ArrayList<MediaItem>(items);
        current = index;
        open();
    }

    private void open() {
        // Releasing first makes sure only one native player exists at a time.
        release();
        MediaItem item = queue.get(current);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(item.location);
            // prepare blocks the calling thread until the source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            Log.w("AudioPlayer", "cannot play " + item.location, e);
            // A null player afterwards makes isPlaying false, so the buttons show "play".
            release();
        }
        SlidingPanel panel = ((BaseActivity) getActivity()).slidingPanel;
        // Moves the panel from state 0 to state 1, the mini-bar state that slideDownAudioPlayer
        // also returns to; an expanded panel is left as it is.
        if (panel.getState() == 0)
            panel.setState(1);
        update();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void togglePlay() {
        if (mediaPlayer == null)
            return;
        if (mediaPlayer.isPlaying())
            mediaPlayer.pause();
        else
            mediaPlayer.start();
        update();
    }

    public void pause() {
        if (isPlaying())
            togglePlay();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With 3 items and current 2, the test 3 < 3 fails, so playback stops and update shows the
        // "play" label.
        if (current + 1 < queue.size()) {
            current++;
            open();
        } else {
            update();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the mini bar expands the player; both buttons toggle playback.
        if (v.getId() == R.id.mini_bar)
            ((BaseActivity) getActivity()).expandAudioPlayer();
        else
            togglePlay();
    }

    private void update() {
        MediaItem item = queue.get(current);
        miniTitle.setText(item.title);
        title.setText(item.title);
        artist.setText(item.artist);
        // The label follows the player's real state, so a failed open or a finished queue reads
        // "play".
        int label = isPlaying() ? R.string.pause : R.string.play;
        miniButton.setText(label);
        button.setText(label);
        if (listener != null)
            listener.onUpdate();
    }

    private void release() {
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
