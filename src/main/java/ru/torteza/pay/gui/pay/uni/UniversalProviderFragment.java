/*
 * Hosts a universal provider form inside a scroll view and drives payment for it. On creation it
 * builds a controller, loads the menu item's form, sets default selector items and lays the fields
 * out, while the controller calls back through IUniversalProviderView to add views and components.
 * Selecting an item may set a fixed sum and, when nested fields change, rebuilds the layout.
 * process validates sums and components, collects their values and hands them to processPayment as
 * online or offline.
 */
package ru.torteza.pay.gui.pay.uni;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.LinkedList;
import java.util.List;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.pay.BaseProviderFragment;
import ru.torteza.pay.gui.pay.ExtendedSumInputFilter;
import ru.torteza.pay.gui.pay.SumInputFilter;
import ru.torteza.pay.gui.pay.common.Component;
import ru.torteza.pay.gui.pay.common.SelectorListener;
import ru.torteza.pay.util.Utils;

import slat.model.MenuItem;

public class UniversalProviderFragment extends BaseProviderFragment implements IUniversalProviderView,
        SelectorListener {
    private static final String SEQUENCE = "#sequence";

    /**
     * Tag passed to setError when the form cannot be loaded.
     */
    private static final String FORMSTR = "form";


    protected UniversalProviderController controller;
    /**
     * Components in layout order, filled by the controller during refill; process validates them
     * and reads their values.
     */
    protected LinkedList<Component> components = new LinkedList<Component>();
    protected ScrollView scrollView;
    protected LinearLayout ll;
    private View fragmentView;

    /**
     * Receives the message posted by onSelect and rebuilds the layout.
     */
    private Handler handler = new LocalHandler();

    @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {


      super.onCreateView(inflater, container, savedInstanceState);
      // The controller is created first so that any model saved in the bundle is restored before
      // the form is loaded.
      controller = new UniversalProviderController(savedInstanceState, this);
      MenuItem mi = null;
      try {
          mi = baseController.getMenuItem();
          controller.initUniversalForm(mi, getBaseApplication().getFormStore());
          fragmentView = inflater.inflate(R.layout.fragment_uni_provider, container, false);
          // Default selector items must be stored before refill, because laying out a selector
          // reads its current item from the model.
          initSelectors();
          scrollView = (ScrollView) fragmentView.findViewById(R.id.prov_uni_scroll);
          refill();
          return fragmentView;
      }catch (Exception ex){
          Logger.e("ERROR on parse form", ex);
          baseController.setError(true);
          setError(FORMSTR, ex.getMessage(), mi);
          return inflater.inflate(R.layout.activity_uni_provider_error, container, false);
      }
    }


    /**
     * Replaces the scroll view's content with a fresh vertical layout and lets the controller add
     * all field views into it through addView. It then appends the sums block below the fields and
     * updates the sum fields.
     */
    protected void refill() {
        ll = new LinearLayout(getActivity());

        ll.setOrientation(LinearLayout.VERTICAL);
        scrollView.removeAllViews();
        scrollView.addView(ll);
        controller.refill(getBaseFragmentActivity(), this);
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_sums, null, false);
        ll.addView(layout);
        afterSetContent(fragmentView);
        updateSum();
    }

    @Override
    public void addComponent(Component cmp) {
        components.add(cmp);
    }

    @Override
    public void resetComponent() {
        // A new list is made rather than clearing the old one, so the previous components are
        // simply dropped.
        components = new LinkedList<Component>();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.onSaveInstanceState(outState);
    }

    @Override
    public void addView(View newView) {
        ll.addView(newView);
    }

    /**
     * checkSums yields the view to focus when a sum is wrong. Components are validated from last
     * to first, so each failure overwrites focus and the topmost invalid field wins; with three
     * components where the first and third fail, focus ends on the first. Values are collected
     * only when nothing failed.
     */
    @Override
    public void process(View v) {
        if (!baseController.isError()) {
            View focus = checkSums(-1, -1);

            for (int i = components.size()-1; i >= 0; i--) {
                Component cmp = components.get(i);
                if (cmp != null && !cmp.validate()) {
                    focus = cmp.getView();
                    Logger.i("focus = " + focus);
                }
            }


            if (focus != null) {
                Logger.e("Errors found " + focus);
                focus.requestFocus();
            } else {
                Logger.i("Data ok, process payment");
                List<InputElement> inputElements = new LinkedList<InputElement>();
                for(Component comp : components) {
                    inputElements.addAll(comp.extractValue().values());
                }

                // The menu item's processing type decides whether the payment is processed online
                // or offline.
                if (baseController.getMenuItem().getProcType() == ONLINE) {
                    Logger.i("PROCESSING type: online");
                    processPayment(inputElements, "", true);

                } else {
                    Logger.i("PROCESSING type: offline");
                    processPayment(inputElements, "", false);
                }

            }
        }
    }

    /**
     * Stores a fixed sum when the item carries data, then records the choice. A full rebuild is
     * queued through the handler only when the item actually changes and either the old or the new
     * item has nested fields; otherwise only the sum fields are updated.
     */
    @Override
    public void onSelect(SelectorField sf, SelectorItem si) {
        Logger.i("Process select, sf: " + sf.getId() + "->" + si);
        if (si.getData() != null){
            controller.updateSum(si.getData().getSum());
        }
        SelectorItem val = controller.putItem(sf, si);
        if(!val.equals(si)
                &&(UniversalProviderController.getSubSequence(val) != null
                || UniversalProviderController.getSubSequence(si)!= null)){
            Logger.i("Change selector item");
            handler.sendMessage(new Message());
        } else {
            updateSum();
        }
    }

    @Override
    public boolean isShowAddPayment() {
        return !baseController.isError();
    }

    protected void initSelectors() {
        controller.initSelectors();
    }

    @Override
    public void finishPayment(List<InputElement> addData, boolean success, long rowId, boolean finish) {
        baseController.increaseCounterAndPrintCheck(rowId, finish);
    }

    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message m) {
            refill();
        }
    }

    /**
     * With a fixed sum, the sum is written into the provider sum field when the menu item has a
     * non-empty currency, or into the out-sum field otherwise, and all three sum fields are
     * locked. Without a fixed sum they are left editable.
     */
    protected void updateSum() {
        if (controller.getSum() != null) {
            if(XmlParser.getSumField() != null){
                sumOutEditText.setFilters(new InputFilter[] {new SumInputFilter(), new ExtendedSumInputFilter(XmlParser.getSumField())});
            }
            if(baseController.getMenuItem().getCurrency() != null
                    && !"".equals(baseController.getMenuItem().getCurrency())){
                sumProvEditText.setText(Utils.formatSum(controller.getSum().getSum()));
            } else {
                sumOutEditText.setText(Utils.formatSum(controller.getSum().getSum()));
            }
                sumOutEditText.setEnabled(false);
                sumInEditText.setEnabled(false);
                sumProvEditText.setEnabled(false);
        } else {
            sumOutEditText.setEnabled(true);
            sumInEditText.setEnabled(true);
            sumProvEditText.setEnabled(true);

        }
        Logger.i("sumInEditText = " + sumInEditText.getText() + "; sumOutEditText = " +
                sumOutEditText.getText() + "; sumCommEditText = " + sumCommEditText.getText() + "; sumProvEditText = " +
                sumProvEditText.getText());
    }
}
