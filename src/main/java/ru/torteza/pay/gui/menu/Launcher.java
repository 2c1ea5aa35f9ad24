/*
 * Opens the payment screen for a menu item, chosen by the item's provider type, either as a
 * ProviderActivity or as a fragment swapped into the current container. The int overload first
 * finds the item by service id by walking the whole menu tree, then passes it to the item
 * overload. An unknown provider or a missing item shows a dialog instead.
 */
package ru.torteza.pay.gui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.Map;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.pay.ProviderActivity;
import ru.torteza.pay.gui.pay.ProviderTypes;
import ru.torteza.pay.gui.pay.adv.AdvancedDataSerializable;
import ru.torteza.pay.gui.pay.adv.AdvancedProviderFragment;
import ru.torteza.pay.gui.pay.mobile.MobileProviderFragment;
import ru.torteza.pay.gui.pay.mobileV2.MobileProviderFragmentV2;
import ru.torteza.pay.gui.pay.simplecreditcard.SimpleCreditCardProviderView;
import ru.torteza.pay.gui.pay.uni.UniversalProviderFragment;

import slat.model.Group;
import slat.model.MenuItem;

public class Launcher {

	private Launcher() {
	}

	/**
	 * The container defaults to fragment_content; when the menu pager exists, the tab content is
	 * used instead, tagged with the current tab name.
	 */
	public static void open(MenuItem item,
							BaseFragmentActivity activity, Map<String, Object> data, Fragment oldFragment) {
		String provider = item.getProvider();
		Logger.e("      ### Provider type: " + provider + " ###");
		Logger.e("      ### Payment Module: " + item.getPaymentModule() + " ###");

		activity.hideNavList();

		Intent intent = null;
		BaseFragment fragment = null;

		String tag = null;
		int containerId = R.id.fragment_content;
		FragmentManager manager = activity.getSupportFragmentManager();
		if (manager.findFragmentByTag("menu_pager") != null) {
			containerId = R.id.realtabcontent;
			tag = ((MenuPagerFragment) manager.findFragmentByTag("menu_pager")).getCurrentTabName();
		}

		// Each of the four types does the same: on a non-laptop layout outside the pager it starts
		// ProviderActivity with a type code, otherwise it builds a fragment. A phone with no pager
		// and a UNIVERSAL item gets the activity with "uni".
		if (ProviderTypes.MOBILE.toString().equals(provider)) {
			if (!activity.isLaptop() && containerId != R.id.realtabcontent) {
				intent = new Intent(activity.getApplicationContext(), ProviderActivity.class);
				intent.putExtra("type", "mob");
			} else if (activity.getBaseApplication().useUniMobileProvider()) {
				fragment = new MobileProviderFragmentV2();
			} else {
				fragment = new MobileProviderFragment();
			}
		} else if (ProviderTypes.UNIVERSAL.toString().equals(provider)) {
			if (!activity.isLaptop() && containerId != R.id.realtabcontent) {
				intent = new Intent(activity.getApplicationContext(), ProviderActivity.class);
				intent.putExtra("type", "uni");
			} else {
				fragment = new UniversalProviderFragment();
			}
		} else if (ProviderTypes.ADVANCED.toString().equals(provider)) {
			if (!activity.isLaptop() && containerId != R.id.realtabcontent) {
				intent = new Intent(activity.getApplicationContext(), ProviderActivity.class);
				intent.putExtra("type", "adv");
			} else {
				fragment = new AdvancedProviderFragment();
			}
		} else if (ProviderTypes.SIMPLE_CREDIT_CARD.toString().equals(provider)) {
			if (!activity.isLaptop() && containerId != R.id.realtabcontent) {
				intent = new Intent(activity.getApplicationContext(), ProviderActivity.class);
				intent.putExtra("type", "scc");
			} else {
				fragment = new SimpleCreditCardProviderView();
			}
		} else {
			DialogHelper.show(activity, activity.getString(R.string.prov_unknown));
			return;
		}
		// The data is wrapped even when null; "clear" is true when data is null or empty.
		AdvancedDataSerializable poJo = new AdvancedDataSerializable();
		poJo.setData(data);

		if (intent != null) {
			intent.putExtra("clear", data == null || data.size() == 0);
			intent.putExtra("item", item);
			intent.putExtra("scenario_data", poJo);

			activity.startActivity(intent);
		} else {

			Bundle data1 = new Bundle();
			data1.putSerializable("clear", data == null || data.size() == 0);
			data1.putSerializable("item", item);
			data1.putSerializable("scenario_data", poJo);

			fragment.setArguments(data1);

			// Outside the pager, the tab content view is hidden if the layout has one.
			if (containerId != R.id.realtabcontent) {
				View tabVuew = activity.findViewById(R.id.realtabcontent);
				if (tabVuew != null) {
					tabVuew.setVisibility(View.GONE);
				}
			}

			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			// The caller's fragment is detached in the same transaction, and the back stack entry
			// lets Back undo both steps.
			if (oldFragment != null) {
				transaction.detach(oldFragment);
			}
			transaction.replace(containerId, fragment, tag)
					.addToBackStack(null)
					.commit();
		}
	}

	/**
	 * Expects the references and their menu to be loaded, since the chain to the root group is
	 * dereferenced directly.
	 */
	public static void open(int setviceId, BaseFragmentActivity activity, Map<String, Object> data) {
		SearchByIdVisitor search = new SearchByIdVisitor(setviceId);
		Group group = activity.getBaseApplication().getReferences().getMenu().getGroup();
		MenuUtils.process(group, search);

		MenuItem item = search.getItem();
		Logger.i("Search service " + setviceId + "->" + item);
		if (item != null) {
			open(item, activity, data, null);
		} else {
			DialogHelper.show(activity, activity.getString(R.string.prov_unknown));
		}
	}
}
