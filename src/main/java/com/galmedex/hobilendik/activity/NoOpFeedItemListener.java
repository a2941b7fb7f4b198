package com.galmedex.hobilendik.activity;

import com.galmedex.hobilendik.data.FeedItem;
import com.galmedex.hobilendik.listener.OnFeedItemClickListener;

/**
 * Clicks on search result items are deliberately ignored.
 */
class NoOpFeedItemListener implements OnFeedItemClickListener {
    final SearchResultsActivity activity;

    NoOpFeedItemListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(FeedItem post) {
        // Do nothing.
    }
}
