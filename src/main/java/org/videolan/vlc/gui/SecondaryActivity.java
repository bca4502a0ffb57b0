/*
 * Hosts three small screens, chosen by the "fragment" intent extra, each built in code into a
 * vertical root layout. The equalizer screen restores band levels from preferences and saves every
 * slider move. The theme screen writes the picture type and path to preferences, first copying a
 * picked image into app storage. The scan screen starts a rescan and shows the found count when
 * its listener runs. A missing or unknown extra leaves the screen empty.
 */
package org.videolan.vlc.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.audioplayer.MediaScanner;
import com.talrivan.audioplayer.R;
import com.talrivan.audioplayer.ThemeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The equalizer, theme and scan screens named by the "fragment" extra. */
public class SecondaryActivity extends AppCompatActivity {
    /**
     * Static, so one Equalizer, built with priority 0 on audio session 0, outlives this activity
     * and is reused on later visits.
     */
    public static Equalizer equalizer;
    private SharedPreferences prefs;
    private LinearLayout root;
    private Runnable scanListener;
    private MediaScanner scanner;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        setContentView(root);
        // Only the three exact strings select a screen; any other value falls through with just
        // the empty padded root.
        String screen = getIntent().getStringExtra("fragment");
        if ("equalizer".equals(screen)) {
            setTitle(R.string.equalizer);
            showEqualizer();
        } else if ("theme".equals(screen)) {
            setTitle(R.string.menu_themes);
            showThemes();
        } else if ("scan".equals(screen)) {
            setTitle(R.string.menu_scan_music);
            showScan();
        }
    }

    private void showEqualizer() {
        // Created only on the first visit; later visits reuse it and reapply the saved levels
        // below.
        if (equalizer == null) {
            equalizer = new Equalizer(0, 0);
            equalizer.setEnabled(true);
        }
        // Band levels run in millibels from min to the range's upper end, but SeekBar progress
        // starts at 0, so each bar works in offsets from min. For a range of -1500..1500 the bar
        // max is 3000, and a saved level of 0 shows as progress 1500.
        final short min = equalizer.getBandLevelRange()[0];
        for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
            final short band = i;
            final String key = "eq_band_" + band;
            // A band with no saved value gets level 0, the flat setting, and is applied at once so
            // the sound matches the bar.
            int level = prefs.getInt(key, 0);
            equalizer.setBandLevel(band, (short) level);
            TextView label = new TextView(this);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz, and integer division
            // drops any fraction.
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            SeekBar bar = new SeekBar(this);
            bar.setMax(equalizer.getBandLevelRange()[1] - min);
            // Set before the listener is attached, so restoring the saved level does not write it
            // back.
            bar.setProgress(level - min);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Adds min back to turn progress into a level and saves that level under this
                    // band's key for the next visit; it runs on every progress change, not only on
                    // user drags.
                    equalizer.setBandLevel(band, (short) (progress + min));
                    prefs.edit().putInt(key, progress + min).apply();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            root.addView(label);
            root.addView(bar);
        }
    }

    /**
     * Names come from cutting the 7-character "themes/" prefix and the 4-character ".png" suffix,
     * so themes/green.png shows as green; this depends on the exact form init builds. One extra
     * row is added at the end for the user's own image.
     */
    private void showThemes() {
        ThemeManager.init();
        final List<String> names = new ArrayList<String>();
        for (String path : ThemeManager.pictures)
            names.add(path.substring(7, path.length() - 4));
        names.add(getString(R.string.theme_own));
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows before the extra last row map one-to-one onto pictures; the last row opens
                // an image picker whose result returns to onActivityResult with request code 1.
                if (position < ThemeManager.pictures.size())
                    choose(2, ThemeManager.pictures.get(position));
                else
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
            }
        });
        // Replaces the root layout set in onCreate, so the list fills the screen on its own.
        setContentView(list);
    }

    private void choose(int type, String path) {
        // Writes the type and path together under the keys that ThemeManager.applyBackground
        // reads; finish then returns to the caller.
        prefs.edit().putInt("theme_pref_type", type).putString("theme_pref_pic_path", path).apply();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the theme unchanged; the request code is not
        // checked.
        if (resultCode != RESULT_OK || data == null)
            return;
        // The picked image is copied into one fixed private file, so each new pick overwrites the
        // last, and the saved path stays readable without the content URI.
        File file = new File(getFilesDir(), "theme_own");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream; a read of 0
            // also ends the loop.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            in.close();
            out.close();
            // Preferences change only after the whole copy has finished and both streams are
            // closed; on an IOException nothing is saved and a toast is shown instead.
            choose(1, file.getPath());
        } catch (IOException e) {
            Toast.makeText(this, R.string.theme_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void showScan() {
        // Takes the application context because the scanner instance is shared beyond this
        // activity.
        scanner = MediaScanner.getInstance(getApplicationContext());
        final ProgressBar progress = new ProgressBar(this);
        progress.setIndeterminate(true);
        final TextView text = new TextView(this);
        root.addView(progress);
        root.addView(text);
        // Runs when the scanner reports: it hides the spinner and shows the number of media items
        // then in the library.
        scanListener = new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                text.setText(getString(R.string.scan_found, scanner.mediaItems.size()));
            }
        };
        // Registered before the rescan starts, so the completion report cannot be missed.
        scanner.addListener(scanListener);
        scanner.rescan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the scan screen sets scanListener, so the listener is removed only where it was
        // added, and the scanner stops referring to this activity's views.
        if (scanListener != null)
            scanner.removeListener(scanListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply closes this activity rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
