/*
 * Adds simple credit-card fields to the universal payment form and, once the payment finishes,
 * opens the bank web page it returns. onCreateView creates the controller with this fragment as
 * its view. processPayment appends the controller's fields before delegating to the parent.
 * finishPayment then either shows the redirect URL in a web view or shows an error dialog whose
 * button leads back to the main screen. The view methods read the sum field, the current point and
 * the application locale.
 */
package ru.torteza.pay.gui.pay.simplecreditcard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.pay.bank.Bank3DsWebViewActivity;
import ru.torteza.pay.gui.pay.bank.Bank3DsWebViewFragment;
import ru.torteza.pay.gui.pay.uni.UniversalProviderFragment;

import slat.model.MenuItem;

public class SimpleCreditCardProviderView extends UniversalProviderFragment implements DialogInterface.OnClickListener, ISimpleCreditCardProviderView {

    /**
     * Key of the menu item service property whose value is passed to the web view as the URL that
     * closes it.
     */
    public final static String CLOSE_3DS_VIEW_URL = "android_close_3ds_url";
    private transient SimpleCreditCardProviderController controllerCC;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the parent builds the form, so the controller exists by the time
        // processPayment runs.
        controllerCC = new SimpleCreditCardProviderController(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void processPayment(List<InputElement> data, String comment, boolean isOnline) {
        // The controller reads the sum field here, so this must come before the field is reset to
        // "0" on the next line.
        data.addAll(controllerCC.getMainDate());
        sumOutEditText.setText("0");
        super.processPayment(data, comment, isOnline);
    }


    @Override
    public void finishPayment(List<InputElement> addData, boolean success, long id, boolean isLastCheck) {
        /*
         * Отображение web-страницы банка
         */
        Logger.i("Open web view");
        String url = null;
        MenuItem menuItem = baseController.getMenuItem();
        // When several redirect entries are present, the last one wins. None on a failed payment.
        for (InputElement element : addData != null ? addData : Collections.<InputElement>emptyList()) {
            if ("simplecc-redirect-url".equals(element.getKey())) {
                url = element.getValue();
            }
        }

        // The web view goes into fragment_content by default, or into realtabcontent when a
        // "menu_pager" fragment is present. A separate activity is started only on a non-laptop
        // layout without that pager. Otherwise this fragment is detached and replaced on the back
        // stack, so Back returns to the form.
        if (url != null) {
            String closeUrl = menuItem.getServicePropertie(CLOSE_3DS_VIEW_URL);
            android.support.v4.app.FragmentManager fm = getBaseFragmentActivity().getSupportFragmentManager();
            int resId;
            resId = R.id.fragment_content;
            if (fm.findFragmentByTag("menu_pager") != null) {
                resId = R.id.realtabcontent;
            }

            if (!getBaseFragmentActivity().isLaptop() && R.id.realtabcontent != resId) {
                getActivity().startActivity(Bank3DsWebViewActivity.buildIntent(getActivity(), url, closeUrl));
            } else {
                FragmentManager manager = getBaseFragmentActivity().getSupportFragmentManager();

                manager.beginTransaction()
                        .detach(this)
                        .replace(resId, Bank3DsWebViewFragment.newInstance(url, closeUrl))
                        .addToBackStack(null)
                        .commit();
            }
        } else {
            // Without a redirect URL the user gets a non-cancelable error dialog, and its only
            // button calls onClick below.
            DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
            builder.setCancelable(false)
                    .setMessage(R.string.task_get_pay_data_error)
                    .setPositiveButton(android.R.string.yes, this);
            builder.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        goToMainScreen();
    }

    @Override
    public String getSumIn() {
        return sumOutEditText.getText().toString();
    }

    /**
     * Returns 0 when no point is selected, which makes the controller's ticket prefix 10000 and
     * its itemCode "0".
     */
    @Override
    public int getPointId() {
        return getApplication().getReferences().getPoint() != null
                ? getApplication().getReferences().getPoint().getId() : 0;
    }

    @Override
    public Locale getLocale() {
        return getApplication().getResources().getConfiguration().locale;
    }
}
