/*
 * Shows one post in a collapsing-toolbar screen with a banner ad, a header image, author details
 * and the post body rendered in a WebView. The post comes from the launching intent. A parcelable
 * "post" extra is shown at once, while a "post_id" extra starts LoadPostTask. loadPost fetches a
 * post by postId, either from Volley's cache or through a get_post request, and hands it to
 * onPostReceived. Both routes end in setCurrentPost and populatePost, and the comment and menu
 * actions do nothing while currentPost is null. The package-private members are where the separate
 * listener classes call back in.
 */
package com.galmedex.hobilendik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galmedex.hobilendik.R;
import com.galmedex.hobilendik.app.AppController;
import com.galmedex.hobilendik.app.HobilendikWebView;
import com.galmedex.hobilendik.app.TrackerName;
import com.galmedex.hobilendik.data.FeedItem;
import com.galmedex.hobilendik.fragment.CommentFragment;
import com.galmedex.hobilendik.util.ApiClient;
import com.galmedex.hobilendik.util.AppLog;
import com.galmedex.hobilendik.util.IntentFactory;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

import tr.xip.errorview.ErrorView;

/**
 * The lint warning is suppressed because onCreate enables JavaScript in the post WebView, which
 * the jQuery lazy-load page built in populatePost needs.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SinglePost extends AppCompatActivity {
    Activity activity;
    ImageView postImage;

    /**
     * Content scrim colour of the collapsing toolbar; PalettePostListener overwrites it with the
     * muted colour of the post image.
     */
    int scrimColor = 2130772266;
    /**
     * Id of the shown post, sent as the "id" parameter of get_post; it stays 0 when the intent
     * carries neither extra.
     */
    private int postId;
    private FeedItem intentPost;
    /**
     * The post that the UI code reads through getCurrentPost. It is null until an intent post or a
     * loaded post is set, and the comment and menu actions check for that.
     */
    private FeedItem currentPost;
    /**
     * Taken from the application singleton when the activity object is created; onCreate fetches
     * it again if this gave null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private HobilendikWebView webView;
    PostLoadCallback loadCallback;
    private ActionBar actionBar;
    private Button commentsButton;
    CollapsingToolbarLayout collapsingToolbar;
    private AdView adView;
    private ErrorView errorView;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    private ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_post);
        activity = this;
        // Created before handleIntent runs, because loadPost and getPostUrl build their requests
        // and cache keys with it.
        apiClient = new ApiClient(AppController.getAppContext());

        // Initialise the app tracker
        ((AppController) getApplication()).getTracker(TrackerName.APP_TRACKER);

        // Debug builds opt the whole app out of Google Analytics, so no hits are sent.
        if (AppLog.isDebug()) {
            GoogleAnalytics.getInstance(AppController.getAppContext()).setAppOptOut(true);
        }
        
        // Initialise and start ad loading
        adView = (AdView) findViewById(R.id.adView);
        // The request lists two test device ids, which receive test ads, and sets female gender
        // targeting.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("BB9392A299581750C5021BE511E77336")
                .addTestDevice("C5F991B6DC9A6A2BCBF87640EE7F706D")
                .setGender(AdRequest.GENDER_FEMALE)
                .build();

        // Loading starts at once; pause, resume and destroy follow the activity lifecycle in the
        // methods below.
        adView.loadAd(adRequest);

        // Find the display width
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int deviceWidth = displaymetrics.widthPixels;

        // Set up the action bar with this toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar_post);
        setSupportActionBar(toolbar);

        // Initiate ActionBar instance
        actionBar = getSupportActionBar();
        // Shows the up arrow. Taps on it reach the android.R.id.home case in
        // onOptionsItemSelected, which navigates up to the parent activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Initialise views
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        // Every view is looked up before handleIntent runs. populatePost and setActionBarTitle
        // write to these fields immediately when the intent already carries the post.
        commentsButton = (Button) findViewById(R.id.commentsbutton);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        postImage = (ImageView) findViewById(R.id.single_post_image);
        webView = (HobilendikWebView) findViewById(R.id.post_webview);
        errorView = (ErrorView) findViewById(R.id.post_error_view);

        // Retry starts a fresh LoadPostTask, the same path that a "post_id" intent takes.
        errorView.setOnRetryListener(new PostErrorRetryListener(this));

        // Handle the intent
        handleIntent(getIntent());

        // Comment button listener
        fab.setOnClickListener(new PostCommentClickListener(this));

        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }

        webView.setPadding(0, 0, 0, 0);

        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        // JavaScript is needed by the jQuery and lazy-load scripts that populatePost writes into
        // the page, and the default encoding matches the page's UTF-8 charset.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");

        webView.setWebChromeClient(new PostWebChromeClient(this));
    }

    /**
     * With at least one comment, opens the comments screen that IntentFactory builds from the post
     * and its comment list. With none, it goes straight to the leave-comment fragment. Without a
     * current post nothing happens.
     */
    public void openCommentFragment(View view) {
        if (getCurrentPost() != null) {
            if (getCurrentPost().getComment_count() > 0) {
                AppLog.debug("Comments array " + getCurrentPost().getComments().toString());
                startActivity(IntentFactory.createCommentsIntent(this, getCurrentPost().getComments(), getCurrentPost()));
            } else {
                // There are no comments, so show the comment fragment
                showLeaveCommentFragment();
            }
        }
    }

    /**
     * Adds a CommentFragment for the current post's id over the whole content area, under the tag
     * "fragment_leave_comment". setCustomAnimations comes before add because a transaction's
     * animations apply only to operations added after them.
     */
    final void showLeaveCommentFragment() {
        if (getCurrentPost() != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            CommentFragment commentFragment = CommentFragment.newInstance(getCurrentPost().get_id());
            transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
                    .add(android.R.id.content, commentFragment, "fragment_leave_comment")
                    .commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused activity runs the same handling for the new intent it receives.
        handleIntent(intent);
    }

    /**
     * Chooses where the post comes from. A "post_id" extra wins over a "post" extra when both are
     * present. With neither, nothing is loaded and the title stays "Bulunamadı!". In every case
     * the final title is applied to both toolbars.
     */
    private void handleIntent(Intent intent) {
        String title = "Bulunamadı!";
        // A missing extras bundle is replaced by an empty one, so the key checks below simply fail
        // instead of throwing.
        Bundle intentBundle = intent.getExtras() == null ? new Bundle() : intent.getExtras();

        // Logs each extra with its value and class name, for example "post_id 42
        // (java.lang.Integer)".
        for (String key : intentBundle.keySet()) {
            Object value = intentBundle.get(key);
            AppLog.log("SinglePost", String.format("%s %s (%s)", key,
                    value, value == null ? null : value.getClass().getName()));
        }

        if (intentBundle.containsKey("post_id")) {
            AppLog.log("SinglePost", "preparing post from notification intent");
            // This intent is sent from a notification
            postId = intent.getIntExtra("post_id", 0);
            // This is null when the extra is absent, and the toolbars then get a null title.
            title = intent.getStringExtra("post_title");
            // Track the notification click in Google Analytics
            Tracker tracker = AppController.getInstance().getTracker(TrackerName.APP_TRACKER);
            // Records the notification tap as an analytics event in category "gcm", labelled with
            // the post title.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("gcm")
                    .setAction("clickedGcmEventNotification")
                    .setLabel(title)
                    .build());

            // On this path the post is fetched rather than read from the intent, so nothing is
            // populated in this method.
            new LoadPostTask(this, this).execute();
        } else {
            if (intentBundle.containsKey("post")) {
                intentPost = intentBundle.getParcelable("post");
                postId = intentPost.get_id();
                title = intentPost.getTitle();
                if (intentPost.getComments() == null) {
                    AppLog.log("SinglePost", "comment array is null.");
                }
                // currentPost must be set before populatePost, which reads everything through
                // getCurrentPost.
                setCurrentPost(intentPost);
                populatePost();
            }
        }

        setActionBarTitle(title);
        AppLog.log("SinglePost", "post adı: " + title + " ve id'si: " + String.valueOf(postId));
    }

    private void setActionBarTitle(String title) {
        actionBar.setTitle(title);
        collapsingToolbar.setTitle(title);
    }

    /**
     * Fills the screen from currentPost, which must be non-null. It sets the comment count on the
     * button, the header image and its palette, the author block, and the cleaned HTML body in the
     * WebView.
     */
    private void populatePost() {
        // A count below 1 shows the no-comments text; any positive count, for example 3, is
        // formatted into the comments_count string.
        if (getCurrentPost().getComment_count() < 1) {
            commentsButton.setText(getString(R.string.no_comments));
        } else if (getCurrentPost().getComment_count() > 0) {
            commentsButton.setText(getString(R.string.comments_count, getCurrentPost().getComment_count()));
        }

        if (getCurrentPost().getImage() != null) {
            String imageUrl = getCurrentPost().getImage();
            // PostImageListener puts the loaded bitmap into postImage.
            imageLoader.get(imageUrl, new PostImageListener(this));
            // The palette is built from whatever postImage holds when get returns. That is the new
            // image only if the loader answered at once from its memory cache.
            Drawable drawable = postImage.getDrawable();
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            if (bitmap != null && !bitmap.isRecycled()) {
                // Palette generation runs in the background and reports to PalettePostListener,
                // which recolours the toolbar scrims.
                Palette.from(bitmap).generate(new PalettePostListener(this));
            }
        }

        if (getCurrentPost().getAuthor() != null) {
            TextView authorName = (TextView) findViewById(R.id.post_author_name);
            TextView authorDescription = (TextView) findViewById(R.id.post_author_description);

            authorName.setText(getCurrentPost().getAuthor().getName());
            authorDescription.setText(getCurrentPost().getAuthor().getDescription());
        } else {
            // Without an author the whole author block is hidden rather than left empty.
            findViewById(R.id.post_author_container).setVisibility(View.GONE);
        }

        // Set the html content
        if (getCurrentPost().getHTML() != null) {
            // The body is cleaned with jsoup before display. The three selections below are taken
            // from the parsed document before any element is removed.
            Document document = Jsoup.parse(getCurrentPost().getHTML());

            Elements iframes = document.select("iframe");
            Elements imgs = document.select("img");
            Elements paragraphs = document.select("p");

            // Remove the featured image from the top of the document if one exists
            if (getCurrentPost().getImage() != null && imgs.size() > 0) {
                // The first img is treated as the featured image, which postImage already shows in
                // the header, so it is dropped from the body.
                imgs.first().remove();
            }

            // Remove empty paragraphs
            for (Element paragraph : paragraphs) {
                // A paragraph with no text (text() gives "" for &nbsp; too) is empty unless it
                // holds an image or an embed.
                if (((!paragraph.hasText() && paragraph.isBlock())
                        || paragraph.text().isEmpty())
                        && paragraph.select("img, iframe").isEmpty()) {
                    paragraph.remove();
                }
            }


            // Replace YouTube iframe embeds with img embeds
            for (Element iframe : iframes) {
                AppLog.debug("iframe src = " + iframe.attr("src"));
                // Only YouTube embeds are replaced; getYoutubeId gives "" for any other source.
                String youtubeID = AppLog.getYoutubeId(iframe.attr("src"));
                if (youtubeID.isEmpty()) {
                    continue;
                }
                AppLog.debug("YT ID: " + youtubeID);
                AppLog.debug(buildYoutubeEmbed(youtubeID));
                // Each YouTube iframe is swapped for a div that holds the link, thumbnail and play
                // icon built by buildYoutubeEmbed.
                Element newEl = new Element(Tag.valueOf("div"), "");

                iframe.replaceWith(newEl);

                newEl.html(buildYoutubeEmbed(youtubeID));
            }

            // Wraps the cleaned HTML in a full page that loads single.css, jQuery and the
            // lazy-load plugin from the app's assets. The inline script writes an error message if
            // jQuery did not load, and otherwise applies lazy loading with a fade-in to every
            // img.lazy. 20480 is only the builder's initial capacity.
            StringBuilder builder = new StringBuilder(20480)
                    .append("<html xmlns=\"http://www.w3.org/1999/xhtml\" dir=\"ltr\" lang=\"tr-TR\">")
                    .append("<head>")
                    .append("<meta http-equiv=\"Content-Type\" content=\"text/html, charset=utf-8\">")
                    .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=0\">")
                    .append("<link href=\"file:///android_asset/single.css\" rel=\"stylesheet\" type=\"text/css\" />")
                    .append("<script type='text/javascript' src='file:///android_asset/jquery.min.js'></script>")
                    .append("</head><body><div id=\"content\">")
                    .append(document.outerHtml())
                    .append("</div>")
                    .append("<script type='text/javascript' src='file:///android_asset/jquery.lazyload.min.js'></script>")
                    .append("<script type=\"text/javascript\">if (typeof jQuery == 'undefined') {document.write(\"jQuery ile ilgili bir sorun oluştu.\");}(function($){$(\"img.lazy\").show().lazyload({effect:\"fadeIn\"});})(jQuery);</script>")
                    .append("</body></html>");

            // Set the content of the WebView
            webView.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);

        } else {
            // Hide the webview if there is no content in it
            webView.setVisibility(View.GONE);
        }
    }

    private String buildYoutubeEmbed(String youtubeID) {
        StringBuilder builder = new StringBuilder(500)
                .append("<a class=\"video-container\" target=\"_blank\" href=\"https://www.youtube.com/watch?v=")
                .append(youtubeID)
                .append("\">")
                .append("<img src=\"http://img.youtube.com/vi/" + youtubeID + "/hqdefault.jpg\" />")
                .append("<span class=\"play-icon\"></span>")
                .append("</a>");

        return builder.toString();
    }

    /**
     * Loads the post for postId. The Volley cache is looked up under the URL that get_post would
     * request. On a hit, the cached bytes are parsed and handed to onPostReceived synchronously.
     * Otherwise a get_post request is sent; success goes through PostResponseListener to
     * onPostReceived and failure goes to PostErrorListener, and both carry callback.
     */
    void loadPost(final PostLoadCallback callback) {
        Cache.Entry entry = AppController.getInstance()
                .getRequestQueue().getCache().get(getPostUrl());

        // Use the cached response when there is one, otherwise request the post
        if (entry == null || Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and lower the cache is never used and every load goes to the network.
            apiClient.request("get_post", buildRequestParams(), null,
                    new PostResponseListener(this, callback),
                    new PostErrorListener(this, callback));

            AppLog.debug("initializing done");

            return;
        }

        String result = null;
        try {
            result = new String(entry.data, "UTF-8");

            // If the cached text is not valid JSON, only the stack trace is printed and neither
            // onPostReceived nor the callback runs.
            try {
                // Parse the json
                JSONObject data = new JSONObject(result);
                onPostReceived(data, callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the error view with a message derived from the Volley error; the error view's retry
     * listener starts the load again.
     */
    void onPostError(VolleyError error) {
        errorView.setSubtitle(AppLog.getErrorMessage(error));
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Parameters for get_post: postId 42 gives {"id": "42"}. loadPost and getPostUrl both use
     * this, so the request URL and the cache key agree.
     */
    private HashMap<String, String> buildRequestParams() {
        // Build the request parameters
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", Integer.toString(postId));
        return params;
    }

    /**
     * The URL that ApiClient builds for get_post with these parameters; loadPost uses it as the
     * Volley cache key.
     */
    private String getPostUrl() {
        return apiClient.getUrl("get_post", buildRequestParams());
    }

    /**
     * Expects the post under the "post" key. On success it replaces currentPost, invalidates the
     * options menu so onCreateOptionsMenu reruns and shows the favourite state, and repopulates
     * the screen. On a JSONException the old post stays, but the callback is still called.
     */
    public void onPostReceived(JSONObject data, PostLoadCallback callback) {
        try {
            setCurrentPost(FeedItem.fromJSON(data.getJSONObject("post")));
            invalidateOptionsMenu();
            populatePost();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (callback != null) {
            callback.onPostLoaded();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Activity tracking is paired: it starts here and stops in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The banner ad is paused and resumed together with the activity.
        adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        adView.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The callback is dropped and the ad view is destroyed once the activity is torn down.
        loadCallback = null;
        adView.destroy();
    }

    /**
     * Both action icons are drawn white from the Material icon font. The favourite item starts as
     * the outline heart and shows the post's real state only once a post exists. onPostReceived
     * invalidates the menu so that this method runs again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_post, menu);

        MenuItem item = menu.findItem(R.id.action_share);
        item.setIcon(new IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_share)
                .color(Color.WHITE)
                .actionBar());

        item = menu.findItem(R.id.action_save_startup);
        item.setIcon(new IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_favorite_border)
                .color(Color.WHITE)
                .actionBar());

        if (getCurrentPost() != null) {
            updateFavoriteItem(item);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                NavUtils.navigateUpFromSameTask(this);
                break;
            }
            // Toggles the favourite flag and saves it; without a current post it does nothing.
            case R.id.action_save_startup: {
                if (getCurrentPost() == null) {
                    break;
                }
                if (getCurrentPost().isFaved()) {
                    getCurrentPost().setFaved(false);
                    getCurrentPost().save();
                } else {
                    getCurrentPost().setFaved(true);
                    getCurrentPost().save();
                }

                // The item's icon and title are refreshed to the new state, and the toolbar title
                // is set again from the post.
                updateFavoriteItem(item);
                setActionBarTitle(getCurrentPost().getTitle());
                break;
            }
            case R.id.action_share: {
                if (getCurrentPost() == null) {
                    break;
                }
                // Logs the share to Answers with the post title, the type "post" and the post id
                // before the share sheet opens.
                Answers.getInstance().logShare(new ShareEvent()
                        .putContentName(getCurrentPost().getTitle())
                        .putContentType("post")
                        .putContentId(Integer.toString(getCurrentPost().get_id())));

                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");

                // The short URL is preferred. For a post titled "Tarif" with short URL s, the
                // shared text is "Tarif - s".
                String shareLink = getCurrentPost().getShort_url() == null
                        ? getCurrentPost().getUrl()
                        : getCurrentPost().getShort_url();

                share.putExtra(android.content.Intent.EXTRA_TEXT, getCurrentPost().getTitle() + " - " + shareLink);

                // A chooser is shown, so the user picks the target app each time.
                startActivity(Intent.createChooser(share, "Güzelliği Paylaş"));
                break;
            }
        }

        // Every item, handled here or not, is still passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the filled heart and the remove title for a favourited post, and the outline heart and
     * the add title otherwise. Callers must make sure currentPost is not null.
     */
    private void updateFavoriteItem(MenuItem item) {
        if (getCurrentPost().isFaved()) {
            item.setTitle("Favorilerinden Çıkar");
            item.setIcon(new IconicsDrawable(this)
                    .icon(GoogleMaterial.Icon.gmd_favorite)
                    .color(Color.WHITE)
                    .actionBar());
        } else {
            item.setTitle("Favorilerine Ekle");
            item.setIcon(new IconicsDrawable(this)
                    .icon(GoogleMaterial.Icon.gmd_favorite_border)
                    .color(Color.WHITE)
                    .actionBar());
        }
    }

    public FeedItem getCurrentPost() {
        return currentPost;
    }

    public void setCurrentPost(FeedItem post) {
        this.currentPost = post;
    }

    /**
     * Dismisses the dialog only when it exists and is showing, and swallows any exception that
     * dismissal throws, so callers never see a failure from here.
     */
    void dismissDialog(AlertDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (final IllegalArgumentException e) {
            // Do nothing.
        } catch (final Exception e) {
            // Do nothing.
        }
    }
}
