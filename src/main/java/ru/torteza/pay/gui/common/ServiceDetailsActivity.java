/*
 * Builds the details screen and turns the action bar's Up arrow into simply closing it. The
 * fragment is placed without a back stack entry, so Back leaves the activity at once.
 */
package ru.torteza.pay.gui.common;

import android.os.Bundle;
import android.view.MenuItem;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 * Hosts the service details on phones; the extras ("item") become the fragment's arguments.
 */
public class ServiceDetailsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the screen's own padding around the fragment containers, since this activity shows
        // the details alone.
        addBaseMargin();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, new ServiceDetailsFragment(), getIntent().getExtras());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity instead of opening a fixed parent, so the user returns to
        // whichever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Every other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
