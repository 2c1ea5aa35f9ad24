package ru.torteza.pay.gui.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.pay.adv.AdvancedProviderFragment;
import ru.torteza.pay.gui.pay.mobile.MobileProviderFragment;
import ru.torteza.pay.gui.pay.mobileV2.MobileProviderFragmentV2;
import ru.torteza.pay.gui.pay.simplecreditcard.SimpleCreditCardProviderView;
import ru.torteza.pay.gui.pay.uni.UniversalProviderFragment;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 * Hosts a provider screen on a phone. The extra "type" (mob, uni, adv, scc) picks the fragment;
 * all extras ("item", "clear", "scenario_data") become its arguments.
 */
public class ProviderActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        addBaseMargin();
        Bundle extras = getIntent().getExtras();
        // After recreation the fragment manager restores the fragment, and this call does nothing.
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, createFragment(extras.getString("type")), extras);
    }

    private BaseFragment createFragment(String type) {
        BaseFragment fragment;
        if ("mob".equals(type)) {
            if (getBaseApplication().useUniMobileProvider()) {
                fragment = new MobileProviderFragmentV2();
            } else {
                fragment = new MobileProviderFragment();
            }
        } else if ("uni".equals(type)) {
            fragment = new UniversalProviderFragment();
        } else if ("adv".equals(type)) {
            fragment = new AdvancedProviderFragment();
        } else if ("scc".equals(type)) {
            fragment = new SimpleCreditCardProviderView();
        } else {
            throw new IllegalArgumentException("Unknown provider type: " + type);
        }
        return fragment;
    }

    /**
     * In a running scenario, back goes to the scenario's previous step instead of closing the
     * screen; a scenario that failed to open (isShowAddPayment false) closes as any other.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_entry);
        if (fragment instanceof AdvancedProviderFragment && ((AdvancedProviderFragment) fragment).isShowAddPayment()) {
            ((AdvancedProviderFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
