/*
 * A WebChromeClient bound to a SinglePost that overrides none of the base callbacks.
 */
package com.galmedex.hobilendik.activity;

import android.webkit.WebChromeClient;

class PostWebChromeClient extends WebChromeClient {
    final SinglePost activity;

    PostWebChromeClient(SinglePost activity) {
        this.activity = activity;
    }
}
