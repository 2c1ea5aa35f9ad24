/*
 * Shows the replenishment form: a type spinner, sum and comment fields, and an overdraft date
 * picker inside a layout that can be hidden. Every user edit is passed to ReplenishmentController
 * through text watchers, the spinner listener and the date listener. The controller answers
 * through the IReplenishmentView methods here: it fills the widgets, shows or hides the overdraft
 * layout, shows progress and sets the sum error. onCreateView builds the controller from the
 * fragment arguments and the saved state, before any widget is wired to it. onSaveInstanceState
 * lets the controller write the model out so the form survives recreation.
 */
package ru.torteza.pay.gui.remittance.replenish_list.replenish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Date;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.common.components.DateEdit;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 * Фрагмент отвечает за выбор и задание типа, суммы, коментария пополнения и дату окончания пополнения (если задание планового)
 * (пополнения). Взаимодействие с пользователем ограничивается представлением. Вся бизнес логика фрагмента
 * вынесена в класс-контроллер ReplenishmentController
 */
public class ReplenishmentFragment extends BaseFragment implements IReplenishmentView {

    /**
     * This is the host activity cast to BaseFragmentActivity. The progress dialog, the menu
     * inflater and the spinner's themed context all come from it.
     */
    private BaseFragmentActivity baseFragmentActivity; //Initialize on onCreateView

    //UI component
    private transient Spinner legalListSpinner; //Initialize on onCreateView method
    private transient EditText replenishmentSum; //Initialize on onCreateView method
    private transient EditText replenishmentComment; // Initialize on onCreateView method
    private transient DateEdit overdraftDatePicker; // Initialize on onCreateView method
    private transient LinearLayout overdraftSettingLayout; // Initialize on onCreateView method

    /**
     * This field stays null until the options menu is created, which is why showProgress checks it
     * before use.
     */
    private MenuItem executeButton; //Initialize on onCreateOptionsMenu method
    private ReplenishmentController controller; //Initialize on onCreateView method

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_replenishment, container, false);

        baseFragmentActivity = (BaseFragmentActivity) getActivity();
        controller = new ReplenishmentController(getArguments(), savedInstanceState, this);

        //init UI component
        overdraftSettingLayout = (LinearLayout) view.findViewById(R.id.overdraft_setting);

        legalListSpinner = (Spinner) view.findViewById(R.id.replenishment_name);

        replenishmentSum = (EditText) view.findViewById(R.id.replenishment_sum);
        // Each LocalWatcher carries the id of its field, so one class can route text into the
        // matching model field.
        replenishmentSum.addTextChangedListener(new LocalWatcher(R.id.replenishment_sum));

        replenishmentComment = (EditText) view.findViewById(R.id.replenishment_comment);
        replenishmentComment.addTextChangedListener(new LocalWatcher(R.id.replenishment_comment));

        overdraftDatePicker = (DateEdit) view.findViewById(R.id.overdraft_date_picker);
        // The controller implements DateEdit.DateSelectListener, so a picked date goes straight
        // into the model's overdraft date.
        overdraftDatePicker.setDateSelectListener(controller);

        //init UI component
        legalListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is zero-based and the controller stores position + 1. For example,
                // position 1 becomes type 2, which makes the overdraft layout VISIBLE, while
                // position 0 becomes type 1 and hides it.
                controller.updateReplenishmentType(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        ArrayAdapter<String> listAdapter =
                new ArrayAdapter<String>(baseFragmentActivity.getActivityActionBar().getThemedContext(),
                        R.layout.spinner_item, getResources().getStringArray(R.array.replenishment_type));
        legalListSpinner.setAdapter(listAdapter);

        // This runs last because it writes into the widgets found above. It sets the date picker
        // range, the spinner selection (stored type minus one), the comment and the sum. The
        // setText calls fire the watchers, so the model then holds the same text the fields show.
        controller.initView();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The controller puts the model into outState under "item" before the base class saves its
        // own state.
        controller.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The send item is kept in a field so showProgress can hide it while a request is running.
        baseFragmentActivity.getMenuInflater().inflate(R.menu.replenishment, menu);
        executeButton = menu.findItem(R.id.action_replenishment);
    }

    @Override
    public void hideKeyboard() {
        Activity parentActivity = getBaseFragmentActivity();
        // Each link from the activity to the decor view is checked, so nothing is done when the
        // fragment has no activity or window.
        if (parentActivity != null && parentActivity.getWindow() != null && parentActivity.getWindow().getDecorView() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(parentActivity.
                    getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void updateOverdraftLayoutVisible(int visible) {
        overdraftSettingLayout.setVisibility(visible);
    }

    @Override
    public void initDatePicker(Date currentDate, Date minDate, Date maxDate, String initType) {
        overdraftDatePicker.init(currentDate, minDate, maxDate, initType);
    }

    @Override
    public void initView(int replenishmentType, String comment, String sum) {
        legalListSpinner.setSelection(replenishmentType);
        replenishmentComment.setText(comment);
        replenishmentSum.setText(sum);
    }

    @Override
    public void showProgress(boolean visible) {
        // The progress dialog and the send action are opposites: while visible is true the dialog
        // shows and the menu item is hidden.
        if (visible) {
            baseFragmentActivity.getProgressDialog().show();
        } else {
            baseFragmentActivity.getProgressDialog().dismiss();
        }

        if (executeButton != null) {
            executeButton.setVisible(!visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Home and the send action are handled here and report true. Any other item goes to the
        // base class.
        if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        } else if (item.getItemId() == R.id.action_replenishment) {
            controller.sendReplenishment();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void setReplenishmentSumError(String textError) {
        // The controller uses this both when the sum text fails to parse and when the server
        // returns error code 13.
        replenishmentSum.setError(textError);
    }

    @Override
    public boolean isFragmentAdded() {
        // The controller's task listener checks this before every UI update, so a result that
        // arrives after the fragment is detached changes nothing.
        return isAdded();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title and base menu are set again on every resume, not only on creation.
        initBaseMenu(false, getString(R.string.replenishment_title), null, null);
    }

    /**
     * Перехватчик УИ компонентов. Уведомляет контроллер о залитии актуальной информации
     */
    private class LocalWatcher implements TextWatcher {
        private int viewId;

        LocalWatcher(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The comment field updates the model's comment and the sum field updates its sum.
            // Text from any other id is ignored.
            if (viewId == R.id.replenishment_comment) {
                controller.updateComment(s.toString());
            } else if (viewId  == R.id.replenishment_sum) {
                controller.updateSum(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {}
    }

}
