/*
 * Builds explicit intents for the category, single post and comments screens. Each carries
 * Parcelable extras under the keys those activities read: "kat", "post", and "commentlist"
 * together with "commentpost". The tests read "kat" and "post" back by name, so a key must change
 * in the builder, the receiving activity and the tests together.
 */
package com.galmedex.hobilendik.util;

import android.content.Context;
import android.content.Intent;

import com.galmedex.hobilendik.activity.CommentsActivity;
import com.galmedex.hobilendik.activity.KatActivity;
import com.galmedex.hobilendik.activity.SinglePost;
import com.galmedex.hobilendik.data.Comment;
import com.galmedex.hobilendik.data.FeedItem;
import com.galmedex.hobilendik.data.KatItem;

import java.util.ArrayList;

/**
 * The intents that open the app's screens, with the extras each screen reads.
 */
public class IntentFactory {

    public static Intent createKatIntent(Context context, KatItem kat) {
        return new Intent(context, KatActivity.class).putExtra("kat", kat);
    }

    public static Intent createPostIntent(Context context, FeedItem post) {
        return new Intent(context, SinglePost.class).putExtra("post", post);
    }

    public static Intent createCommentsIntent(Context context, ArrayList<Comment> comments, FeedItem post) {
        return new Intent(context, CommentsActivity.class)
                .putParcelableArrayListExtra("commentlist", comments)
                .putExtra("commentpost", post);
    }
}
