/*
 * Holds the single audio library. start runs one background thread that either walks external
 * storage and reads each file's metadata, or reads the saved tab-separated file. The working flag
 * keeps runs from overlapping. While it runs, the thread sends messages with what codes 3, 5 and 4
 * to the handler, if one is set. When it finishes, it replaces mediaItems and runs every listener
 * on the main thread. Setting paused stops a walk early and discards its result.
 */
package com.talrivan.audioplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.*;
import java.util.ArrayList;
import java.util.List;

/** The audio library: scans external storage for audio files and keeps the list. */
public class MediaScanner {
    /**
     * Created by the first getInstance; the context is only used to find the files folder.
     */
    static MediaScanner instance;
    /** Names of the audio files that the library and the folder browser take. */
    static final String AUDIO = "(?i).+\\.(mp3|m4a|ogg|wav|flac|aac)";
    /**
     * Always replaced with a new list and never changed in place, so readers on other threads
     * always see a complete list.
     */
    public volatile List<MediaItem> mediaItems = new ArrayList<MediaItem>();
    public Handler handler;
    public volatile boolean paused;
    /**
     * Guarded by the instance lock, in isWorking, start and the end of each run.
     */
    private boolean working;
    private final File saved;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> listeners = new ArrayList<Runnable>();

    private MediaScanner(Context context) {
        // The saved library lives in the app's private files folder.
        saved = new File(context.getFilesDir(), "library.txt");
    }

    public static synchronized MediaScanner getInstance(Context context) {
        if (instance == null)
            instance = new MediaScanner(context);
        return instance;
    }

    public synchronized boolean isWorking() {
        return working;
    }

    public void addListener(Runnable r) {
        listeners.add(r);
    }

    public void removeListener(Runnable r) {
        listeners.remove(r);
    }

    public void scan() {
        paused = false;
        start(true);
    }

    public void rescan() {
        // The list is cleared first, so readers see an empty library until the scan finishes.
        mediaItems = new ArrayList<MediaItem>();
        scan();
    }

    public void load() {
        start(false);
    }

    private synchronized void start(final boolean walk) {
        // A call made while a run is in progress is ignored, not queued.
        if (working)
            return;
        working = true;
        new Thread() {
            @Override
            public void run() {
                List<MediaItem> items = walk ? walk() : read();
                // items is null only when a walk was paused, so the previous list is kept.
                if (items != null)
                    mediaItems = items;
                send(5, null, 0, 0);
                send(4, null, 0, 0);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners are copied first, so a listener can remove itself while they
                        // run.
                        for (Runnable r : new ArrayList<Runnable>(listeners))
                            r.run();
                    }
                });
                // The flag is cleared last, after the listeners are posted, so the next start
                // cannot overlap this run.
                synchronized (MediaScanner.this) {
                    working = false;
                }
            }
        }.start();
    }

    private void send(int what, String text, int max, int progress) {
        // The handler is read once into a local, so a concurrent change between the check and the
        // use cannot hit it.
        Handler h = handler;
        if (h != null)
            h.obtainMessage(what, max, progress, text).sendToTarget();
    }

    private List<MediaItem> walk() {
        send(3, null, 0, 0);
        List<File> files = new ArrayList<File>();
        find(Environment.getExternalStorageDirectory(), files);
        List<MediaItem> items = new ArrayList<MediaItem>();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        for (File f : files) {
            if (paused)
                break;
            // arg1 is the total number of files and arg2 the number done; on the fourth of 10
            // files it sends 10 and 3.
            send(5, f.getName(), files.size(), items.size());
            MediaItem m = item(f);
            try {
                mmr.setDataSource(m.location);
                m.title = meta(mmr, MediaMetadataRetriever.METADATA_KEY_TITLE, m.title);
                m.artist = meta(mmr, MediaMetadataRetriever.METADATA_KEY_ARTIST, "");
                m.album = meta(mmr, MediaMetadataRetriever.METADATA_KEY_ALBUM, "");
                // A duration that is not a number throws here; the title, artist and album already
                // read are kept.
                m.length = Long.parseLong(meta(mmr, MediaMetadataRetriever.METADATA_KEY_DURATION, "0"));
            } catch (RuntimeException e) { // no metadata: file name
            }
            items.add(m);
        }
        try {
            mmr.release();
        } catch (Exception e) {
        }
        // A pause at any point during the walk discards the partial list and skips saving.
        if (paused)
            return null;
        save(items);
        return items;
    }

    /** An item named after the file, for when it has no metadata. */
    static MediaItem item(File f) {
        MediaItem m = new MediaItem();
        m.location = f.getPath();
        // Strips only the last extension: "a.b.mp3" becomes "a.b", and a name without a dot is
        // left unchanged.
        m.title = f.getName().replaceAll("\\.[^.]*$", "");
        m.artist = m.album = "";
        m.date = f.lastModified();
        return m;
    }

    private static String meta(MediaMetadataRetriever mmr, int key, String fallback) {
        String s = mmr.extractMetadata(key);
        // A null or empty value falls back, so artist and album are never null.
        return s == null || s.isEmpty() ? fallback : s;
    }

    private void find(File dir, List<File> out) {
        File[] list = dir.listFiles();
        // Each entry checks paused, and a folder that cannot be read gives null and is skipped.
        for (int i = 0; list != null && i < list.length && !paused; i++)
            if (list[i].isDirectory())
                find(list[i], out);
            else if (list[i].getName().matches(AUDIO))
                out.add(list[i]);
    }

    private void save(List<MediaItem> items) {
        try {
            Writer w = new FileWriter(saved);
            for (MediaItem m : items)
                w.write(m.location + "\t" + m.title + "\t" + m.artist + "\t" + m.album + "\t"
                        + m.length + "\t" + m.date + "\n");
            w.close();
        } catch (IOException e) {
        }
    }

    private List<MediaItem> read() {
        List<MediaItem> items = new ArrayList<MediaItem>();
        try {
            BufferedReader r = new BufferedReader(new FileReader(saved));
            for (String line; (line = r.readLine()) != null; ) {
                // A limit of -1 keeps trailing empty fields, so "x\tt\t\t\t0\t5" still splits into
                // six parts.
                String[] p = line.split("\t", -1);
                MediaItem m = new MediaItem();
                m.location = p[0];
                m.title = p[1];
                m.artist = p[2];
                m.album = p[3];
                m.length = Long.parseLong(p[4]);
                m.date = Long.parseLong(p[5]);
                items.add(m);
            }
            r.close();
        } catch (IOException e) {
        }
        return items;
    }
}
