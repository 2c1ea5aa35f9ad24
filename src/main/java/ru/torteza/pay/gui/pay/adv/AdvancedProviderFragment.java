/*
 * Hosts a scenario-driven payment form. When the view is created it builds an
 * AdvancedProviderController from the fragment arguments and shows the scenario's start screen. If
 * any step inside the try block throws, it shows an error layout instead. The controller calls
 * back through IAdvancedProviderView to switch between a scenario Screen placed in the content
 * container and the built-in sum-entry block. The navigable field tracks whichever one is active,
 * and back, home and process are routed to its prev, exit and next. Task progress and errors
 * reported through the local adapter listener drive the progress dialog and the menu items'
 * visibility.
 */
package ru.torteza.pay.gui.pay.adv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.TransactionSum;
import ru.torteza.input.model.advanced.actions.hdw.HardwareException;
import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.pay.BaseProviderFragment;
import ru.torteza.pay.gui.pay.adv.screen.Navigable;
import ru.torteza.pay.gui.pay.adv.screen.Screen;
import ru.torteza.pay.util.Utils;

import slat.model.PaymentModulesConsts;

public class AdvancedProviderFragment extends BaseProviderFragment implements IAdvancedProviderView {

    /**
     * Owns the scenario state, the min and max sums, the pay items and the card reader. The reader
     * is released in onDestroyView.
     */
    private AdvancedProviderController advancedController;
    private LocalTaskAdapterListener taskAdapterListener;

    private LinearLayout content;
    private View sumView;

    /**
     * The active step: the current scenario Screen, or a SumNavigable set by showPayScreen. It is
     * null until one of them is shown, which process reports as a screen error.
     */
    private Navigable navigable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        super.onCreate(savedInstanceState);

        // Built outside the try, so it exists for onDestroyView even when scenario parsing below
        // fails.
        advancedController = new AdvancedProviderController(this, savedInstanceState, getArguments(), baseController);
        taskAdapterListener = new LocalTaskAdapterListener();

        View rootView;
        try {
            advancedController.initAdvancedForm(getArguments());

            rootView = inflater.inflate(R.layout.activity_adv_provider, container, false);

            afterSetContent(rootView);

            content = (LinearLayout) rootView.findViewById(R.id.prov_adv_linear);

            sumView = rootView.findViewById(R.id.prov_adv_sums);
            // Starts with the scenario content at full weight and the sum block collapsed.
            showSumScreen(false);

            advancedController.showScreenSafe(advancedController.getStartScreen());
        } catch (Exception ex) {
            Logger.e("Error on parse scenario", ex);
            // Marking the error also hides the add-payment action, because isShowAddPayment
            // returns the negation of this flag.
            baseController.setError(true);
            setError("scenario", ex.getMessage(), baseController.getMenuItem());

            rootView = inflater.inflate(R.layout.activity_adv_provider_error, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Released before super so the reader is freed while the fragment's state is still intact.
        advancedController.releaseCardReader();
        super.onDestroyView();
    }

    public void onBackPressed() {
        Logger.i("Back pressed");

        if (navigable != null) {
            navigable.prev();
        } else {
            // With no active screen, back behaves as on the sum step: the controller re-shows its
            // current screen id.
            new SumNavigable().prev();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (navigable != null) {
                    navigable.exit();
                } else {
                    // With no active screen, home falls back to exitToActions through a temporary
                    // SumNavigable.
                    new SumNavigable().exit();
                }
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }

        return b;
    }

    @Override
    public void process(View view) {
        if (navigable != null) {
            navigable.next();
        } else {
            // Reached when Next is pressed before any screen has been shown.
            DialogHelper.show((BaseFragmentActivity)getActivity(), getString(R.string.screen_error));
            Logger.e("Screen is not exist");
        }
    }

    @Override
    public TaskAdapter.TaskAdapterListener getTaskAdapterListener() {
        return taskAdapterListener;
    }

    @Override
    public boolean isShowAddPayment() {
        return !baseController.isError();
    }

    @Override
    public void showProgress(boolean show) {

        // A detached fragment has no activity, so there is no dialog or menu to update.
        if (getActivity() == null) return;

        if (getActivity().getApplication() != null) {
            if (show) {
                if (!getBaseFragmentActivity().getProgressDialog().isShowing())
                    getBaseFragmentActivity().getProgressDialog().show();
            } else {
                getBaseFragmentActivity().getProgressDialog().dismiss();
            }
        }

        // Next is visible only while idle and when the active step wants it. For example,
        // show=true hides it whatever isShowNext returns.
        if (getNextItem() != null && navigable != null) {
            getNextItem().setVisible(!show && navigable.isShowNext());
        }

        if(getInfoItem() != null) {
            getInfoItem().setVisible(!show);
        }
    }

    @Override
    public void showError(String error) {
        // An empty message is the signal from onNullResult that the card was not identified, so
        // the localized text is shown instead.
        if("".equals(error)) {
            DialogHelper.show((BaseFragmentActivity)getActivity(), getString(R.string.task_card_unidentified));
        } else {
            DialogHelper.show((BaseFragmentActivity)getActivity(), error);
        }
    }

    @Override
    public void exit() {
        // Requires a screen to have been shown, since navigable is dereferenced without a null
        // check.
        navigable.exit();
    }

    @Override
    public void showPayScreen(TransactionSum min, TransactionSum max, TransactionSum ts) {
        // Makes the sum step active, so Next runs SumNavigable.next and its sum validation.
        navigable = new SumNavigable();

        if (getNextItem() != null) {
            getNextItem().setVisible(true);
        }

        // A fixed sum goes into the provider-currency field when the menu item has a non-empty
        // currency, otherwise into the out field. All three fields are then locked, so the user
        // cannot change it.
        if (ts != null) {
            if(baseController.getMenuItem().getCurrency() != null
                    && ! "".equals(baseController.getMenuItem().getCurrency())) {
                sumProvEditText.setText(Utils.formatSum(ts.getSum()));
            } else {
                sumOutEditText.setText(Utils.formatSum(ts.getSum()));
            }
            sumOutEditText.setEnabled(false);
            sumInEditText.setEnabled(false);
            sumProvEditText.setEnabled(false);
        } else {
            // Without a fixed sum, the out field is prefilled with the minimum or left blank, and
            // every field stays editable.
            if(min != null ) {
                sumOutEditText.setText(Utils.formatSum(min.getSum()));
            } else {
                sumOutEditText.setText("");
            }
            sumOutEditText.setEnabled(true);
            sumInEditText.setEnabled(true);
            sumProvEditText.setEnabled(true);
        }

        showSumScreen(true);
    }

    @Override
    public void showOtherScreen(Screen screen) {
        // Collapses the sum block and removes the previous screen's views before adding the new
        // screen and making it the active step.
        showSumScreen(false);
        content.removeAllViews();
        content.addView(screen.getView());
        navigable = screen;

        // Hiding the progress also recomputes Next visibility from the new screen's isShowNext.
        showProgress(false);
    }

    /**
     * Splits the vertical space by layout weight between content and sumView, each with height 0.
     * Hiding gives content 100 and sums 0. Showing with no payment module reverses that. With
     * TOP_UP_FORM_CC, content keeps full weight and shows the controller's TopUpFromCC screen
     * while the out sum is set to "0". Any other module leaves the layout unchanged.
     */
    private void showSumScreen(boolean show) {
        if (show) {
            if(baseController.getMenuItem().getPaymentModule() == null) {
                Logger.i("Use default payment module");
                content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                sumView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100));
            } else if(PaymentModulesConsts.TOP_UP_FORM_CC.toString().equals(baseController.getMenuItem().getPaymentModule())){
                Logger.i("Use payment module: TopUpFromCC");
                content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100));
                sumView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                sumOutEditText.setText("0");
                content.removeAllViews();
                content.addView(advancedController.getTopUpFromCCScreen().getView());
            }
        } else {
            content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100));
            sumView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
        }
    }

    @Override
    public void finishPayment(List<InputElement> addData, boolean success, long rowId, boolean finish) {
        // Hands counting and receipt printing to the base controller, using only rowId and finish.
        baseController.increaseCounterAndPrintCheck(rowId, finish);
    }

    /**
     * Receives task lifecycle events and mirrors them in the progress dialog and in error dialogs.
     */
    private class LocalTaskAdapterListener implements TaskAdapter.TaskAdapterListener {
        @Override
        public void onStart() {
            if (getActivity() != null) {
                showProgress(true);
            }
        }

        @Override
        public void onError(Exception ex) {
            Logger.e("TaskAdapter Упс...", ex);

            showProgress(false);

            // Every error is logged, but only HardwareException messages are shown to the user.
            if(ex instanceof HardwareException) {
                showError(ex.getMessage());
            }
        }

        @Override
        public void onNullResult() {
            showProgress(false);
            // An empty result produces the unidentified-card dialog only when the card reader is
            // enabled.
            if(isCardReagerEnabled()) {
                showError("");
            }
        }

        @Override
        public void onResult(Object result) {
            if (getActivity() != null) {
                showProgress(false);
            }
        }
    }

    /**
     * Navigation for the built-in sum-entry step: Next validates the sums and pays, back re-shows
     * the controller's current screen, and home leaves to the actions.
     */
    private class SumNavigable implements Navigable {
        @Override
        public boolean isShowNext() {
            return true;
        }

        @Override
        public void next() {
            // -1 is passed for any bound the controller lacks. For example, a minimum of 100 with
            // no maximum gives checkSums(100, -1).
            int min = -1;
            int max = -1;
            if (advancedController.getMin() != null) {
                min = advancedController.getMin().getSum();
            }

            if (advancedController.getMax() != null) {
                max = advancedController.getMax().getSum();
            }

            // A non-null result is the view to focus, and the payment is not started.
            View error = checkSums(min, max);
            if (error != null) {
                Logger.i("Errors found");
                error.requestFocus();
            } else {
                Logger.i("Data ok, process payment");

                List<InputElement> items = advancedController.getPayItems();

                Logger.i("Items: " + items);

                // processing type 0 means online
                if (baseController.getMenuItem().getProcType() == ONLINE) {
                    // The two branches differ only in the boolean passed to processPayment.
                    Logger.i("PROCESSING type: online");
                    processPayment(items, "", true);
                } else {
                    Logger.i("PROCESSING type: offline");
                    processPayment(items, "", false);
                }
            }
        }

        @Override
        public void prev() {
            // Re-shows the scenario screen the controller holds as current, which replaces the sum
            // step.
            advancedController.showScreenSafe(advancedController.getCurrentId());
        }

        @Override
        public void exit() {
            exitToActions();
        }
    }
}
