/*
 * Opens the point detail screen. It enables the action bar's up button and installs the detail
 * fragment with the launch intent extras as its arguments.
 */
package ru.torteza.pay.gui.mon.pointdetal;

import android.os.Bundle;
import android.view.Window;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

public class PointDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, new MainPointDetailFragment(), getIntent().getExtras());
    }
}
