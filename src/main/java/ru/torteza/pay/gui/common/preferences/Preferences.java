/*
 * Puts PreferencesFragment into the activity as its entry fragment, without a back-stack entry,
 * and turns on the up arrow when there is an action bar.
 */
package ru.torteza.pay.gui.common.preferences;

import android.os.Bundle;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 * Hosts the settings screen on phones.
 */
public class Preferences extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar, so the check avoids a
        // NullPointerException.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, new PreferencesFragment());
    }
}
