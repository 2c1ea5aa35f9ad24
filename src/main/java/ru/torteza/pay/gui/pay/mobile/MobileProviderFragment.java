/*
 * Shows one masked phone-number field for a mobile payment, checks it against the application's
 * regex, and passes the number to the base class's payment flow. onCreateView must run before
 * process, because it stores the regex in matches and creates numberEditText. finishPayment then
 * passes the row id and the finish flag on to the shared controller.
 */
package ru.torteza.pay.gui.pay.mobile;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.LinkedList;
import java.util.List;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.edit.IFormatter;
import ru.torteza.pay.gui.edit.MaskFormatter;
import ru.torteza.pay.gui.edit.MaskedEditText;
import ru.torteza.pay.gui.pay.BaseProviderFragment;
import ru.torteza.pay.gui.pay.DigitalFilter;

public class MobileProviderFragment extends BaseProviderFragment {

	private MaskedEditText numberEditText;
	/**
	 * Regex from the application. The whole unmasked value must match it, because String.matches
	 * requires a full match.
	 */
	private String matches;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_mobile_provider, container, false);
		afterSetContent(rootView);

        String phoneMask = getBaseApplication().getMaskPhone();
        matches = getBaseApplication().getMatches();
        Logger.i("Use params: phone mask = " + phoneMask + "; match = " + matches);

        numberEditText = (MaskedEditText) rootView.findViewById(R.id.prov_mobile_number);

        //Params for sceling size
        IFormatter.MaskedEditTextParams params = new IFormatter.MaskedEditTextParams(10, true);
        // Phone
        IFormatter phoneFormatter = new MaskFormatter(params, phoneMask);
        InputFilter digitalFilter = new DigitalFilter();
        // The filter lets only digits in, and the application's mask formats them. process reads
        // the value back through getValue.
        numberEditText.setParams(phoneFormatter, new InputFilter[] {digitalFilter}, null);
		
		// Asks for the soft keyboard to be shown with the screen, so the number can be typed
		// straight away.
		getActivity().getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		return rootView;
	}
	
	/**
	 * A non-null view from the base class's checkSums(-1, -1) blocks payment just as a bad number
	 * does. When both fail, the number field takes focus.
	 */
	@Override
    public void process(View view) {
    	//Сброс ошибки
    	View focus = checkSums(-1, -1);
    	
    	numberEditText.setError(null);

        // Проверка телефона
        String number = numberEditText.getValue();
        if (!number.matches(matches)) {
            focus = numberEditText;
            numberEditText.setError(getString(R.string.prov_mobile_number_error));
        }
        
    	//Если обнаружены ошибки, то фокусируемся на них
        if (focus != null) {
        	Logger.i("Errors found");
        	focus.requestFocus();
        } else {
        	//Ошибок нет, продолжаем инициализацию платежа
        	Logger.i("Data ok, process payment");

            List<InputElement> addData = new LinkedList<>();
            // The number is sent as a single element keyed "id1" and labelled with the field's
            // caption string.
            addData.add(new InputElement("id1", getString(R.string.prov_mobile_number), number));

            processPayment(addData, "", false);
        }
	}

	@Override
	public void finishPayment(List<InputElement> addData, boolean success, long rowId, boolean finish) {
        // Only the row id and finish are used. The added data and the success flag are
        // ignored here.
        baseController.increaseCounterAndPrintCheck(rowId, finish);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public boolean isShowAddPayment() {
        return true;
    }
}
