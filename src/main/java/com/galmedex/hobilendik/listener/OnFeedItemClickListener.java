/*
 * Callback a post list calls with the FeedItem whose row was tapped.
 */
package com.galmedex.hobilendik.listener;

import com.galmedex.hobilendik.data.FeedItem;

/**
 * A tap on a post in a list.
 */
public interface OnFeedItemClickListener {

    void onItemClick(FeedItem post);
}
