package com.galmedex.hobilendik.activity;

import tr.xip.errorview.ErrorView;

/**
 * When retry is tapped on the error view, starts a new LoadPostTask so the same SinglePost fetches
 * its post again.
 */
class PostErrorRetryListener implements ErrorView.RetryListener {
    final SinglePost activity;

    PostErrorRetryListener(SinglePost activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        new LoadPostTask(activity, activity).execute();
    }
}
