/*
 * Keys for AppController.getTracker; each constant gets its own cached Tracker.
 */
package com.galmedex.hobilendik.app;

/**
 * The Google Analytics trackers the app uses.
 */
public enum TrackerName {
    APP_TRACKER
}
