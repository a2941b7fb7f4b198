/*
 * Shows search results for a query taken from the intent. handleIntent sets the title, logs the
 * search to Answers and calls loadResults. loadResults parses a cached Volley response for the
 * same URL straight into showResults; otherwise it sends the request through ApiClient with
 * response and error listeners that receive this activity. showResults turns the posts array into
 * FeedItem objects appended to the list the PostAdapter was built on, and showError swaps the list
 * for the error view. Clicking a result opens the post through IntentFactory.
 */
package com.galmedex.hobilendik.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.galmedex.hobilendik.R;
import com.galmedex.hobilendik.adapter.PostAdapter;
import com.galmedex.hobilendik.app.AppController;
import com.galmedex.hobilendik.app.TrackerName;
import com.galmedex.hobilendik.util.ApiClient;
import com.galmedex.hobilendik.util.AppLog;
import com.galmedex.hobilendik.util.IntentFactory;
import com.galmedex.hobilendik.data.FeedItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.xip.errorview.ErrorView;

public class SearchResultsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    SearchResultsActivity activity;
    PostAdapter postAdapter;

    private ProgressBar progressBar;
    private ErrorView errorView;
    private TextView emptyView;
    private RecyclerView recyclerView;

    /**
     * Shared with postAdapter, which was constructed over this same list, so adding to it and
     * notifying the adapter is how rows appear.
     */
    ArrayList<FeedItem> results;
    private String query;
    /**
     * Sent as the page parameter; buildParams turns it into a string, for example "1".
     */
    private int page = 1;

    private ApiClient apiClient;

    private Toolbar toolbar;
    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_results);

        activity = this;
        apiClient = new ApiClient(AppController.getAppContext());

        // google analytics tracker'ini al
        ((AppController)getApplication()).getTracker(TrackerName.APP_TRACKER);

        // analytics ayari
        if (AppLog.isAnalyticsOptionEnabled()) {
            GoogleAnalytics.getInstance(AppController.getAppContext()).setAppOptOut(true);
        }

        recyclerView = (RecyclerView)findViewById(R.id.feedItemListView);
        errorView = (ErrorView)findViewById(R.id.error_view);
        errorView.setOnRetryListener(new SearchErrorRetryListener(this));

        progressBar = (ProgressBar)findViewById(R.id.feedItemListProgressBar);
        emptyView = (TextView)findViewById(R.id.empty_view);
        results = new ArrayList<>();

        // The column count comes from a resource, so it can vary with screen configuration.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.number_of_columns), StaggeredGridLayoutManager.VERTICAL));
        // The adapter holds the same results list; its item callbacks go to NoOpFeedItemListener.
        postAdapter = new PostAdapter(this, results, new NoOpFeedItemListener(this));
        recyclerView.setAdapter(postAdapter);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        handleIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // arama sorgusunu Intent'ten almak icin
        query = intent.getStringExtra("search");
        // For example, the query kek gives the title "kek" için arama sonuçları, with the query in
        // quotes.
        actionBar.setTitle("\"" + query + "\" için arama sonuçları");

        // track ettik
        Answers.getInstance().logSearch(new SearchEvent()
                .putQuery(query));

        // Every handled intent replaces the query and loads again.
        loadResults();

    }

    /**
     * Arama sonuclarini yukler
     */
    final void loadResults() {
        // Resets the views first, so a load after showError hides the error and shows the list
        // with the spinner.
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // volley cache'inde sonuc var mi bak
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // The cache key is the full request URL from buildUrl, built from the same parameters as
        // the live request, so a query and page already fetched is served from the cache.
        Cache.Entry entry = cache.get(buildUrl());

        // The cached path runs only when an entry exists and the SDK level is above Honeycomb; in
        // every other case the API is asked.
        if (entry != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Cached bytes are decoded as UTF-8 and then parsed. A decoding or parse failure
                // is only printed, and no request is sent in its place.
                String data = new String(entry.data, "UTF-8");
                try {
                    showResults(new JSONObject(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            // cache'de yoksa api'den iste
            apiClient.request("get_search_results", buildParams(),  null, new SearchResponseListener(this), new SearchErrorListener(this));
        }
    }

    /**
     * Hata gorunumunu gosterir
     */
    void showError(VolleyError error) {

        progressBar.setVisibility(View.GONE);
        // INVISIBLE hides the list but keeps its layout space, unlike the GONE used for the
        // progress bar.
        recyclerView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setSubtitle(AppLog.getErrorMessage(error));
    }

    private String buildUrl() {
        // apiClient builds the URL from the endpoint name and the parameter map; loadResults uses
        // it only as the cache key.
        return apiClient.getUrl("get_search_results", buildParams());
    }

    public void showResults(JSONObject response) {

        try {

            JSONArray postsJsonArray = response.getJSONArray("posts");
            ArrayList<FeedItem> items = new ArrayList<FeedItem>(postsJsonArray.length());

            // eger bize gelen dizide hic bir deger yoksa
            if (postsJsonArray.length() == 0) {
                // With no posts, the spinner is hidden and the empty text is shown. results and
                // the adapter are left as they were.
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                return;
            }

            // post JSON'larini modellere cevir
            for (int i = 0; i < postsJsonArray.length(); i++) {
                JSONObject postJsonObject = (JSONObject) postsJsonArray.get(i);
                // Each element is cast to JSONObject and mapped by FeedItem.fromJSON, keeping
                // array order.
                FeedItem item = FeedItem.fromJSON(postJsonObject);
                items.add(item);
            }

            // artik adapterin icini doldurulabilir
            results.addAll(items);

            // adapter'a degisikligi bildir
            postAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached both after success and after a JSONException, so the spinner is hidden in both
        // cases; the empty case already hid it before returning.
        progressBar.setVisibility(View.GONE);
    }

    private HashMap<String, String> buildParams() {
        // For example, query kek on page 1 gives the entries search=kek and page=1.
        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("search", query);
        parameters.put("page", Integer.toString(page));

        return parameters;
    }

    // actionbar home secildi
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                    // Up goes through NavUtils to the declared parent activity, in the same task.
                    NavUtils.navigateUpFromSameTask(this);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // post listener'a tiklandiginda burası calısır
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            // position indexes results directly, so it must follow the adapter's order, which is
            // the order showResults appended.
            startActivity(IntentFactory.createPostIntent(this.activity, results.get(position)));

        } catch (IndexOutOfBoundsException ex) {

            // eger activity mevcut ise
            if (this.activity != null) {
                // An out-of-range position shows a short Snackbar on the list instead of opening
                // anything.
                Snackbar.make(this.recyclerView, "Bir sorun oluştu.", Snackbar.LENGTH_SHORT).show();
            }

        }


    }

    // get genel Google Analytics methods
    @Override
    protected void onStart() {
        super.onStart();

        // Analytics counts this screen from here until the matching report in onStop.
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
