/*
 * Logs a failed search request through VolleyLog.
 */
package com.galmedex.hobilendik.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class SearchErrorListener implements Response.ErrorListener {
    final SearchResultsActivity activity;

    SearchErrorListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Search Result", "Error: " + error.getMessage());

        // The error is shown only while SearchResultsActivity's activity field is still set.
        if (activity.activity != null) {
            activity.showError(error);
        }
    }
}
