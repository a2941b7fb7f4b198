package com.galmedex.hobilendik.activity;

import android.content.Intent;
import android.support.v7.widget.SearchView;

/**
 * Turns a submitted search into a launch of SearchResultsActivity, with the query in the "search"
 * extra. Changes to the typed text are ignored.
 */
class SearchQueryListener implements SearchView.OnQueryTextListener {
    final MainActivity activity;

    SearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent searchIntent = new Intent(this.activity.activity, SearchResultsActivity.class);
        searchIntent.putExtra("search", query);
        this.activity.startActivity(searchIntent);
        // Returning false lets the SearchView also run its default submit handling.
        return false;

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
