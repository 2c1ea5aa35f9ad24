/*
 * Hosts the multi-payment confirmation fragment full-screen, passing the launching intent's extras
 * through as fragment arguments and closing on back.
 */
package ru.torteza.pay.gui.pay.mobileV2.confirm;

import android.os.Bundle;
import android.view.Window;

import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.BaseFragmentActivity;

public class MultiMobileConfirmActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.e("onCreate");
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        addBaseMargin();

        Bundle bundle = getIntent().getExtras();
        BaseFragment mobileFragment = new MultiMobileConfirmFragment();
        mobileFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_entry, mobileFragment).addToBackStack(null).commit();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setVisibilityTitle(true);

    }

    @Override
    public void onBackPressed() {
        // Finishes outright rather than popping the back-stack entry added in onCreate, which
        // would only remove the fragment and leave the empty screen open.
        finish();
    }
}
