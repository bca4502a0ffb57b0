/*
 * Plain data holder. length is the duration in milliseconds from the metadata, and date is the
 * file's last-modified time in milliseconds.
 */
package com.talrivan.audioplayer;

/**
 * One audio file of the library.
 */
public class MediaItem {
    public String location;
    public String title;
    public String artist;
    public String album;
    public long length;
    public long date;
}
