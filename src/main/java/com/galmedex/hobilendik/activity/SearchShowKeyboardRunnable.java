/*
 * Asks the input method manager, taken from the application context, to show the soft keyboard for
 * the search field held by the given SearchMenuListener. That listener posts this with a delay
 * when the search action expands.
 */
package com.galmedex.hobilendik.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.galmedex.hobilendik.app.AppController;

class SearchShowKeyboardRunnable implements Runnable {
    final SearchMenuListener searchListener;

    SearchShowKeyboardRunnable(SearchMenuListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) AppController.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchListener.searchAutoComplete, 0);
    }
}
