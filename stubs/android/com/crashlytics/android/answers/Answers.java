package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for Crashlytics Answers, an analytics service that isn't served: logs each event.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Writes the event to the log under the tag Answers instead of sending it to the analytics
     * service.
     */
    public void logShare(ShareEvent event) {
        Log.i("Answers", "share " + event.attributes);
    }

    public void logSearch(SearchEvent event) {
        Log.i("Answers", "search " + event.attributes);
    }
}
