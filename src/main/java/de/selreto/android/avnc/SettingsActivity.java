/*
 * Preference screen opened from the settings menu item. Its entries come from the pref_general XML
 * resource.
 */
package de.selreto.android.avnc;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import de.selreto.android.avnc.beta.R;

/**
 * Standard preference activity
 */

public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);
    }
}
