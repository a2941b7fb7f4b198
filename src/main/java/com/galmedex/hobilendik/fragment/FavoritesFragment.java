/*
 * Post list filled from the saved favourites instead of the API. load runs on every resume, so
 * posts faved or unfaved elsewhere show up when the list returns. Unreadable saved data is logged
 * and the list is left as it was.
 */
package com.galmedex.hobilendik.fragment;

import com.galmedex.hobilendik.data.FeedItem;
import com.galmedex.hobilendik.util.AppLog;

import org.json.JSONException;

/**
 * Lists the posts saved as favourites, again each time it is shown.
 */
public class FavoritesFragment extends PostListFragment {

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    void load() {
        try {
            showPosts(FeedItem.getFavorites(), "Henüz favorilerinize eklediğiniz bir yazı yok.");
        } catch (JSONException e) {
            AppLog.logMessage("favorites unreadable: " + e.getMessage());
        }
    }
}
