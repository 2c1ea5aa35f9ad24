/*
 * Keeps a boolean per item in selection, in step with the items array. Taps in the dialog and
 * calls to setSelection change that array, and updateText then rebuilds the spinner's single row
 * as the joined names of the checked items. Only dialog taps apply the "all" rules and reach the
 * listener; changes made by code are not reported.
 */
package ru.torteza.pay.gui.common.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.pay.R;

/**
 * A spinner whose click opens a list with check boxes; it shows the checked names joined by
 * commas. With firstElementIsAll the first element means "all": checking it unchecks the others,
 * checking another unchecks it, and unchecking the last one checks it again. Each change is told
 * to the listener as the checked positions.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * items and selection always have the same length, because setItems replaces both together.
     */
    private String[] items = new String[0];
    private boolean[] selection = new boolean[0];
    private boolean firstElementIsAll;
    private MultiSelectionSpinnerSelectListener listener;
    /**
     * It holds exactly one string, the joined names, which the spinner shows as its only row.
     */
    private final ArrayAdapter<String> adapter;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, R.layout.spinner_item);
        super.setAdapter(adapter);
    }

    public void setItems(String[] items) {
        this.items = items;
        // A fresh array means that setting new items unchecks everything.
        this.selection = new boolean[items.length];
        updateText();
    }

    public void setFirstElementIsAll(boolean firstElementIsAll) {
        this.firstElementIsAll = firstElementIsAll;
    }

    public void setListener(MultiSelectionSpinnerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelection(int index) {
        // Spinner's single-index setSelection is redirected so that it checks only that item and
        // unchecks all the others.
        setSelection(new int[]{index});
    }

    public void setSelection(int[] selected) {
        // If this ever runs from the superclass constructor, the field initialisers have not run
        // yet and selection is still null.
        if (selection == null) {
            return;
        }
        for (int i = 0; i < selection.length; i++) {
            selection[i] = false;
        }
        for (int index : selected) {
            // Out-of-range indices are skipped and duplicates are harmless. This path applies
            // neither the firstElementIsAll rules nor the listener.
            if (index >= 0 && index < selection.length) {
                selection[index] = true;
            }
        }
        updateText();
    }

    private List<Integer> getSelectedIndices() {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < selection.length; i++) {
            if (selection[i]) {
                selected.add(i);
            }
        }
        return selected;
    }

    @Override
    public boolean performClick() {
        // The dialog takes its starting check marks from selection. OK only closes it, since every
        // change is already applied on each tap.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selection, this)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // Returning true without calling super keeps the spinner's own dropdown from ever opening.
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the tapped position in items.
        selection[which] = isChecked;
        if (firstElementIsAll) {
            // Example with items {All, A, B}: starting from [F,F,T], checking All gives [T,F,F];
            // checking A then gives [F,T,F].
            if (which == 0 && isChecked) {
                for (int i = 1; i < selection.length; i++) {
                    selection[i] = false;
                }
            } else if (isChecked) {
                // Any other item being checked clears "all".
                selection[0] = false;
            } else if (getSelectedIndices().isEmpty()) {
                // Unchecking the last checked item, including All itself, brings back [T,F,F], so
                // the selection never ends up empty.
                selection[0] = true;
            }
            // The dialog's check boxes follow the rules above.
            if (dialog instanceof AlertDialog) {
                // The dialog updates only the row that was tapped, so the rows changed by the
                // rules are set here by hand.
                for (int i = 0; i < selection.length; i++) {
                    ((AlertDialog) dialog).getListView().setItemChecked(i, selection[i]);
                }
            }
        }
        updateText();
        if (listener != null) {
            // The listener gets a new list of the checked positions in ascending order; it is
            // empty only when firstElementIsAll is off.
            listener.onSelect(getSelectedIndices());
        }
    }

    private void updateText() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < selection.length; i++) {
            if (selection[i]) {
                names.add(items[i]);
            }
        }
        adapter.clear();
        // With nothing checked the row is the empty string; with A and B checked it reads "A, B".
        adapter.add(TextUtils.join(", ", names));
        adapter.notifyDataSetChanged();
        // The spinner itself shows its only row, the joined names.
        super.setSelection(0);
    }

    public interface MultiSelectionSpinnerSelectListener {
        void onSelect(List<Integer> items);
    }
}
