/*
 * Shows the preference screen inflated from R.xml.preferences. Its switches write to the default
 * SharedPreferences, where AppLog reads the notification and analytics keys.
 */
package com.galmedex.hobilendik.fragment;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.galmedex.hobilendik.R;

/**
 * The notification and analytics switches that AppLog reads.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
    }
}
