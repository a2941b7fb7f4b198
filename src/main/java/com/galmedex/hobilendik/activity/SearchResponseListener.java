package com.galmedex.hobilendik.activity;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Passes each successful search JSON response straight to SearchResultsActivity.showResults.
 */
class SearchResponseListener implements Response.Listener<JSONObject> {
    final SearchResultsActivity activity;

    SearchResponseListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.showResults(response);
    }
}
