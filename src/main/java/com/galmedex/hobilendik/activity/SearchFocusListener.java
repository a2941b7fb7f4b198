package com.galmedex.hobilendik.activity;

import android.support.v7.widget.SearchView;
import android.view.View;

/**
 * Keeps the toolbar SearchView in step with focus on the watched view. Losing focus clears the
 * search view's focus and collapses it to its icon, and gaining focus moves focus into it.
 */
class SearchFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;
    final SearchView searchView;

    SearchFocusListener(MainActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            searchView.clearFocus();
            searchView.setIconified(true);
        } else {
            searchView.requestFocus();
        }
    }
}
