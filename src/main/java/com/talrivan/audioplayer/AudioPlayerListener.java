/*
 * Callback that AudioPlayer runs after each display update: play, toggle or track completion.
 */
package com.talrivan.audioplayer;

public interface AudioPlayerListener {
    void onUpdate();
}
