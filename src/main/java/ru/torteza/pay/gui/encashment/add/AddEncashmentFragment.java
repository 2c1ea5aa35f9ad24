/*
 * Shows the form for a new encashment: a collected-amount field, a rest field, a print checkbox
 * and summary labels. On creation it reads the counter through the controller, cross-links the two
 * fields with paired text watchers, and pre-fills the collected field with the whole counter. The
 * send menu item runs validation and adds only when it passes. activityCansel returns to
 * EntryActivity.
 */
package ru.torteza.pay.gui.encashment.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.text.MessageFormat;

import ru.torteza.pay.R;
import ru.torteza.pay.device.printer.PrinterManager;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.common.EntryActivity;
import ru.torteza.pay.gui.encashment.EncashmentItem;
import ru.torteza.pay.gui.encashment.EncashmentTextWatcher;
import ru.torteza.pay.gui.pay.SumInputFilter;
import ru.torteza.pay.util.FragmentUtilsV2;

public class AddEncashmentFragment extends BaseFragment implements IAddEncashmentView {

    /**
     * Kept so that setText can find the labels after onCreateView returns.
     */
    private View newView;
    /**
     * The counter in hundredths, read once when the view is created and not refreshed afterwards.
     */
    private long money;
    private EditText collect;
    private EditText rest;
    private AddEncashmentController controller;
    private CheckBox doPrint;
    private EncashmentItem lastEncashment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        newView = inflater.inflate(R.layout.fragment_add_encashment, container, false);
        controller = new AddEncashmentController(this);
        money = controller.getPayCounter();

        collect = ((EditText) newView.findViewById(R.id.do_encashment));
        rest = ((EditText) newView.findViewById(R.id.rest));

        // Each watcher is built with the opposite field and the counter, then given the other
        // watcher. This cross-links the pair.
        EncashmentTextWatcher collectTextWatcher = new EncashmentTextWatcher(rest, money);
        EncashmentTextWatcher restTextWatcher = new EncashmentTextWatcher(collect, money);

        collectTextWatcher.setTextWatcher(restTextWatcher);
        restTextWatcher.setTextWatcher(collectTextWatcher);

        collect.addTextChangedListener(collectTextWatcher);
        // setFilters replaces any filters set in the layout with SumInputFilter alone.
        collect.setFilters(new InputFilter[]{new SumInputFilter()});
        rest.addTextChangedListener(restTextWatcher);
        rest.setFilters(new InputFilter[]{new SumInputFilter()});
        // Set after the watchers are attached, so they see this text. For example, 15000 becomes
        // "150.0".
        collect.setText(Double.toString(money / 100D));

        doPrint = ((CheckBox) newView.findViewById(R.id.print_check));

        // Must follow the lookup of doPrint, because updateView sets its visibility.
        updateView(money);

        return newView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initBaseMenu(false, getString(R.string.encashment_add), null, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.send_encashment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        } else if (item.getItemId() == R.id.action_send_encashment) {
            // addEncashment is only reached after a passing check, since it parses the fields
            // without catching errors.
            if (controller.checkEncashmentParams(collect, rest)) controller.addEncashment(collect, rest, doPrint);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The last-date and rest labels are filled only when a previous encashment exists. Otherwise
     * they keep their layout text. The parameter shadows the field.
     */
    private void updateView(long money) {
        lastEncashment = controller.getLastEncashmentItem();
        if (lastEncashment != null) {
            setText(R.id.last_date, R.string.encashment_created, lastEncashment.getDate());
            // Converts the stored hundredths for display: 2550 is shown as 25.5.
            setText(R.id.enter_rest, R.string.encashment_sum, lastEncashment.getRest() * 1.0 / 100D);

        }

        setText(R.id.collect, R.string.encashment_sum, money * 1.0 / 100D);
        // The checkbox is hidden for the dummy printer, which matches the controller, where a
        // dummy printer never prints.
        doPrint.setVisibility( PrinterManager.getInstance().currentPrinterIsDummy( (BaseFragmentActivity)getActivity() ) ? View.GONE : View.VISIBLE );
    }

    /**
     * Formats the resource string with data as argument {0}. It does nothing if the id is not in
     * this layout.
     */
    private void setText(int id, int stringId, Object data) {
        TextView textView = (TextView) newView.findViewById(id);
        String string = getString(stringId);
        if (textView != null && string != null) {
            textView.setText(MessageFormat.format(string, data));
        }

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing EntryActivity in the task.
     * The host activity is then finished as well.
     */
    @Override
    public void activityCansel() {
        Intent intent = new Intent(getActivity(), EntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

}
