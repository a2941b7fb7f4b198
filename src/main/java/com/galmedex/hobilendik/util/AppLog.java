/*
 * Static helpers shared by the screens. They cover debug-only and always-on logging to logcat,
 * reads of the two preference switches from the default SharedPreferences, pulling a YouTube video
 * id out of a link, and Turkish user messages for Volley errors. The debug check and the analytics
 * read go through AppController's application context, so the app must be created before they are
 * called. The notification check uses the context the caller passes.
 */
package com.galmedex.hobilendik.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.galmedex.hobilendik.app.AppController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logging, the settings screen's preferences and small helpers the screens share.
 */
public class AppLog {

    private static final String TAG = "Hobilendik";
    /** Keys of the switches in res/xml/preferences.xml. */
    static final String KEY_NOTIFICATIONS = "notifications";
    static final String KEY_ANALYTICS_OPT_OUT = "analytics_opt_out";
    /**
     * Matches youtube.com or youtube-nocookie.com embed/, v/ and watch links, where v may follow
     * other query parameters, plus youtu.be short links. Group 1 is the 11 letters, digits, '_' or
     * '-' right after.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube(?:-nocookie)?\\.com/(?:embed/|v/|watch\\?(?:.*&)?v=)|youtu\\.be/)([\\w-]{11})");

    public static void log(String tag, String msg) {
        // Debug output appears only in debuggable builds; logMessage below always logs at info
        // level.
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        log(TAG, msg);
    }

    public static boolean isDebug() {
        // Reads FLAG_DEBUGGABLE from the installed app's ApplicationInfo at runtime, so it follows
        // the debuggable setting of the build that is running.
        return (AppController.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isNotificationEnabled(Context context) {
        // Defaults to true, so notifications count as on until the switch is first written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_NOTIFICATIONS, true);
    }

    /**
     * True when the user turned on "Kullanım istatistiklerini gönderme": analytics then opts out.
     */
    public static boolean isAnalyticsOptionEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext())
                .getBoolean(KEY_ANALYTICS_OPT_OUT, false);
    }

    /**
     * The video id of a YouTube embed or watch URL, e.g. "abcdefghijk" for
     * https://www.youtube.com/embed/abcdefghijk?rel=0; "" for any other URL.
     */
    public static String getYoutubeId(String src) {
        // find() searches anywhere in src, so a whole iframe tag or a link with text around it
        // also matches; the first match wins.
        Matcher matcher = YOUTUBE_ID.matcher(src);
        return matcher.find() ? matcher.group(1) : "";
    }

    public static String getErrorMessage(VolleyError error) {
        // Tested in this order. Any other VolleyError, such as a ParseError, falls through to the
        // generic message.
        if (error instanceof NoConnectionError) {
            return "İnternet bağlantısı kurulamadı. Bağlantınızı kontrol edip tekrar deneyin.";
        } else if (error instanceof TimeoutError) {
            return "Sunucu zamanında yanıt vermedi. Lütfen tekrar deneyin.";
        } else if (error instanceof ServerError) {
            // Puts the HTTP status into the text; for example, status 500 gives "(500)".
            return "Sunucuda bir sorun oluştu (" + error.networkResponse.statusCode + "). Lütfen daha sonra tekrar deneyin.";
        }
        return "Bir hata oluştu. Lütfen tekrar deneyin.";
    }
}
