/*
 * Base screen for paying a service provider. It wires the linked amount fields, the print checkbox
 * and the options menu, and hands state and payment logic to a BaseProviderController, which calls
 * back through IBaseProviderView. onCreateView creates the controller from the arguments and saved
 * state but returns null, so a subclass supplies the view and then calls afterSetContent to bind
 * the fields. The options menu is switched on in onResume and off in onPause, and the menu items
 * exist only after onCreateOptionsMenu.
 */
package ru.torteza.pay.gui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.device.card_reader.SmartCardHandlerImpl;
import ru.torteza.pay.device.printer.PrinterManager;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.common.EntryActivity;
import ru.torteza.pay.gui.common.ServiceDetailsActivity;
import ru.torteza.pay.gui.common.ServiceDetailsFragment;
import ru.torteza.pay.util.Utils;

public abstract class BaseProviderFragment extends BaseFragment implements IBaseProviderView{

    protected BaseProviderController baseController;

    protected final static int ONLINE = 0;
    /**
     * Поле ввода суммы пополнения
     */
    protected EditText sumInEditText;
    /**
     * Output, commission and provider-amount fields; they are null until afterSetContent binds
     * them.
     */
    protected EditText sumOutEditText, sumCommEditText, sumProvEditText;
    protected CheckBox isPrint;
    protected MenuItem infoItem;
    protected MenuItem nextItem;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((BaseFragmentActivity) getActivity()).getActivityActionBar().setDisplayHomeAsUpEnabled(true);
        // A new controller is built on every onCreateView and restored from savedInstanceState
        // when one is given.
        baseController = new BaseProviderController(getArguments(), savedInstanceState, BaseProviderFragment.this);
        baseController.changeMenuItemLocale(getBaseApplication().getAppLocale().getLanguage());
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is the localized service name when the controller has one, and the generic
        // payment title otherwise.
        if (baseController.getLocalizedMenuItemName() != null)
            getActivity().setTitle(baseController.getLocalizedMenuItemName());
        else
            getActivity().setTitle(getString(R.string.pay_service));
        // Enabled here and disabled in onPause, so the provider menu appears only while the
        // fragment is resumed.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller writes its own state into the same bundle, so the next onCreateView can
        // rebuild it.
        baseController.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        setHasOptionsMenu(false);
    }

    protected void setError(String element, String error, slat.model.MenuItem item) {
        baseController.setError(element, error, item);
    }

    public boolean isCardReagerEnabled() {
        return baseController.isCardReagerEnabled();
    }

    public void setCardReagerEnabled(boolean cardReagerEnabled) {
        baseController.setCardReagerEnabled(cardReagerEnabled);
    }

    public SmartCardHandlerImpl getSmartCardHandlerBase() {
        return baseController.getSmartCardHandler();
    }

    public void setSmartCardHandler(SmartCardHandlerImpl smartCardHandler) {
        baseController.setSmartCardHandler(smartCardHandler);
    }

    protected void afterSetContent(View fragmentView) {

        // Takes the freshly inflated view when it is passed in, because getView() is not yet set
        // while onCreateView is still running.
        View view = fragmentView == null ? getView() : fragmentView;

        sumInEditText = (EditText) view.findViewById(R.id.prov_sum_input);
        sumOutEditText = (EditText) view.findViewById(R.id.prov_sum_output);
        sumCommEditText = (EditText) view.findViewById(R.id.prov_sum_comm);
        sumProvEditText = (EditText) view.findViewById(R.id.prov_sum_prov);
        View sumProviderLayout = view.findViewById(R.id.prov_layout_prov_sum);


        // The local currency comes from the app locale; e.g. a locale with country RU gives "RUB".
        // Currency.getInstance throws IllegalArgumentException for a locale without a country.
        baseController.setLocalCurrency(Currency.getInstance(getApplication().getAppLocale()).getCurrencyCode());

        // The provider-sum row is shown only for a service whose currency differs from the local
        // one. showCurrencyLabel also relabels the fields and refreshes the ratio, so it must run
        // after setLocalCurrency.
        if (baseController.getMenuItem() != null && showCurrencyLabel(view, baseController.getMenuItem())) {
            sumProviderLayout.setVisibility(View.VISIBLE);
        }else {
            sumProviderLayout.setVisibility(View.GONE);
        }
        if (baseController.getMenuItem() != null) {

            final slat.model.MenuItem menuItem = baseController.getMenuItem();
            // The ratio is read after showCurrencyLabel, which may have just updated it through
            // the controller.
            final float ratio = baseController.getRatio();

            // Each watcher gets the other fields, the service commission and the ratio, so editing
            // one amount can recompute the others.
            SumInTextWatcher sitw = new SumInTextWatcher(sumOutEditText, sumCommEditText, sumProvEditText, menuItem.getCommission(), ratio);
            SumOutTextWatcher sotw = new SumOutTextWatcher(getActivity(), sumInEditText, sumCommEditText, sumProvEditText, menuItem.getCommission(), ratio);
            SumProvTextWatcher sptw = new SumProvTextWatcher(getActivity(), sumInEditText, sumOutEditText, sumCommEditText, menuItem.getCommission(), ratio);

            // Each watcher holds references to the other two, and these can only be set once all
            // three exist.
            sitw.setSumOutAndSumProv(sotw,sptw);
            sotw.setSumInAndSumProv(sitw,sptw);
            sptw.setSumInAndSumOut(sitw, sotw);

            // The three editable amount fields share the same filter; the commission field gets
            // none.
            sumInEditText.setFilters(new InputFilter[]{new SumInputFilter()});
            sumOutEditText.setFilters(new InputFilter[]{new SumInputFilter()});
            sumProvEditText.setFilters(new InputFilter[]{new SumInputFilter()});

            sumInEditText.addTextChangedListener(sitw);
            sumOutEditText.addTextChangedListener(sotw);
            sumProvEditText.addTextChangedListener(sptw);

            // A fixed-amount service has a positive min equal to max, e.g. 500 and 500. It presets
            // the output sum and locks the input and output fields. The watchers are already
            // attached, so setText reaches the output watcher.
            if (menuItem.getMin() > 0 && menuItem.getMin() == menuItem.getMax()) {
                sumOutEditText.setText(Utils.formatSum(menuItem.getMin()));
                sumOutEditText.setEnabled(false);
                sumInEditText.setEnabled(false);
            }


            // The print checkbox is bound only when a menu item exists; otherwise isPrint stays
            // null.
            printerConfig(view);

        }
    }

    protected void printerConfig(View view){
        isPrint = (CheckBox) view.findViewById(R.id.prov_print);
        // With a dummy printer the checkbox is hidden and gets no listener.
        if (PrinterManager.getInstance().currentPrinterIsDummy((BaseFragmentActivity) getActivity())) {
            isPrint.setVisibility(View.GONE);
        } else {
            isPrint.setVisibility(View.VISIBLE);
            // The initial state comes from the stored "to_print" preference (default false), and
            // later changes are saved back through the controller.
            isPrint.setChecked(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("to_print", false));
            isPrint.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    baseController.saveToPrint(isChecked);
                }
            });
        }
    }

    private boolean showCurrencyLabel(View fragmentView, slat.model.MenuItem menuItem) {

        String miCurrency = menuItem.getCurrency();
        String localCurrency = baseController.getLocalCurrency();

        // Labels change only when the service currency is non-empty and differs from the local
        // one. E.g. service "USD" and local "RUB": the provider label gets " (USD)" and the other
        // three get " (RUB)".
        if (miCurrency != null && !TextUtils.isEmpty(miCurrency) && !miCurrency.equals(localCurrency)) {
            Logger.i("Service currency: " + menuItem.getCurrency());

            TextView sumProvTextView = (TextView) fragmentView.findViewById(R.id.prov_sum_prov_text);
            TextView sumInTextView = (TextView) fragmentView.findViewById(R.id.prov_sum_in_text);
            TextView sumOutTextView = (TextView) fragmentView.findViewById(R.id.prov_sum_out_text);
            TextView sumCommTextView = (TextView) fragmentView.findViewById(R.id.prov_sum_comm_text);

            // The suffix is appended to the label's current text.
            sumProvTextView.setText(sumProvTextView.getText() + " (" + menuItem.getCurrency() + ")");
            sumInTextView.setText(sumInTextView.getText() + " (" + localCurrency + ")");
            sumOutTextView.setText(sumOutTextView.getText() + " (" + localCurrency + ")");
            sumCommTextView.setText(sumCommTextView.getText() + " (" + localCurrency + ")");
            baseController.updateCurrencyRatio();

            return true;
        }

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // The menu is cleared and rebuilt from the provider menu each time, and both items are
            // then cached for later show and hide calls.
            menu.clear();
            inflater.inflate(R.menu.provider, menu);
            infoItem = menu.findItem(R.id.action_show_service_info);
            nextItem = menu.findItem(R.id.action_add_payment);
        }
        // The subclass decides whether the add-payment action is offered.
        if (!isShowAddPayment()) {
            nextItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) getActivity();
        if (item.getItemId() == R.id.action_add_payment) {

            // Add payment runs the subclass's process step with no originating view.
            process(null);

        } else if (item.getItemId() == R.id.action_show_service_info) {
            FragmentManager fm = getBaseFragmentActivity().getSupportFragmentManager();
            int resId = R.id.fragment_content;
            // When a "menu_pager" fragment exists, the details go into the tab content container
            // instead of the main content container.
            if (fm.findFragmentByTag("menu_pager") != null) {
                resId = R.id.realtabcontent;
            }


            // On a non-laptop screen outside the pager, details open as a separate activity.
            // Otherwise this fragment is detached and replaced in place, and the change is put on
            // the back stack so Back returns here.
            if (!baseFragmentActivity.isLaptop() && resId != R.id.realtabcontent) {
                Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
                intent.putExtra("item", baseController.getMenuItem());
                getActivity().startActivity(intent);
            } else {
                ServiceDetailsFragment serviceDetailsFragment = new ServiceDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", baseController.getMenuItem());
                serviceDetailsFragment.setArguments(bundle);
                baseFragmentActivity.getSupportFragmentManager()
                        .beginTransaction().detach(this).replace(resId, serviceDetailsFragment).addToBackStack(null).commit();
            }
        } else if (item.getItemId() == android.R.id.home) {
            // Up navigation outside the pager on a non-laptop screen restarts EntryActivity with
            // CLEAR_TOP, which closes the activities above it; in other cases it acts like Back.
            if (!baseFragmentActivity.isLaptop() && getFragmentManager().findFragmentByTag("menu_pager") == null) {
                Intent intent = new Intent(getActivity(), EntryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                baseFragmentActivity.onBackPressed();
            }
        }
        // Every selection still falls through to super, and its result is returned even for items
        // handled above.
        return super.onOptionsItemSelected(item);
    }

    protected void showInfoMenuItem(boolean show){
        if (infoItem != null)
            infoItem.setVisible(show);
    }

    protected void exitToActions() {
        // Returns to the entry screen, closing activities above it, and also finishes this
        // activity; exitToMenu only finishes.
        Intent intent = new Intent(getActivity(), EntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    protected void exitToMenu() {
        getActivity().finish();
    }

    protected View checkSums(int min, int max) {
        return baseController.checkSums(min, max, sumInEditText, sumOutEditText, sumProvEditText);
    }

    public abstract boolean isShowAddPayment();

    @Override
    public void hideMenuBtn() {
        // Needs the items cached by onCreateOptionsMenu, so it must not be called before the menu
        // is created.
        nextItem.setVisible(false);
        infoItem.setVisible(false);
    }

    protected void processPayment(List<InputElement> data, final String comment, boolean isOnline) {
        // Fails early with a message when afterSetContent has not bound the fields.
        if (sumInEditText == null) {
            throw new NullPointerException("SumIn is not set");
        }
        if (sumOutEditText == null) {
            throw new NullPointerException("SumOut is not set");
        }
        // The amounts are passed as raw field text, and the controller parses them.
        baseController.processPayment(data, comment, isOnline, getBaseFragmentActivity(),sumInEditText.getText().toString(), sumOutEditText.getText().toString(),sumProvEditText.getText().toString() );

    }

    protected boolean checkDoubleLastHalfHour(String s, int sum) {
        return baseController.checkDoubleLastHalfHour(s, sum);
    }

    protected MenuItem getInfoItem() {
        return infoItem;
    }

    protected MenuItem getNextItem() {
        return nextItem;
    }

    @Override
    public boolean printIsChecked() {
        // False when no checkbox was bound, e.g. there is no menu item or afterSetContent has not
        // run.
        return isPrint != null && isPrint.isChecked();
    }

    public abstract void process(View view);

    @Override
    public void activityCancel() {
        // A cancel from the controller returns to the entry screen.
        exitToActions();
    }

    protected void finishThisPayment(final List<InputElement> data, slat.model.MenuItem menuItem, int sumIn,
                                     int sumOut, int sumProv, final String comment, boolean isOnline,
                                     boolean isLastCheck) {
        baseController.finishThisPayment(data, menuItem, sumIn,sumOut, sumProv, comment, isOnline, isLastCheck);

    }

    protected ArrayList<View> getAllChildren(View v) {
        return baseController.getAllChildren(v);
    }
}
