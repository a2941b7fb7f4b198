/*
 * Handles the response to a post link. The "post" object is parsed into a FeedItem and opened in
 * the post screen. If that object is missing, or lacks the id or title that FeedItem requires, the
 * CANNOT_OPEN toast shows instead. The activity finishes in both cases.
 */
package com.galmedex.hobilendik.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.galmedex.hobilendik.data.FeedItem;
import com.galmedex.hobilendik.util.IntentFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the loaded post, then closes the activity.
 */
class UrlPostResponseListener implements Response.Listener<JSONObject> {
    final URLHandlerActivity activity;

    UrlPostResponseListener(URLHandlerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            activity.startActivity(IntentFactory.createPostIntent(activity,
                    FeedItem.fromJSON(response.getJSONObject("post"))));
        } catch (JSONException e) {
            Toast.makeText(activity, URLHandlerActivity.CANNOT_OPEN, Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }
}
