/*
 * AsyncTask that frames one post load for SinglePost. Before running, it hides the error view and
 * opens an indeterminate progress dialog. Afterwards, on the main thread, it builds a
 * PostLoadCallback that owns that dialog, stores it on the activity and starts loadPost with it.
 * The dialog is dismissed through that callback once the load ends.
 */
package com.galmedex.hobilendik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.galmedex.hobilendik.R;

/**
 * Loads SinglePost's post by id behind a progress dialog.
 */
class LoadPostTask extends AsyncTask<Void, Void, Void> {
    final Context context;
    final SinglePost activity;
    private ProgressDialog dialog;

    LoadPostTask(Context context, SinglePost activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.findViewById(R.id.post_error_view).setVisibility(View.GONE);
        dialog = ProgressDialog.show(context, null, "Yazı yükleniyor...", true);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // loadPost shows a cached post at once, so it runs on the main thread
        activity.loadCallback = new PostLoadCallback(activity, dialog);
        activity.loadPost(activity.loadCallback);
    }
}
