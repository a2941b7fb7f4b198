/*
 * Reports a failed category request as a long toast of AppLog's message for the Volley error, then
 * finishes the activity that handled the link.
 */
package com.galmedex.hobilendik.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galmedex.hobilendik.util.AppLog;

/**
 * Shows why a link's request failed, then closes the activity.
 */
class CategoryErrorListener implements Response.ErrorListener {
    final URLHandlerActivity activity;

    CategoryErrorListener(URLHandlerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity, AppLog.getErrorMessage(error), Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
