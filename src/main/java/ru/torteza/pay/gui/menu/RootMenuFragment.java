/*
 * Top-level menu screen. It takes its root group from RootMenuController and always offers
 * refresh. If menu, dealer and point references are all loaded it builds the view at once;
 * otherwise it starts the controller's load task. On non-laptop layouts, Up finishes the activity.
 */
package ru.torteza.pay.gui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;

import slat.model.Group;
import slat.model.References;

public class RootMenuFragment extends BaseMenuFragment {

	public static final String ID_ITEM = "id_item";

	private RootMenuController controller;

	public static BaseMenuFragment newInstance() {
		return new RootMenuFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Must be created before onLoadReferences runs, because onMenuUpdate calls getRoot, which
		// uses the controller.
		controller = new RootMenuController();

		References refs = getApplication().getReferences();
		if (refs != null && refs.getMenu() != null && refs.getDealer() != null && refs.getPoint() != null) {
			onLoadReferences(); //если reference класс не пустой то нет необходимости загружать меню с сети
		} else
			controller.startLoadMenuTask(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(R.string.menu_title);

		if (((BaseFragmentActivity) getActivity()).isLaptop()) {
			((BaseFragmentActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}

	}

	@Override
	protected boolean isShowRefresh() {
		return true;
	}

	@Override
	protected Group getRoot() {
		// -1 is used when there are no arguments or the "id_item" key is missing.
		int idItem = -1;
		if (getArguments() != null) {
			idItem = getArguments().getInt(ID_ITEM, -1);
		}
		return controller.getGroup(getApplication(), idItem);
	}

	public void onLoadReferences() {
		onMenuUpdate();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) getActivity();

		// On laptops Up is not handled here; super only acts on the refresh item and returns
		// false.
		if (item.getItemId() == android.R.id.home) {
			if (!baseFragmentActivity.isLaptop()) {
				getActivity().finish();
			}
		}

		return super.onOptionsItemSelected(item);
	}
}
