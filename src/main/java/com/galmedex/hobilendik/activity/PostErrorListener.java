/*
 * Volley error callback for a SinglePost load. It passes the error to the activity's onPostError,
 * then calls onPostLoaded so that LoadPostTask's progress dialog is dismissed.
 */
package com.galmedex.hobilendik.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Hands a failed post load to the activity and ends the load.
 */
class PostErrorListener implements Response.ErrorListener {
    final SinglePost activity;
    final PostLoadCallback callback;

    PostErrorListener(SinglePost activity, PostLoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.onPostError(error);
        callback.onPostLoaded();
    }
}
