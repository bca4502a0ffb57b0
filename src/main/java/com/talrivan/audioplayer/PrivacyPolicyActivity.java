/*
 * Builds its whole screen in code from one padded TextView holding the policy string, wrapped in a
 * ScrollView so that long text can scroll; it uses no layout file.
 */
package com.talrivan.audioplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

/** Shows the privacy policy. */
public class PrivacyPolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.privacy_policy_text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
