/*
 * Stores and reads the push registration token in the private "gcm" preferences.
 * RegistrationIntentService writes it, and an empty string means no token is held.
 */
package com.galmedex.hobilendik.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push registration id.
 */
public class GcmPrefs {

    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** The stored id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void storeRegistrationId(Context context, String registrationId) {
        // apply() writes to disk in the background, but getRegistrationId sees the new value at
        // once from memory.
        prefs(context).edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
    }
}
