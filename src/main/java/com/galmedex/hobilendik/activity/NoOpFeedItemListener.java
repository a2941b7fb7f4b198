package com.galmedex.hobilendik.activity;

import com.galmedex.hobilendik.data.FeedItem;
import com.galmedex.hobilendik.listener.OnFeedItemClickListener;

/**
 * Hands a tap on a search result to SearchResultsActivity.onItemClick with its position.
 */
class NoOpFeedItemListener implements OnFeedItemClickListener {
    final SearchResultsActivity activity;

    NoOpFeedItemListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(FeedItem post) {
        activity.onItemClick(null, null, activity.results.indexOf(post), 0);
    }
}
