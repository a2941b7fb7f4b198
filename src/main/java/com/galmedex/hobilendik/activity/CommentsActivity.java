/*
 * Shows the comments of one post. The comment list and the post arrive as parcelable extras, and
 * handleIntent stores them and places a CommentsFragment built from both into the comments
 * container. The same handling runs on first creation and again for each intent delivered through
 * onNewIntent. A floating button hands this activity to CommentsLeaveListener.
 */
package com.galmedex.hobilendik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.galmedex.hobilendik.R;
import com.galmedex.hobilendik.fragment.CommentsFragment;
import com.galmedex.hobilendik.data.Comment;
import com.galmedex.hobilendik.data.FeedItem;

import java.util.ArrayList;

public class CommentsActivity extends AppCompatActivity {

    /**
     * Overwritten by each handled intent; either field may be null when its extra was absent.
     */
    private ArrayList<Comment> comments;
    FeedItem post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comments);

        handleIntent(getIntent());

        // Toolbar Ayarlamalari
        Toolbar toolbar = (Toolbar) findViewById(R.id.commentsToolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        FloatingActionButton leaveCommentButton = (FloatingActionButton)findViewById(R.id.commentsLeaveButton);
        leaveCommentButton.setOnClickListener(new CommentsLeaveListener(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is passed in directly, because getIntent() would still return the first
        // one when setIntent is not called.
        handleIntent(intent);
    }

    // Comment listesini Intent'ten alir
    private void handleIntent(Intent intent) {

        // aldigi ogelere yorumlari global olarak tutan degiskenlere atar
        comments = intent.getParcelableArrayListExtra("commentlist");
        post = intent.getParcelableExtra("commentpost");

        // eger post veya yorumlar yoksa devam etmesin
        if (comments == null || post == null) {
            // With either extra missing no fragment is placed, so the container keeps what it
            // showed before, or stays empty on first launch.
            return;
        }

        CommentsFragment commentsFragment = CommentsFragment.newInstance(comments, post);

       // replace swaps out any fragment already in the container, so a repeated intent shows only
       // the newest list; no back stack entry is added.
       getSupportFragmentManager().beginTransaction().replace(R.id.comments_container, commentsFragment).commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Up simply closes this screen and returns to whatever launched it.
                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
