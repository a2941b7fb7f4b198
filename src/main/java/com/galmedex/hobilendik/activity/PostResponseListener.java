/*
 * Forwards a successful get_post JSON response to SinglePost.onPostReceived with the callback
 * given at construction. onPostReceived then calls that callback.
 */
package com.galmedex.hobilendik.activity;

import com.android.volley.Response;

import org.json.JSONObject;

class PostResponseListener implements Response.Listener<JSONObject> {
    final SinglePost activity;
    final PostLoadCallback callback;

    PostResponseListener(SinglePost activity, PostLoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.onPostReceived(response, callback);
    }
}
