/*
 * Lists the posts of one category. The category item comes in the intent; its title becomes the
 * toolbar title and its id is turned into a request path for a PostListFragment shown in the
 * katFragment container. The same handling runs for the launch intent and for any intent delivered
 * later through onNewIntent. onStart and onStop report the activity's visible span to Google
 * Analytics.
 */
package com.galmedex.hobilendik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.galmedex.hobilendik.R;
import com.galmedex.hobilendik.app.AppController;
import com.galmedex.hobilendik.app.TrackerName;
import com.galmedex.hobilendik.fragment.ActivityCallbacks;
import com.galmedex.hobilendik.fragment.PostListFragment;
import com.galmedex.hobilendik.util.AppLog;
import com.galmedex.hobilendik.data.KatItem;

public class KatActivity extends AppCompatActivity implements ActivityCallbacks {

    private KatActivity activity;

    private FrameLayout container;
    private Toolbar toolbar;
    private ActionBar actionBar;

    private KatItem kat;
    private int katId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kat);

        activity = this;

        container = (FrameLayout)findViewById(R.id.katFragment);

        // google analytics tracker'ini al
        ((AppController)getApplication()).getTracker(TrackerName.APP_TRACKER);

        // analytics ayari
        if (AppLog.isAnalyticsOptionEnabled()) {
            // When the analytics option check returns true, the app-wide Google Analytics opt-out
            // flag is set, which stops analytics dispatch for the whole app.
            GoogleAnalytics.getInstance(AppController.getAppContext()).setAppOptOut(true);
        }

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // yukari oku iconunu ekle
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Must come after the action bar setup, because handleIntent writes the category title
        // into actionBar.
        handleIntent(getIntent());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                    // Up goes to the parent activity declared for this one, finishing this screen
                    // within the same task.
                    NavUtils.navigateUpFromSameTask(this);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // Kat nesnesini Intent'ten alir
        kat = intent.getParcelableExtra("kat");
        // Expects a non-null "kat" parcelable; its id is read immediately and kept in katId for
        // the request path below.
        katId = kat.getId();

        // baslik Intent'ten gelen KAT baslik bilgisiyle duzenleme
        actionBar.setTitle(kat.getTitle());

        AppLog.logMessage("kategori adı: " + kat.getTitle() + " ve id'si: " + katId);

        // kategori postlarini gosteren fragment'i yerlestir
        PostListFragment postListFragment = PostListFragment.newInstance("get_category_posts?id=" + katId, null);
        // replace drops any fragment left from a previous intent, and nothing is added to the back
        // stack, so back leaves the screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.katFragment, postListFragment).commit();

    }

    // get genel Google Analytics methods
    @Override
    protected void onStart() {
        super.onStart();

        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
