/*
 * Validates phone and amount rows and turns them into payments. At construction it either restores
 * its model from the saved bundle or builds a fresh one. A fresh model holds the menu items that a
 * SearchByServicePropertieVisitor finds for "mobile_srv_type". The constructor then asks the view
 * to restore the rows or start them. checkAttributes must return null before process is called,
 * because process parses amounts without guarding against bad input.
 */
package ru.torteza.pay.gui.pay.mobileV2;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.text.MessageFormat;
import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.gui.edit.MaskedEditText;
import ru.torteza.pay.gui.menu.MenuUtils;
import ru.torteza.pay.gui.menu.SearchByServicePropertieVisitor;

import slat.model.Group;
import slat.model.MenuItem;

public class MultiMobileProviderController {

	private static final String MULTI_MOBILE_MODEL_TAG = "multi_mobile_model_tag";
	private IMultiMobileProviderView view;
	@Inject
	Store store;
	private MultiMobileProviderModel model;

	public MultiMobileProviderController(IMultiMobileProviderView view, Bundle savedInstanceState) {
		this.view = view;
		// Injection fills store here, before any check needs it.
		BaseApplication.getComponentManager().inject(this);
		if (savedInstanceState != null && savedInstanceState.containsKey(MULTI_MOBILE_MODEL_TAG)) {
			model = savedInstanceState.getParcelable(MULTI_MOBILE_MODEL_TAG);
		}

		if (model == null) {
			model = new MultiMobileProviderModel();
			SearchByServicePropertieVisitor visitor = new SearchByServicePropertieVisitor("mobile_srv_type");
			Group group = view.getBaseApplication().getReferences().getMenu().getGroup();
			MenuUtils.process(group, visitor);
			model.setItems(visitor.getItem());
			view.initView();
		} else {
			view.fillView(model.getPayments());
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(MULTI_MOBILE_MODEL_TAG, model);
	}

	/**
	 * Checks every row and sets an error on each bad field. Returns the last error view set in row
	 * order, or null when all rows pass. Rows are paired by index, so sumList must be at least as
	 * long as phoneList.
	 */
	public View checkAttributes(List<MaskedEditText> phoneList, List<EditText> sumList) {
		View focus = null;
		String regex = view.getBaseApplication().getMatches();
		String prefix = view.getBaseApplication().getPrefix();

		int i = 0;
		for (MaskedEditText phone : phoneList) {
			MenuItem currentItem = null;
			phone.setError(null);

			// Проверка телефона
			String number = phone.getValue();
			Logger.i("number = " + number);
			if (!number.matches(regex)) {
				focus = phone;
				phone.setError(getString(R.string.prov_mobile_number_error));
			} else {
				// currentItem stays null when the regex fails, so a number is tied to a service
				// only once its format is valid.
				currentItem = getCurrentItem(number);
			}

			if (currentItem == null) {
				focus = phone;
				phone.setError(getString(R.string.prov_mobile_phone_error));
			}

			EditText sum = sumList.get(i);
			sum.setError(null);
			// Проверка суммы
			String sumInStr = sum.getText().toString().replace(',', '.');
			int localSumIn = 0;
			if (sumInStr.length() == 0) {
				focus = sum;
				sum.setError(getString(R.string.sum_error_void));
			} else {
				// Converts to cents, for example "12,5" to "12.5" to 1250. Double rounding is
				// absorbed by Math.round.
				try {
					localSumIn = (int) Math.round(Double.parseDouble(sumInStr) * 100);
				} catch (NumberFormatException e) {
					// Unparsable text counts as zero, so it gets the same empty-amount error.
					localSumIn = 0;
				}
				if (localSumIn == 0) {
					focus = sum;
					sum.setError(getString(R.string.sum_error_void));
				} else if (currentItem != null && currentItem.getMin() > 0 && localSumIn < currentItem.getMin()) {
					// Limits are in cents and apply only when positive. With a minimum of 1000, an
					// amount of 5 (500 cents) fails and the message shows 10.
					focus = sum;
					String str = MessageFormat.format(getString(R.string.prov_sum_output_error_min),
							currentItem.getMin() / 100d);
					Logger.i(str);
					sum.setError(str);
				} else if (currentItem != null && currentItem.getMax() > 0 && localSumIn > currentItem.getMax()) {
					focus = sum;
					String str = MessageFormat.format(getString(R.string.prov_sum_output_error_max),
							currentItem.getMax() / 100d);
					Logger.i(str);
					sum.setError(str);
				}
			}

			// Each row is compared with every row, itself included, so a count above one means
			// another row holds the same number. With A, B, A, row 0 reaches 2 at the third row.
			int doubleCount = 0;
			for (MaskedEditText doublePhone : phoneList) {
				Logger.i("phone = " + phone.getValue() + "; doublePhone = " + doublePhone.getValue());
				if (phone.getValue().equals(doublePhone.getValue())) {
					doubleCount++;
					Logger.i("doubleCount = " + doubleCount);
				}
				if (doubleCount > 1) {
					focus = phone;
					phone.setError(getString(R.string.prov_mobile_phone_duble));
				}
			}

			// The application prefix is prepended, matching the id process gives each payment.
			if(checkDoubleLastHalfHour(prefix + number, localSumIn)){
                focus = phone;
                phone.setError(getString(R.string.prov_mobile_payment_duble));
            }
			i++;
		}

		return focus;
	}

	/**
	 * Clears the saved amounts first, so the model holds exactly the rows being submitted. Amounts
	 * reach the payments in cents, as in checkAttributes.
	 */
	public void process(List<MaskedEditText> phoneList, List<EditText> sumList) {
		MobilePayments payments = new MobilePayments();
		model.getPayments().clear();
		String prefix = view.getBaseApplication().getPrefix();

		int i = 0;
		for (MaskedEditText phone : phoneList) {
			MenuItem currentItem = getCurrentItem(phone.getValue());
			String number = phone.getValue();
			EditText sum = sumList.get(i);
			String sumInStr = sum.getText().toString().replace(',', '.');
			int localSumIn = (int) Math.round(Double.parseDouble(sumInStr) * 100);
			
			model.getPayments().put(number, sumInStr);
			payments.add(prefix + number, localSumIn, currentItem, view.getBaseApplication());
			i++;
		}
		
		view.openConfirmScreen(payments);
	}

	/**
	 * Returns the first menu item, in model order, whose "mobile_srv_type" property split on '|'
	 * holds a regex that the whole number matches. Returns null when none does.
	 */
	private MenuItem getCurrentItem(String number) {
		for (MenuItem item : model.getItems()) {
			Logger.i("item = " + item);
			String[] matches = item.getServicePropertie("mobile_srv_type").split("\\|");

			for (int j = 0; j < matches.length; j++) {
				Logger.i("matches = " + matches[j]);
				if (number.matches(matches[j])) {
					return item;
				}
			}
		}

		return null;
	}

	private String getString(int id) {
		return view.getBaseFragment().getString(id);
	}

	/**
	 * Flags a duplicate only when three things hold: the application enables the check, the store
	 * counts a payment with this id and amount, and the activity is showing. A dialog then
	 * explains it. If the activity is not showing, a found duplicate is not flagged.
	 */
	private boolean checkDoubleLastHalfHour(String id1, int sumIn) {
        boolean result = false;
        if (view.getBaseFragment().getApplication().isCheckHalfHourDouble()) {
            int count = store.getDoublesLastHalfHour(id1, sumIn);
            if (view.getBaseFragmentActivity().isShow() && count > 0) {
                DialogHelper.Builder dialogBuilder = new DialogHelper.Builder(view.getBaseFragmentActivity());
                dialogBuilder.setTitle(R.string.attention);
                dialogBuilder.setMessage(R.string.prov_sum_double_half_hour_message);
                dialogBuilder.setPositiveButton("OK", null);
                dialogBuilder.show();
                result = true;
            }
        }
        return result;
    }
}
