/*
 * Reruns SearchResultsActivity.loadResults when the user taps retry on the search error view.
 */
package com.galmedex.hobilendik.activity;

import tr.xip.errorview.ErrorView;

class SearchErrorRetryListener implements ErrorView.RetryListener {
    final SearchResultsActivity activity;

    SearchErrorRetryListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.loadResults();
    }
}
