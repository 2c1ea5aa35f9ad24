/*
 * Registration form screen built on UniversalProviderFragment. onCreateView asks a new controller
 * to build the form for the registration type in the arguments, and shows an error layout if that
 * throws. The add-payment menu action validates every component, splits the entered values into
 * name, email, phone and other attributes, and runs a RegistrationTask. Its listener shows the
 * activity's progress dialog while the task runs. On success it stores the returned code as
 * "registration_pin" and opens InputActivity from the success dialog's callback; on failure it
 * shows the error.
 */
package ru.torteza.pay.gui.common.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.pay.common.Component;
import ru.torteza.pay.gui.pay.uni.UniversalProviderController;
import ru.torteza.pay.gui.pay.uni.UniversalProviderFragment;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.Registration;

/**
 * Фрагмент для регистрации юридических и физических лиц.
 */
public class RegistrationProviderFragment extends UniversalProviderFragment {

	/**
	 * Keys whose values fill the Registration's own fields; every other key is passed on in the
	 * attribute list.
	 */
	private static final String ATTR_NAME  = "name";
	private static final String ATTR_EMAIL = "email";
	private static final String ATTR_PHONE = "phone";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.onCreateView(inflater, container, savedInstanceState);

		// A new controller is bound to this fragment and saved state before the form is
		// initialised from it.
		controller = new UniversalProviderController(savedInstanceState, this);

		setHasOptionsMenu(true);

		Bundle args = getArguments();
		// Without arguments no form is initialised, and the normal layout is inflated with
		// whatever the controller already holds.
		if (args != null) {
			String registrationType = args.getString("legal_registration_type");
			Logger.i( "Registration type: " + registrationType );
			try {
				controller.initRegistrationForm(getApplication(), registrationType);
			} catch (Exception ex) {
				Logger.e( "ERROR on parse form", ex );
				View view = inflater.inflate(R.layout.activity_uni_provider_error, container, false);
				// Marks the base controller as in error and returns the error layout, skipping
				// initSelectors and refill.
				baseController.setError(true);
				return view;
			}
		}

		View view = inflater.inflate(R.layout.fragment_uni_provider, container, false);
		initSelectors();

		// scrollView must be assigned before refill, which clears and fills it.
		scrollView = (ScrollView) view.findViewById(R.id.prov_uni_scroll);

		refill();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle( this.getString(R.string.reg_title) );
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		showInfoMenuItem(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handled items (add payment and home) return false; only other items return the
		// superclass result.
		boolean result = false;

		if (item.getItemId() == R.id.action_add_payment) {
			// Passes the item's action view, which is null for a plain menu item.
			process(item.getActionView());

		} else if (item.getItemId() == android.R.id.home) {
			FragmentUtilsV2.goBack(getBaseFragmentActivity());

		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void process(final View view) {

		// Returns the view of the first invalid component, or null when all components pass.
		View focus = validateFiled();
		if (focus != null) {
			focus.requestFocus();
			return;
		}

		Logger.i( "Data ok, process registration" );

		List<InputElement> attr = new ArrayList<InputElement>();
		String name = null, email = null, phone = null;
		// If a key repeats, the last value wins; name, email or phone stay null when the form has
		// no such key.
		for (Component comp : components) {
			for (InputElement pair : comp.extractValue().values()) {
				if ( ATTR_NAME.equals(pair.getKey())) {
					name = pair.getValue();
				} else if ( ATTR_EMAIL.equals(pair.getKey())) {
					email = pair.getValue();
				} else if ( ATTR_PHONE.equals(pair.getKey()) ) {
					phone = pair.getValue();
				} else {
					attr.add(pair);
				}
			}
		}

		Registration regInfo = new Registration(name, email, phone, attr);
		RegistrationTask task = new RegistrationTask(regInfo, new LocalTaskListener((BaseFragmentActivity)getActivity()));
		task.execute();
	}

	@Override
	public void finishPayment(List<InputElement> addData, boolean success, long id, boolean isLastCheck) {
		// addData and success are ignored; only the counter and check printing are triggered.
		baseController.increaseCounterAndPrintCheck(id, isLastCheck);
	}

	private View validateFiled() {

		View focus = null;
		Component component;
		// Every component is validated, and the loop walks backwards so the last assignment is the
		// first failing one, e.g. components 1 and 3 failing leave focus on component 1.
		for (int i = components.size() - 1; i >= 0; i--) {
			component = components.get(i);
			if (component != null) {
				if (!component.validate()) {
					focus = component.getView();
				}
			}
		}

		return focus;
	}

	@Override
	protected void refill() {
		// A fresh container replaces any previous one in the scroll view, so repeated refills do
		// not stack old fields.
		ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);

		scrollView.removeAllViews();
		scrollView.addView(ll);

		controller.refill(getBaseFragmentActivity(), this);
	}

	private static final class LocalTaskListener implements RegistrationTask.RegistrationTaskListener {

		private BaseFragmentActivity activity;

		private LocalTaskListener(BaseFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			activity.getProgressDialog().show();
		}

		@Override
		public void onResult(String regCode) {
			closeDialog();

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
			final SharedPreferences.Editor edt = sp.edit();
			edt.putString("registration_pin", regCode);
			// commit writes synchronously, so the code is stored before the success dialog is
			// shown.
			edt.commit();

			DialogHelper.show(activity, activity.getString(R.string.reg_success), new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(activity, InputActivity.class);
					activity.startActivity(intent);
				}
			});
		}

		@Override
		public void onError(Exception ex) {
			closeDialog();
			DialogHelper.show(activity, ex);
		}

		@Override
		public void onError(int errorCode) {
			closeDialog();
			DialogHelper.show(activity, errorCode);
		}

		private void closeDialog() {
			ProgressDialog progressDialog = activity.getProgressDialog();
			// Dismisses only a showing dialog, so calling it when the dialog is missing or already
			// closed does nothing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

}
