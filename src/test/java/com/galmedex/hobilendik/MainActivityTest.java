/*
 * Drives MainActivity end to end against the local server. It covers the home list and opening a
 * post, the categories index and a category screen, favourites saved on the device, the settings
 * switches, the feedback dialog, push registration and the rate prompt. Each test starts an
 * activity with start(). Several start a second one to see what persisted state a new start picks
 * up, such as saved favourites, the stored token or the rate-prompt counters.
 */
package com.galmedex.hobilendik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galmedex.hobilendik.activity.KatActivity;
import com.galmedex.hobilendik.activity.MainActivity;
import com.galmedex.hobilendik.activity.SinglePost;
import com.galmedex.hobilendik.data.FeedItem;
import com.galmedex.hobilendik.data.KatItem;
import com.galmedex.hobilendik.gcm.RegistrationIntentService;
import com.galmedex.hobilendik.util.AppLog;
import com.galmedex.hobilendik.util.GcmPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

public class MainActivityTest extends AppTest {

    /**
     * The context passed to AppLog and GcmPrefs, so the test reads the same preferences the app
     * writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static MainActivity start() {
        // setup() runs create, start, post-create, resume and visible, so anything those callbacks
        // begin is already under way when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The titles that a post list under root shows, once it has posts. */
    static String listed(View root) throws InterruptedException {
        RecyclerView list = root.findViewById(R.id.post_list);
        // Waits until the API response has filled the adapter before measuring.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // RecyclerView creates no row views until it is measured and laid out. A 480 px wide, 4000
        // px tall frame leaves room for every row here to be bound before its texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 4000);
        return texts(list);
    }

    @Test
    public void homeListsRecentPostsAndOpensOne() throws Exception {
        MainActivity activity = start();
        // texts follows the RecyclerView's child order, so the titles must appear in exactly this
        // order.
        assertEquals("Pratik Kurabiye Videosu\nMercimek Çorbası Tarifi\nKolay Örgü Atkı Modeli\n"
                + "Bebek Battaniyesi Örgüsü\nÖrgü Videosu: Zincir İlmek\n", listed(activity.findViewById(R.id.content_frame)));

        // The tap reaches the row view; Robolectric records the resulting start and does not
        // launch it.
        clickText(activity.findViewById(R.id.post_list), "Mercimek Çorbası Tarifi");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePost.class.getName(), next.getComponent().getClassName());
        // 103 is the id the server gives this title, and it must arrive through the "post" extra.
        assertEquals(103, next.<FeedItem>getParcelableExtra("post").get_id());

        activity.onBackPressed();
        // Back from the home list finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void categoriesListTheIndexAndOpenOne() throws Exception {
        MainActivity activity = start();
        // Searched from the decor view because the drawer entry lies outside content_frame.
        clickText(activity.getWindow().getDecorView(), "Kategoriler");
        // "Video (2)" is a category name followed by its post count; it appears once the category
        // index arrives.
        waitFor(() -> texts(activity.findViewById(R.id.content_frame)).contains("Video (2)"));
        assertEquals("Kategoriler", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        clickText(activity.findViewById(R.id.content_frame), "Video (2)");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KatActivity.class.getName(), next.getComponent().getClassName());
        // 156 is the server's id for that category, passed through the "kat" extra.
        assertEquals(156, next.<KatItem>getParcelableExtra("kat").getId());
    }

    @Test
    public void categoryItemOpensItsPostsAndUpReturnsHome() throws Exception {
        MainActivity activity = start();
        // find compares whole texts, so only a view showing exactly "Video" matches, never "Video
        // (2)".
        clickText(activity.getWindow().getDecorView(), "Video");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The recorded intent is replayed into a fresh KatActivity, because Robolectric only
        // records started activities.
        KatActivity kat = Robolectric.buildActivity(KatActivity.class, intent).setup().get();
        assertEquals("Video", kat.getSupportActionBar().getTitle());
        // Only the category's two posts are listed, in the same relative order as on the home
        // list.
        assertEquals("Pratik Kurabiye Videosu\nÖrgü Videosu: Zincir İlmek\n", listed(kat.findViewById(R.id.katFragment)));

        // Up goes to the manifest's parent; the host does not carry out navigateUpTo itself
        assertTrue(shadowOf(kat).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(kat).getComponent().getClassName());
    }

    @Test
    public void favouritesListTheSavedPosts() throws Exception {
        MainActivity activity = start();
        clickText(activity.getWindow().getDecorView(), "Favoriler");
        // Before anything is saved, only the empty-state message is shown.
        waitFor(() -> texts(activity.findViewById(R.id.content_frame)).equals("Henüz favorilerinize eklediğiniz bir yazı yok.\n"));

        // The post is fetched from the server and marked as a favourite in storage, outside the
        // UI; a new activity must then pick it up from there.
        FeedItem post = post(102);
        post.setFaved(true);
        post.save();
        MainActivity restarted = start();
        clickText(restarted.getWindow().getDecorView(), "Favoriler");
        // Only post 102 is listed out of the five posts the server holds.
        assertEquals("Bebek Battaniyesi Örgüsü\n", listed(restarted.findViewById(R.id.content_frame)));
    }

    @Test
    public void settingsSwitchTurnsNotificationsOff() throws Exception {
        MainActivity activity = start();
        clickText(activity.getWindow().getDecorView(), "Ayarlar");
        waitFor(() -> texts(activity.findViewById(R.id.content_frame)).contains("Bildirimler"));
        // Before any click the default holds: notifications are on.
        assertTrue(AppLog.isNotificationEnabled(app));

        // Clicking the title toggles its switch, and the new value is read straight back through
        // AppLog.
        clickText(activity.findViewById(R.id.content_frame), "Bildirimler");
        assertFalse(AppLog.isNotificationEnabled(app));
        clickText(activity.findViewById(R.id.content_frame), "Kullanım istatistiklerini gönderme");
        // The analytics switch stores an opt-out, so turning it on makes isAnalyticsOptionEnabled
        // return true.
        assertTrue(AppLog.isAnalyticsOptionEnabled());
    }

    @Test
    public void feedbackShowsTheDialog() throws Exception {
        MainActivity activity = start();
        clickText(activity.getWindow().getDecorView(), "Görüş");
        // Returns the last AlertDialog that Robolectric saw built by the click.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Görüşünüz Bizim İçin Önemli", shadowOf(dialog).getTitle());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Örnekblog'un Android uygulamasını"));
        assertEquals("Gönder", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast is posted through the looper, so the looper is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Görüşünüzü bildirdiğiniz için teşekkürler!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushRegistrationStoresATokenOnce() throws Exception {
        MainActivity activity = start();
        // The first start asks for RegistrationIntentService; Robolectric only records that
        // request, so the test runs the service itself.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // startCommand hands the intent to the IntentService, which stores the token
        // asynchronously, so the test polls for it.
        Robolectric.buildService(RegistrationIntentService.class, service).create().startCommand(0, 1);
        waitFor(() -> !GcmPrefs.getRegistrationId(app).isEmpty());

        // With a token stored, a new start asks for no service.
        assertNull(shadowOf(start()).getNextStartedService());
        // The token is cleared and notifications are switched off. The last assertion shows that a
        // new start with no token still asks for no service while notifications are off.
        GcmPrefs.storeRegistrationId(app, "");
        clickText(activity.getWindow().getDecorView(), "Ayarlar");
        waitFor(() -> texts(activity.findViewById(R.id.content_frame)).contains("Bildirimler"));
        clickText(activity.findViewById(R.id.content_frame), "Bildirimler");
        assertNull(shadowOf(start()).getNextStartedService());
    }

    @Test
    public void ratePromptShowsOncePastTheThresholds() throws Exception {
        // A first start with no counters stored has too few starts, so no dialog appears.
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Writes four earlier starts and a first start four days back into the file BusHelper
        // reads, so the next start passes both thresholds.
        app.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE).edit().putInt("starts", 4)
                .putLong("first_start", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).apply();

        MainActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the package name.
        assertEquals("market://details?id=com.galmedex.hobilendik", store.getDataString());

        // reset clears the remembered dialog so the check below sees only dialogs from the next
        // start; with RATED now set, none appears.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
