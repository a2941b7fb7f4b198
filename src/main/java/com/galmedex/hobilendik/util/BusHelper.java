/*
 * Tracks a rate prompt in the private "rate_prompt" preferences. onStart counts starts and stamps
 * the time of the first one; afterStart shows the dialog once both thresholds of the RetryConfig
 * given to init are reached. init must run before afterStart, because afterStart reads config's
 * fields. Accepting marks the app as rated, so the dialog does not return. Declining clears the
 * counters, so both thresholds must be met again from zero.
 */
package com.galmedex.hobilendik.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.concurrent.TimeUnit;

/**
 * The prompt to rate the app: counts the starts and, once RetryConfig's thresholds are passed,
 * asks the user once to rate the app in the store.
 */
public class BusHelper {

    private static final String FIRST_START = "first_start";
    private static final String STARTS = "starts";
    private static final String RATED = "rated";

    /**
     * Set by init and read by afterStart; every activity shares it.
     */
    private static RetryConfig config;

    public static void init(RetryConfig retryConfig) {
        config = retryConfig;
    }

    /** Records this start: the first start's time, once, and the count of starts. */
    public static void onStart(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        SharedPreferences.Editor editor = prefs.edit().putInt(STARTS, prefs.getInt(STARTS, 0) + 1);
        // The contains() check keeps the first timestamp across later starts. In this class it is
        // removed only when the user picks "Daha Sonra".
        if (!prefs.contains(FIRST_START)) {
            editor.putLong(FIRST_START, System.currentTimeMillis());
        }
        editor.apply();
    }

    public static void afterStart(final Activity activity) {
        final SharedPreferences prefs = prefs(activity);
        // With no first start stored, the default is now, so since is about 0 and the days check
        // holds the dialog back. Example with RetryConfig(3, 5): after 5 starts with the first 4
        // days back, since exceeds 3 days and 5 is not below 5, so the dialog shows.
        long since = System.currentTimeMillis() - prefs.getLong(FIRST_START, System.currentTimeMillis());
        if (prefs.getBoolean(RATED, false) || prefs.getInt(STARTS, 0) < config.starts
                || since < TimeUnit.DAYS.toMillis(config.days)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Uygulamamızı beğendiniz mi?")
                .setMessage("Uygulamamızı beğendiyseniz mağazada puan vererek bize destek olabilirsiniz.")
                .setPositiveButton("Puan Ver", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // RATED is set before the store is opened, so every later afterStart
                        // returns at the first check.
                        prefs.edit().putBoolean(RATED, true).apply();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Daha Sonra", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing both keys resets the count to 0 and lets the next onStart stamp
                        // a new first start, so the days wait begins again.
                        prefs.edit().remove(FIRST_START).remove(STARTS).apply();
                    }
                })
                .show();
    }

    private static SharedPreferences prefs(Activity activity) {
        // MainActivityTest writes "starts" and "first_start" in this file by name, so renaming the
        // file or its keys breaks that test.
        return activity.getSharedPreferences("rate_prompt", Activity.MODE_PRIVATE);
    }
}
