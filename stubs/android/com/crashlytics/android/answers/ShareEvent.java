/*
 * Keeps share attributes in insertion order; each setter returns the event.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Crashlytics Answers' share event: its attributes, for Answers to log.
 */
public class ShareEvent {

    final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public ShareEvent putContentName(String name) {
        attributes.put("contentName", name);
        return this;
    }

    public ShareEvent putContentType(String type) {
        attributes.put("contentType", type);
        return this;
    }

    public ShareEvent putContentId(String id) {
        attributes.put("contentId", id);
        return this;
    }
}
