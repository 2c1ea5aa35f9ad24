/*
 * Hosts MenuPagerFragment under the "menu_pager" tag, which the menu fragments and Launcher look
 * up to choose the tab container. The starting tab is passed as "position" in the intent or bundle
 * and defaults to 0. The pager is installed without a back stack entry, and the Up arrow shows
 * only on non-laptop layouts.
 */
package ru.torteza.pay.gui.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

public class MenuPagerActivity extends BaseFragmentActivity {

	public static Intent buildIntent(Context context, int position) {
		Intent i = new Intent(context, MenuPagerActivity.class);
		i.putExtra("position", position);
		return i;
	}

	public static Bundle buildBundle(int position) {
		Bundle b = new Bundle();
		b.putInt("position", position);
		return b;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getSupportActionBar() != null) {
			if (isLaptop()) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			} else {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}

		setVisibilityTitle(true);
		hideNavList();

		int position = getIntent().getIntExtra("position", 0);

		FragmentUtilsV2.replaceEntryFragmentNoStack(this, MenuPagerFragment.newInstance(position), "menu_pager");
	}
}
