/*
 * Base class for Robolectric tests that drive the app's activities against a local BlogApiServer.
 * The server starts before each test and stops after it, on the port taken from the app's
 * api_base_url, so the app's requests reach it unchanged. The helpers pump the main looper until
 * Volley work lands, find and click views by their visible text, and collect the text a view tree
 * shows. They also fetch API answers directly over HTTP, so the UI can be compared against them.
 */
package com.galmedex.hobilendik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galmedex.hobilendik.data.FeedItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import host.BlogApiServer;

/**
 * Runs each test with the blog API stand-in on the port of the app's api_base_url.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Non-final so that a test can stop it and assign a freshly started server; stopServer then
     * stops whichever one is current.
     */
    protected BlogApiServer server;

    @Before
    public void startServer() throws Exception {
        server = BlogApiServer.start(port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static int port() {
        // Only the port of the resource URL is used; api() pairs it with 127.0.0.1.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
    }

    /** Runs the main looper, where Volley answers, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds in all. Each pass idles the main looper, checks the condition, then sleeps
        // 20 ms so background network threads can progress. It fails with "timed out" once the
        // deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Clicks the nearest clickable view around the TextView that shows text. */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        // Climbs from the TextView to the first clickable ancestor, but stops at a direct child of
        // an AbsListView, because list rows respond to the list's item click and not to their own.
        while (!view.isClickable() && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        // Idles so work posted by the click, such as fragment transactions or dialogs, runs before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares character content, so spanned text also matches whole. The search
        // is depth-first and returns the first match in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The stand-in's answer to a GET of the method. */
    protected static JSONObject api(String method) throws Exception {
        // Bypasses the app's queue and reads the server's current state, for example to confirm
        // that a comment was stored.
        try (InputStream in = new URL("http://127.0.0.1:" + port() + "/api/" + method).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    protected static FeedItem post(int id) throws Exception {
        return FeedItem.fromJSON(api("get_post?id=" + id).getJSONObject("post"));
    }

    /** The texts of the visible TextViews under view, in layout order. */
    protected static String texts(View view) {
        // Hidden or gone subtrees add nothing, so inactive progress or error views leave no text.
        // Each TextView adds its text plus a newline; for example, two rows "A" and "B" give
        // "A\nB\n".
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
