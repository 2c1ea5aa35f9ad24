/*
 * Builds a screen of phone and amount rows. Each row is a masked phone field, an amount field and
 * a delete button, kept in three parallel layouts and in the parallel lists phoneList and sumList.
 * MultiMobileProviderController owns validation and state. The fragment asks it to check every row
 * before adding another row and before the add-payment menu action. On success the controller
 * builds the payments and calls back openConfirmScreen. The controller is created in onCreateView
 * after the lists exist, because its constructor immediately calls initView or fillView, and those
 * add rows.
 */
package ru.torteza.pay.gui.pay.mobileV2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.FloatingActionButton;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.edit.IFormatter;
import ru.torteza.pay.gui.edit.MaskFormatter;
import ru.torteza.pay.gui.edit.MaskedEditText;
import ru.torteza.pay.gui.pay.DigitalFilter;
import ru.torteza.pay.gui.pay.SumInputFilter;
import ru.torteza.pay.gui.pay.mobileV2.confirm.MultiMobileConfirmActivity;
import ru.torteza.pay.gui.pay.mobileV2.confirm.MultiMobileConfirmFragment;
import ru.torteza.pay.util.FragmentUtilsV2;

public class MobileProviderFragmentV2 extends BaseFragment implements IMultiMobileProviderView {

    /**
     * Row limit, also used as an id offset. Phone ids start at 5 and amount ids at 10, while
     * delete-button ids are row indexes 0 to 4, so for up to five rows the three ranges do not
     * overlap.
     */
    private static final int MAX_PHONE = 5;
    private LinearLayout.LayoutParams lEditParams;
    private FloatingActionButton addPhoneButton;
    private LinearLayout phonesLayout;
    private LinearLayout sumsLayout;
    private LinearLayout buttonsLayout;
    /**
     * sumList and phoneList are index-aligned: entry i of each belongs to screen row i. The
     * controller relies on this when it pairs them.
     */
    private List<EditText> sumList;
    private List<MaskedEditText> phoneList;
    private MultiMobileProviderController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_mobile_provider_v2, container, false);
        setHasOptionsMenu(true);

        phonesLayout = (LinearLayout) rootView.findViewById(R.id.phoneNumberLayout);
        sumsLayout = (LinearLayout) rootView.findViewById(R.id.sumsLayout);
        buttonsLayout = (LinearLayout) rootView.findViewById(R.id.delteLayout);
        addPhoneButton = (FloatingActionButton) rootView.findViewById(R.id.add_phone_number);
        addPhoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tryAddItem("", "");
            }
        });

        phoneList = new ArrayList<>();
        sumList = new ArrayList<>();

        lEditParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        controller = new MultiMobileProviderController(this, savedInstanceState);

        // ADJUST_PAN keeps the window size and pans it so the focused field stays visible. The
        // keyboard is then forced open for typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        return rootView;
    }

    /**
     * Adds a row only when every existing row passes the controller's checks. Otherwise the last
     * invalid field found takes focus and no row is added.
     */
    private void tryAddItem(String strPhone, String strSum) {
        View focus = controller.checkAttributes(phoneList, sumList);
        if (focus != null) {
            Logger.e("Errors found");
            focus.requestFocus();
        } else {
            addItemAndUpdateView(strPhone, strSum);
        }
    }

    private void addItemAndUpdateView(String strPhone, String strSum) {
        Logger.e("Add phone = " + strPhone + "; $ = " + strSum);
        // Without an attached activity no views can be created, so the call then does nothing.
        if (isAdded() && getActivity() != null) {
            MaskedEditText phone = new MaskedEditText(getActivity());
            IFormatter.MaskedEditTextParams params = new IFormatter.MaskedEditTextParams(9, true);
            IFormatter phoneFormatter = new MaskFormatter(params, getBaseApplication().getMaskPhone());
            InputFilter digitalFilter = new DigitalFilter();
            phone.setParams(phoneFormatter, new InputFilter[] { digitalFilter }, null);
            phone.setInputType(InputType.TYPE_CLASS_PHONE);
            phone.setEms(9);
            phone.setLayoutParams(lEditParams);
            // Ids are taken before the row is appended. For the third row sumList.size() is 2,
            // which gives phone id 7, amount id 12 and, after the append, delete id 2.
            phone.setId(sumList.size() + MAX_PHONE);
            if (!"".equals(strPhone)) {
                phone.setText(strPhone);
            } else {
                phone.setText("");
            }

            EditText sum = new EditText(getActivity());
            // The phone input type brings up a numeric keypad, and SumInputFilter decides which
            // characters an amount may contain.
            sum.setInputType(InputType.TYPE_CLASS_PHONE);
            sum.setEms(10);
            sum.setFilters(new InputFilter[] { new SumInputFilter() });
            sum.setLayoutParams(lEditParams);
            sum.setText(strSum);
            sum.setId(sumList.size() + 2 * MAX_PHONE);

            sumList.add(sum);
            phoneList.add(phone);

            Button del = new Button(getActivity());
            del.setBackgroundResource(android.R.drawable.ic_menu_delete);
            // The delete button's id is its row index. Deletion rebuilds every row, so the ids are
            // reassigned and stay equal to the indexes.
            del.setId(sumList.size() - 1);
            del.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The last remaining row cannot be deleted, so deleting never empties the
                    // screen.
                    if (sumList.size() > 1) {
                        // getId returns an int, so remove(int) removes the entry by index rather
                        // than by object.
                        sumList.remove(v.getId());
                        phoneList.remove(v.getId());
                        // All three layouts are cleared and rebuilt rather than patched, because
                        // otherwise the ids of later rows would no longer match their indexes.
                        phonesLayout.removeAllViews();
                        sumsLayout.removeAllViews();
                        buttonsLayout.removeAllViews();
                        // Surviving rows are collected in screen order, so every row keeps its
                        // own phone and sum.
                        List<String> localPhones = new ArrayList<String>();
                        List<String> localSums = new ArrayList<String>();
                        for (int i = 0; i < sumList.size(); i++) {
                            localPhones.add(phoneList.get(i).getValue());
                            localSums.add(sumList.get(i).getText().toString());
                        }
                        // Lists are emptied before re-adding because addItemAndUpdateView appends
                        // and derives ids from the list size.
                        phoneList.clear();
                        sumList.clear();
                        for (int i = 0; i < localPhones.size(); i++) {
                            addItemAndUpdateView(localPhones.get(i), localSums.get(i));
                        }
                    }
                }
            });

            sumsLayout.addView(sum);
            phonesLayout.addView(phone);
            buttonsLayout.addView(del);
            phone.requestFocus();

            // At five rows the add button is hidden and disabled. Deleting a row rebuilds through
            // this method and shows the button again.
            if (phoneList.size() >= MAX_PHONE) {
                addPhoneButton.setVisibility(View.GONE);
                addPhoneButton.setEnabled(false);
            } else {
                addPhoneButton.setVisibility(View.VISIBLE);
                addPhoneButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onPause() {
        hideKbt();
        onSaveInstanceState(new Bundle());
        super.onPause();
    }

    /**
     * Hides the keyboard for the focused view. With no activity or no focused view, the
     * NullPointerException is caught and only logged.
     */
    private void hideKbt() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getBaseFragmentActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            Logger.i("Cant hide kbt");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added elsewhere before inflating the provider menu, then hides its
        // service-info action.
        if (menu != null) {
            menu.clear();
            inflater.inflate(R.menu.provider, menu);
            menu.findItem(R.id.action_show_service_info).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean result = false;

        // The add-payment action runs validation and, if that passes, confirmation. Only this
        // action reports the event as handled; home navigates back but still returns false.
        if (item.getItemId() == R.id.action_add_payment) {
            process();
            result = true;
        } else if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        }

        return result;
    }

    /**
     * Inside the tabbed layout (when a "menu_pager" fragment is present), or when isLaptop is
     * true, confirmation replaces the content container as a fragment on the back stack. Otherwise
     * it starts MultiMobileConfirmActivity. Both receive the payments under the key
     * "MultiMobilePayments".
     */
    public void openConfirmScreen(MobilePayments payments) {
        BaseFragment nextFragment = null;
        Intent intent = null;
        @IdRes int resId = R.id.fragment_content;
        if (getBaseFragmentActivity().getSupportFragmentManager().findFragmentByTag("menu_pager") != null) {
            resId = R.id.realtabcontent;
        }

        if (getBaseFragmentActivity().isLaptop() || resId == R.id.realtabcontent) {
            nextFragment = new MultiMobileConfirmFragment();
        } else {
            intent = new Intent(getBaseFragmentActivity().getApplicationContext(), MultiMobileConfirmActivity.class);
        }

        if (intent != null) {
            intent.putExtra("MultiMobilePayments", payments);
            getBaseFragmentActivity().startActivity(intent);
        } else {
            Bundle args = new Bundle();
            args.putSerializable("MultiMobilePayments", payments);
            nextFragment.setArguments(args);
            getBaseFragmentActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(resId, nextFragment).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller saves its model, with the entered payments, under its own key, so a
        // recreated controller can restore the rows.
        controller.onSaveInstanceState(outState);
    }

    @Override
    public void fillView(Map<String, String> payments) {
        // Rows follow the map's iteration order, one row per distinct number. An empty map falls
        // back to a single blank row.
        if (!payments.isEmpty()) {
            for (Map.Entry<String, String> payment : payments.entrySet()) {
                addItemAndUpdateView(payment.getKey(), payment.getValue());
            }
        } else {
            initView();
        }
    }

    @Override
    public void initView() {
        // Add first item
        addItemAndUpdateView("", "");
    }

    //запускается проверка введеных номеров, если все ок, то открывается другое окно на подтверждение
    private void process() {
        // Runs the same checks as tryAddItem. The keyboard is hidden before the controller builds
        // the payments and opens confirmation.
        View focus = controller.checkAttributes(phoneList, sumList);
        if (focus != null) {
            Logger.e("Errors found");
            focus.requestFocus();
        } else {
            Logger.i("Data ok, process payments");
            hideKbt();
            controller.process(phoneList, sumList);
        }
    }
}
