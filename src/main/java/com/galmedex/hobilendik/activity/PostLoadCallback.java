/*
 * Holds the activity and the progress dialog of one post load. onPostLoaded asks the activity to
 * dismiss that dialog when the load ends, as PostErrorListener does on failure.
 */
package com.galmedex.hobilendik.activity;

import android.app.AlertDialog;

/**
 * Ends one post load started by LoadPostTask: dismisses its progress dialog.
 */
class PostLoadCallback {
    final SinglePost activity;
    final AlertDialog dialog;

    PostLoadCallback(SinglePost activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    void onPostLoaded() {
        activity.dismissDialog(dialog);
    }
}
