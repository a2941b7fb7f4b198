package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Crashlytics Answers' search event: its query, for Answers to log.
 */
public class SearchEvent {

    final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public SearchEvent putQuery(String query) {
        attributes.put("query", query);
        return this;
    }
}
