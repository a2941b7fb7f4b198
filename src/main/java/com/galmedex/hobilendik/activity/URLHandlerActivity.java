/*
 * Opens a shared web link inside the app by sorting its path into home, category or post. The home
 * path starts MainActivity and finishes. A category or post path sends get_category_index or
 * get_post with the last path segment as "slug", and the outcome is left to the matching response
 * and error listeners. Any other path shows a toast and finishes. onNewIntent sends later links
 * through the same handling.
 */
package com.galmedex.hobilendik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.galmedex.hobilendik.R;
import com.galmedex.hobilendik.util.ApiClient;
import com.galmedex.hobilendik.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A simple class intended to handle URLs shared with the app.
 */
public class URLHandlerActivity extends AppCompatActivity {
    private static final String TAG = URLHandlerActivity.class.getSimpleName();
    /**
     * Matches any path beginning with "/" that contains none of kategori, author or etiket
     * anywhere. For example, "/some-post" matches, while "/etiket/x" and "/author/x" do not.
     */
    private static final Pattern POST_PATTERN = Pattern
            .compile("^(?!.*(kategori|author|etiket))/.*");
    /**
     * This must match the whole path, so only paths starting with /skategori/ count. "/kategori/x"
     * matches neither pattern and ends in the toast.
     */
    private static final Pattern CATEGORY_PATTERN =
            Pattern.compile("/skategori/.*");
    /**
     * Toast text shown for links that this activity cannot route.
     */
    static final String CANNOT_OPEN = "Bu adresi Kumbara uygulaması ile açamadım :(";
    URLHandlerActivity activity;
    private ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_url_handler);
        apiClient = new ApiClient(this);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Handle a passed intent (invoked into the app by a URL)
     *
     * @param intent The passed intent
     */
    private void handleIntent(Intent intent) {
        Uri data = intent.getData();
        List<String> params = data.getPathSegments();
        AppLog.log(TAG, "last url path is: " + data.getLastPathSegment());

        // No path segments means the link points at the site's home page.
        if (params.size() == 0) {
            // This url just points to the home url, so go to the main activity
            startActivity(new Intent(activity, MainActivity.class));
            finish();
        } else if (CATEGORY_PATTERN.matcher(data.getPath()).matches()) {
            // The category check comes first, although POST_PATTERN would reject a /skategori/
            // path anyway because it contains "kategori". The slug is the last segment, for
            // example "x" for /skategori/x.
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("slug", data.getLastPathSegment());
            apiClient.request("get_category_index", requestParams, null,
                    new CategoryResponseListener(this),
                    new CategoryErrorListener(this));
         } else if (POST_PATTERN.matcher(data.getPath()).matches()) {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("slug", data.getLastPathSegment());
            // Posts are looked up by slug rather than by id; the response and the error go to
            // UrlPostResponseListener and UrlPostErrorListener.
            apiClient.request("get_post", requestParams, null,
                    new UrlPostResponseListener(this),
                    new UrlPostErrorListener(this));
        } else {
            // Paths that match no route, such as tag or author pages, end the activity after the
            // toast.
            Toast.makeText(activity,
                    CANNOT_OPEN,
                    Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items.
        return true;
    }

    @Override
    public void onDestroy() {
        // The activity field is cleared before the superclass teardown runs.
        activity = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case has no body, so up navigation falls through to the superclass handling
        // like every other item.
        switch (item.getItemId()) {
            case android.R.id.home: {
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
