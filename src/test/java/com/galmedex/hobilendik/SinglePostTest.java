/*
 * Tests the single post screen against the local server. It covers how the post body is rewritten
 * before display, the header image and its palette tint, loading by id from a notification-style
 * intent with an error and retry, and empty or null extras. It also covers the favourite toggle,
 * sharing, and the comments screen, including posting a comment. open(id) fetches the post from
 * the server and opens SinglePost with the same intent IntentFactory builds for a list tap.
 */
package com.galmedex.hobilendik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmedex.hobilendik.activity.CommentsActivity;
import com.galmedex.hobilendik.activity.SinglePost;
import com.galmedex.hobilendik.data.FeedItem;
import com.galmedex.hobilendik.util.IntentFactory;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SinglePostTest extends AppTest {

    private static SinglePost open(int id) throws Exception {
        return Robolectric.buildActivity(SinglePost.class,
                IntentFactory.createPostIntent(RuntimeEnvironment.getApplication(), post(id))).setup().get();
    }

    private static String title(SinglePost activity) {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(((CollapsingToolbarLayout) activity.findViewById(R.id.collapsingToolbar)).getTitle());
    }

    /**
     * Reads items from the post toolbar's menu so tests can pass them straight to
     * onOptionsItemSelected.
     */
    private static MenuItem menuItem(SinglePost activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar_post)).getMenu().findItem(id);
    }

    @Test
    public void readsAPostWithItsVideoAndCleanedContent() throws Exception {
        SinglePost activity = open(104);
        assertEquals("Pratik Kurabiye Videosu", title(activity));
        assertEquals("Zeynep Kaya", ((TextView) activity.findViewById(R.id.post_author_name)).getText().toString());
        // Post 104 has no comments, so the button shows the no_comments string.
        assertEquals(activity.getString(R.string.no_comments), ((Button) activity.findViewById(R.id.commentsbutton)).getText());

        // The WebView's last loadDataWithBaseURL call holds the HTML the screen built from the
        // post body.
        String page = shadowOf((WebView) activity.findViewById(R.id.post_webview)).getLastLoadDataWithBaseURL().data;
        // The video embed is replaced: no iframe remains, and a link to the watch page plus the
        // video's thumbnail image, both carrying the video id, appear in its place.
        assertTrue(page.contains("href=\"https://www.youtube.com/watch?v=aBcD3fGh1jK\""));
        assertTrue(page.contains("http://img.youtube.com/vi/aBcD3fGh1jK/hqdefault.jpg"));
        assertFalse(page.contains("<iframe"));
        // The page must not contain kurabiye.png or an empty paragraph, even after whitespace is
        // removed. The closing text and the other image must still be there.
        assertFalse(page.contains("kurabiye.png"));
        assertFalse(page.replaceAll("\\s", "").contains("<p></p>"));
        assertTrue(page.contains("Afiyet olsun!"));
        assertTrue(page.contains("/uploads/kurabiye-tabak.png\"></p>"));
        // Once the image is cached, the next screen builds its palette, which tints the status
        // bar scrim. The scrim's alpha follows the scroll position, so only the colour is compared.
        ImageView image = activity.findViewById(R.id.single_post_image);
        waitFor(() -> {
            // Volley's image loader hands on its responses after a delay of 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
        });
        // A paused executor holds the palette AsyncTask until runAll, after the second screen
        // exists; the looper is then idled to deliver the result.
        PausedExecutorService palette = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(palette);
        SinglePost again = open(104);
        palette.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        Drawable scrim = ((CollapsingToolbarLayout) again.findViewById(R.id.collapsingToolbar)).getStatusBarScrim();
        // Masking with 0xFFFFFF drops the alpha byte, so only the RGB parts are compared.
        assertEquals(activity.getColor(R.color.primary_dark) & 0xFFFFFF, ((ColorDrawable) scrim).getColor() & 0xFFFFFF);

        // Post 101 has two comments, shown through the comments_count format string.
        assertEquals(activity.getString(R.string.comments_count, 2),
                ((Button) open(101).findViewById(R.id.commentsbutton)).getText());
    }

    @Test
    public void loadsAPostFromANotificationAndRetriesAfterAnError() throws Exception {
        // With the server down, the post requested by the "post_id" extra cannot load, so the
        // error view shows the no-connection message.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePost.class)
                .putExtra("post_id", 103).putExtra("post_title", "Mercimek Çorbası Tarifi");
        SinglePost activity = Robolectric.buildActivity(SinglePost.class, intent).setup().get();
        View errorView = activity.findViewById(R.id.post_error_view);
        waitFor(() -> errorView.getVisibility() == View.VISIBLE);
        assertTrue(texts(errorView).contains("İnternet bağlantısı kurulamadı."));
        // The most recent dialog must not be left showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Favourite and share are selected before any post has loaded. Neither may throw, and
        // saving must add no favourite.
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_save_startup));
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_share));
        assertTrue(FeedItem.getFavorites().isEmpty());

        // Restarting on the same port lets the retry reach the server.
        server = host.BlogApiServer.start(port());
        clickText(errorView, "Tekrar Dene");
        // getCurrentPost becomes non-null once the retry's response has been parsed.
        waitFor(() -> activity.getCurrentPost() != null);
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals("Zeynep Kaya", ((TextView) activity.findViewById(R.id.post_author_name)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void opensWithoutExtrasOrWithANullOne() {
        // A missing extra and a null title both fall back to the not-found title.
        assertEquals("Bulunamadı!", title(Robolectric.buildActivity(SinglePost.class).setup().get()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePost.class).putExtra("post_title", (String) null);
        assertEquals("Bulunamadı!", title(Robolectric.buildActivity(SinglePost.class, intent).setup().get()));
    }

    @Test
    public void heartItemTogglesTheFavourite() throws Exception {
        SinglePost activity = open(101);
        MenuItem heart = menuItem(activity, R.id.action_save_startup);
        // Each selection flips the stored favourite and the item's title. The favourites list is
        // read back from storage after each selection.
        activity.onOptionsItemSelected(heart);
        assertEquals("Favorilerinden Çıkar", heart.getTitle());
        assertEquals(101, FeedItem.getFavorites().get(0).get_id());

        activity.onOptionsItemSelected(heart);
        assertEquals("Favorilerine Ekle", heart.getTitle());
        assertTrue(FeedItem.getFavorites().isEmpty());
    }

    @Test
    public void shareSendsTitleAndShortLinkFirst() throws Exception {
        // The share text is the title, " - ", then a link: post 101's short link, and for post
        // 102, which has none, its full permalink.
        assertEquals("Kolay Örgü Atkı Modeli - https://hbl.nk/a1", shared(open(101)));
        assertEquals("Bebek Battaniyesi Örgüsü - https://www.hobilendik.com/bebek-battaniyesi/", shared(open(102)));
    }

    private static String shared(SinglePost activity) {
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_share));
        // The share goes through a chooser, and the text sits on the wrapped intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void commentsButtonOpensTheCommentsOrTheForm() throws Exception {
        SinglePost withComments = open(101);
        // The button is found by its formatted text, because clickText matches whole texts.
        clickText(withComments.getWindow().getDecorView(), withComments.getString(R.string.comments_count, 2));
        Intent intent = shadowOf(withComments).getNextStartedActivity();
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        String listed = texts(comments.findViewById(R.id.comments_container));
        // Each comment shows its author and time joined by " · ", then its content, followed by
        // the next comment.
        assertTrue(listed, listed.contains("Fatma · 2026-11-20 14:12:00\nÇok güzel olmuş, hemen deneyeceğim.\nElif"));

        SinglePost without = open(102);
        clickText(without.getWindow().getDecorView(), without.getString(R.string.no_comments));
        // Without comments, the button opens the leave-comment fragment under its tag instead of
        // starting CommentsActivity.
        assertNotNull(without.getSupportFragmentManager().findFragmentByTag("fragment_leave_comment"));
    }

    @Test
    public void leavesACommentAndShowsTheApiError() throws Exception {
        FeedItem post = post(102);
        // Built with IntentFactory's comments intent for post 102, which starts with no comments.
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, IntentFactory.createCommentsIntent(
                RuntimeEnvironment.getApplication(), post.getComments(), post)).setup().get();
        // Opening the form is a fragment transaction, so the looper is idled before its fields are
        // looked up.
        activity.findViewById(R.id.commentsLeaveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.comment_name)).setText("Sevgi");
        ((TextView) activity.findViewById(R.id.comment_email)).setText("sevgi@example.com");

        // Only name and e-mail are filled and the comment body is empty. The toast shows the
        // refusal, and the server's comment_count stays 0.
        clickText(activity.findViewById(R.id.content_container), "Gönder");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Lütfen tüm alanları doldurun (isim, e-posta, yorum).", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api("get_post?id=102").getJSONObject("post").getInt("comment_count"));

        ((TextView) activity.findViewById(R.id.comment_content)).setText("Harika bir model!");
        // With all three fields filled, the comment is accepted, and the server returns it as the
        // first comment on the post.
        clickText(activity.findViewById(R.id.content_container), "Gönder");
        waitFor(() -> ShadowToast.getTextOfLatestToast().equals("Yorumunuz için teşekkürler!"));
        JSONArray comments = api("get_post?id=102").getJSONObject("post").getJSONArray("comments");
        assertEquals("Sevgi: Harika bir model!", comments.getJSONObject(0).getString("name") + ": "
                + comments.getJSONObject(0).getString("content"));
        // After a successful send, the form's send button is no longer in the view tree.
        assertEquals(null, activity.findViewById(R.id.comment_send));

        // Without the post extras, the leave button adds no fragment.
        CommentsActivity withoutPost = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        withoutPost.findViewById(R.id.commentsLeaveButton).performClick();
        assertTrue(withoutPost.getSupportFragmentManager().getFragments().isEmpty());
    }
}
