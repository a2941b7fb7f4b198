/*
 * Handles the category index response for a category link. Each entry of the "categories" array is
 * parsed into a KatItem, and its slug is compared with the last path segment of the link that
 * started the activity. The first match launches the category screen. If nothing matches, or the
 * array is missing, the CANNOT_OPEN toast shows instead. The activity finishes in every case.
 */
package com.galmedex.hobilendik.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.galmedex.hobilendik.data.KatItem;
import com.galmedex.hobilendik.util.IntentFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens the category whose slug is the link's last segment; with none, the "can't open" toast.
 */
class CategoryResponseListener implements Response.Listener<JSONObject> {
    final URLHandlerActivity activity;

    CategoryResponseListener(URLHandlerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        String slug = activity.getIntent().getData().getLastPathSegment();
        JSONArray categories = response.optJSONArray("categories");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            KatItem kat = KatItem.fromJSON(categories.optJSONObject(i));
            if (kat.getSlug().equals(slug)) {
                activity.startActivity(IntentFactory.createKatIntent(activity, kat));
                activity.finish();
                // Returning here skips the not-found toast and the second finish below.
                return;
            }
        }
        Toast.makeText(activity, URLHandlerActivity.CANNOT_OPEN, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
