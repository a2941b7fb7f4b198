/*
 * Prepares the search field when the search action expands and hides the keyboard when it
 * collapses. Expanding empties the field, focuses it and schedules SearchShowKeyboardRunnable,
 * which reads searchAutoComplete back from this listener.
 */
package com.galmedex.hobilendik.activity;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.galmedex.hobilendik.app.AppController;

class SearchMenuListener implements MenuItemCompat.OnActionExpandListener {
    final MainActivity activity;
    final SearchView.SearchAutoComplete searchAutoComplete;

    SearchMenuListener(MainActivity activity, SearchView.SearchAutoComplete searchAutoComplete) {
        this.activity = activity;
        this.searchAutoComplete = searchAutoComplete;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        searchAutoComplete.setText("");
        searchAutoComplete.requestFocus();
        // The keyboard request is posted to run 200 ms later on the field's own queue instead of
        // inside this callback.
        searchAutoComplete.postDelayed(new SearchShowKeyboardRunnable(this), 200);

        // Both callbacks return true so that the action view actually expands and collapses.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        InputMethodManager imm = (InputMethodManager) AppController.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchAutoComplete.getWindowToken(), 0);
        return true;
    }
}
