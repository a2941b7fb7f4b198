package com.galmedex.hobilendik.activity;

import android.view.View;

/**
 * Opens SinglePost's leave-comment fragment when SinglePost's floating action button is tapped.
 */
class PostCommentClickListener implements View.OnClickListener {
    final SinglePost activity;

    PostCommentClickListener(SinglePost activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLeaveCommentFragment();
    }
}
