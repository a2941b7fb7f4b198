/*
 * Application subclass that is the process-wide home of shared network objects. onCreate records
 * the instance in a static field. The lazy, synchronized getters each build their object on first
 * use: one Volley RequestQueue with a disk cache, one ImageLoader over that queue with a small
 * memory cache, and one analytics Tracker per TrackerName. Callers of getInstance or getAppContext
 * rely on onCreate having run first.
 */
package com.galmedex.hobilendik.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.galmedex.hobilendik.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.HashMap;

/**
 * The application: holds the Volley request queue, the image loader and the analytics trackers.
 */
public class AppController extends Application {

    /**
     * Set in onCreate and null before the application has been created.
     */
    private static AppController instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * Read and written only inside the synchronized getTracker.
     */
    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Volley.newRequestQueue would also load the Apache HttpClient stack of old devices
            requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // A queue built by hand must be started, or its dispatchers never process any request.
            requestQueue.start();
        }
        return requestQueue;
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // a small in-memory cache of the last twenty bitmaps
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            // Built on the shared queue, so image downloads use the same network stack and disk
            // cache as the API calls.
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {
            // Each name gets its own tracker, created once from the tracking id resource and
            // reused on later calls.
            trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id)));
        }
        return trackers.get(trackerName);
    }
}
