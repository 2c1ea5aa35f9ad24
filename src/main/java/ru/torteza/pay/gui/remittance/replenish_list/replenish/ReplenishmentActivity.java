/*
 * Hosts the replenishment screen. It sets up the window and action bar, then puts a new
 * ReplenishmentFragment on screen with the incoming intent extras.
 */
package ru.torteza.pay.gui.remittance.replenish_list.replenish;

import android.os.Bundle;
import android.view.Window;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 *	Активити для размещение фрагмента ReplenishmentFragment
 */
public class ReplenishmentActivity extends BaseFragmentActivity {
	
	public ReplenishmentActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This comes before super.onCreate because Android requires window features to be
		// requested before the content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		setVisibilityTitle(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		addBaseMargin();
		// The extras are handed along with the fragment, so the subagent stored under the "item"
		// key can reach ReplenishmentController.
		FragmentUtilsV2.replaceEntryFragmentNoStack(this, new ReplenishmentFragment(), getIntent().getExtras());
	}

}
