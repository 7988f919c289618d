package cn.velvevik.main;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: every key the app reads from the default preferences, with the readers'
 * defaults (res/xml/settings.xml).
 */
public final class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
