/*
 * Builds a mailto SENDTO intent to the feedback address with a subject that includes the app name.
 * The body starts with two blank lines, followed by the device model and Android release. When no
 * mail app can handle the intent, a long toast says so instead.
 */
package com.talrivan.audioplayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/** Opens a mail app with a feedback message. */
public class FeedbackHelper {
    public static void sendFeedback(Activity activity, String appName) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.feedback_address)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject, appName));
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.feedback_no_app, Toast.LENGTH_LONG).show();
        }
    }
}
