/*
 * Runs on IntentService's worker thread each time the service is started. It fetches an InstanceID
 * token for the sender id in resources and saves it with GcmPrefs, where later starts can find it.
 * If fetching fails with an IOException, nothing is written, so GcmPrefs keeps whatever value it
 * already held.
 */
package com.galmedex.hobilendik.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.galmedex.hobilendik.R;
import com.galmedex.hobilendik.util.AppLog;
import com.galmedex.hobilendik.util.GcmPrefs;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets a push token for the app's sender id and stores it through GcmPrefs.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getToken blocks on the network, which is why it is called here in onHandleIntent and
            // not on the main thread.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_sender_id), "GCM");
            GcmPrefs.storeRegistrationId(this, token);
            AppLog.log(TAG, "GCM registration token: " + token);
        } catch (IOException e) {
            AppLog.logMessage("GCM registration failed, no token stored: " + e.getMessage());
        }
    }
}
