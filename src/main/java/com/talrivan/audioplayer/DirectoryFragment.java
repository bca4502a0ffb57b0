/*
 * Browses folders starting at the root of external storage. refresh lists the current folder,
 * sorts the entries, and fills one list with folders first and then the files that match
 * MediaScanner.AUDIO. A click on a folder row descends into it, and a click on a file plays the
 * folder's songs from that file. goBack climbs one level, or moves the task to the background when
 * already at the root.
 */
package com.talrivan.audioplayer;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browses the folders of external storage and plays the audio files of a folder. */
public class DirectoryFragment extends Fragment implements BrowserFragment, RefreshableFragment, AdapterView.OnItemClickListener {
    private final File root = Environment.getExternalStorageDirectory();
    private File dir = root;
    private List<File> folders = new ArrayList<File>();
    private List<MediaItem> songs = new ArrayList<MediaItem>();
    private ListView list;
    private TextView path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View v = inflater.inflate(R.layout.browser_directory, container, false);
        path = (TextView) v.findViewById(R.id.browser_path);
        list = (ListView) v.findViewById(R.id.browser_list);
        list.setOnItemClickListener(this);
        refresh();
        return v;
    }

    public void refresh() {
        File[] all = dir.listFiles();
        // listFiles returns null for a folder that cannot be read, which shows as an empty list.
        all = all == null ? new File[0] : all;
        // File ordering compares the path names, so entries appear in name order within the
        // folder.
        Arrays.sort(all);
        folders.clear();
        songs.clear();
        List<String> rows = new ArrayList<String>();
        // Two passes put all folders before the files, so a row's index is a folder index first
        // and then a song index.
        for (File f : all)
            if (f.isDirectory()) {
                folders.add(f);
                rows.add(f.getName() + "/");
            }
        for (File f : all)
            if (f.isFile() && f.getName().matches(MediaScanner.AUDIO)) {
                // Songs here are built from file names only; they carry no artist, album or
                // duration.
                songs.add(MediaScanner.item(f));
                rows.add(f.getName());
            }
        path.setText(dir.getPath());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < folders.size()) {
            dir = folders.get(position);
            refresh();
        } else {
            ((BaseActivity) getActivity()).audioPlayer.play(songs, position - folders.size());
        }
    }

    public void goBack() {
        // The root check comes first, so getParentFile is never called at the root.
        if (dir.equals(root)) {
            getActivity().moveTaskToBack(true);
        } else {
            dir = dir.getParentFile();
            refresh();
        }
    }

    public void setActive(boolean active) {
        // The list is null until onCreateView has run.
        if (list != null)
            list.setEnabled(active);
    }
}
