/*
 * Counts usage on the device by adding long values to keys in the private "analytics" preferences.
 * One shared agent comes from Holder. init stores the application context, and PageTracker needs
 * it before any page time is saved. ResumeTask marks the start of a session, and PauseTask counts
 * that session once. All timing uses SystemClock.elapsedRealtime, so changes to the wall clock do
 * not change the results.
 */
package com.talrivan.audioplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.HashMap;

/** On-device analytics: sessions, page times and events counted in the "analytics" preferences. */
public class AnalyticsAgent {
    public static class Holder {
        static final AnalyticsAgent agent = new AnalyticsAgent();

        public static AnalyticsAgent getInstance() {
            return agent;
        }
    }

    public final PageTracker pageTracker = new PageTracker();
    public boolean initialized;
    public boolean contextSet;
    Context context;
    long sessionStart;

    public void init(Context c) {
        context = c.getApplicationContext();
        initialized = contextSet = true;
    }

    /**
     * Reads the value, adds to it and writes it back, all under the class lock, so two threads
     * adding at once cannot lose an increment. For example, a key that holds 5 becomes 8 after
     * add(c, key, 3). A missing key counts as 0.
     */
    static synchronized void add(Context c, String key, long amount) {
        SharedPreferences p = c.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        p.edit().putLong(key, p.getLong(key, 0) + amount).apply();
    }

    /** Times each page and adds the time to that page's total. */
    public class PageTracker {
        /**
         * Maps each open page name to its start time; starting the same page again overwrites the
         * earlier start.
         */
        final HashMap<String, Long> starts = new HashMap<String, Long>();

        public void onPageStart(String page) {
            starts.put(page, SystemClock.elapsedRealtime());
        }

        public void onPageEnd(String page) {
            // Removing the entry means a second end without a new start adds nothing; an end that
            // arrives before init has set the context throws the timing away.
            Long start = starts.remove(page);
            if (start != null && context != null)
                add(context, "page_ms_" + page, SystemClock.elapsedRealtime() - start);
        }
    }

    public static class ResumeTask implements Runnable {
        final AnalyticsAgent agent;

        public ResumeTask(AnalyticsAgent agent, Context context) {
            this.agent = agent;
        }

        @Override
        public void run() {
            // A non-zero sessionStart marks a running session; PauseTask uses it as the flag.
            agent.sessionStart = SystemClock.elapsedRealtime();
        }
    }

    public static class PauseTask implements Runnable {
        final AnalyticsAgent agent;
        final Context context;

        public PauseTask(AnalyticsAgent agent, Context context) {
            this.agent = agent;
            this.context = context.getApplicationContext();
        }

        @Override
        public void run() {
            // Zero means no session is running, so two pauses in a row count one session, not two.
            if (agent.sessionStart == 0) return;
            agent.sessionStart = 0;
            add(context, "sessions", 1);
        }
    }
}
