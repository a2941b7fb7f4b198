/*
 * Error callback for a post link that behaves exactly like CategoryErrorListener: toast, then
 * finish.
 */
package com.galmedex.hobilendik.activity;

/**
 * A post link's failed request ends as a category link's does.
 */
class UrlPostErrorListener extends CategoryErrorListener {

    UrlPostErrorListener(URLHandlerActivity activity) {
        super(activity);
    }
}
