package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for play-services-gcm's InstanceID, which isn't served, and the push service behind it,
 * which can't be had here: gives each install its own random token, kept for later calls.
 */
public class InstanceID {

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /** Throws, as the push service does, for an empty sender id. */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String key = authorizedEntity + "/" + scope;
        if (!prefs.contains(key)) {
            // The token is a random 32-character hex string made on the device and stored per
            // sender and scope, not one issued by the push service.
            prefs.edit().putString(key, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        return prefs.getString(key, null);
    }
}
