package com.galmedex.hobilendik.fragment;

/**
 * Implemented by the activities that host the post list fragments; the fragments need nothing of
 * them yet.
 */
public interface ActivityCallbacks {
}
