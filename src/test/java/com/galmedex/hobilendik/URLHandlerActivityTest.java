/*
 * Drives URLHandlerActivity with the VIEW intent a browser sends for site links. Each case checks
 * which screen the handler starts and with which parcelable, or that it starts nothing and shows a
 * toast. Every case goes through open, which builds the activity, waits for it to finish and reads
 * the next intent it started. The expected ids depend on the blog data the handler looks up.
 */
package com.galmedex.hobilendik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.galmedex.hobilendik.activity.KatActivity;
import com.galmedex.hobilendik.activity.MainActivity;
import com.galmedex.hobilendik.activity.SinglePost;
import com.galmedex.hobilendik.activity.URLHandlerActivity;
import com.galmedex.hobilendik.data.FeedItem;
import com.galmedex.hobilendik.data.KatItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class URLHandlerActivityTest extends AppTest {

    /** Opens the link as a browser hands it on and returns what the handler started, once it finished. */
    private static Intent open(String path) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.hobilendik.com" + path))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        URLHandlerActivity activity = Robolectric.buildActivity(URLHandlerActivity.class, view).setup().get();
        // The intent is read only after finishing, for the case where the handler ends later than
        // setup returns; getNextStartedActivity gives null when nothing was started, which
        // refusesOtherLinks relies on.
        waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensHomeCategoryAndPostLinks() throws Exception {
        assertEquals(MainActivity.class.getName(), open("/").getComponent().getClassName());

        Intent category = open("/skategori/yemek-tarifleri");
        assertEquals(KatActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(24, category.<KatItem>getParcelableExtra("kat").getId());

        Intent post = open("/kurabiye-videosu/");
        assertEquals(SinglePost.class.getName(), post.getComponent().getClassName());
        assertEquals(104, post.<FeedItem>getParcelableExtra("post").get_id());
    }

    @Test
    public void refusesOtherLinks() throws Exception {
        assertEquals(null, open("/etiket/x"));
        String cannotOpen = ShadowToast.getTextOfLatestToast();
        assertTrue(cannotOpen.contains("açamadım"));

        assertEquals(null, open("/skategori/dantel"));
        // A count of two shows the unknown category showed a toast of its own with the same text,
        // rather than leaving the first toast as the latest.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(cannotOpen, ShadowToast.getTextOfLatestToast());

        assertEquals(null, open("/olmayan-yazi/"));
        // An unknown post slug gets a server error message carrying the status code, not the
        // cannot-open text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sunucuda bir sorun oluştu (404)"));
    }
}
