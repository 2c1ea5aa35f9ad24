/*
 * Shows a SelectorField's items as a Spinner whose positions match the field's item list one to
 * one. It can preselect a given item and forwards every selection to a SelectorListener.
 * extractValue maps the selected position back into the item list and returns that item's value
 * under the field id, plus any extra elements the item carries.
 */
package ru.torteza.pay.gui.pay.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;

public class SelectorComponent implements Component, AdapterView.OnItemSelectedListener {
   private SelectorField field;
   private Spinner spinner;
   private SelectorListener listener;

   public SelectorComponent(Context context, SelectorField field,
                            SelectorItem selectedItem,
                            SelectorListener listener) {
      this.field = field;
      this.listener = listener;

      Logger.i("> Create SelectorComponent: " + field);

      this.spinner = new Spinner(context);
      spinner.setId(field.getId().hashCode());
      // Titles are added in item-list order, so adapter position i is field.getItems().get(i).
      // Both extractValue and onItemSelected depend on this.
      List<String> values = new LinkedList<>();
      for (SelectorItem si : field.getItems()) {
         values.add(si.getTitle());
      }

      spinner.setOnItemSelectedListener(this);
      spinner.setAdapter(new ArrayAdapter<>(context, R.layout.spinner_item, values));

      Logger.i("Selected item = " + selectedItem);
      Logger.i("Selected index = " + field.getSelectedIndex());

      if (selectedItem != null) {
         // indexOf relies on SelectorItem equality. An item not in the list gives -1 and leaves
         // the spinner on its default first position.
         int index = field.getItems().indexOf(selectedItem);
         if (index >= 0) {
            spinner.setSelection(index);
         }
      }
   }

   @Override
   public boolean validate() {
      return true;
   }

   @Override
   public View getView() {
      return getRoot();
   }

   @Override
   public Field getField() {
      return field;
   }

   @Override
   public String getId() {
      return field.getId();
   }

   @Override
   public Map<String, InputElement> extractValue() {
      int pos = spinner.getSelectedItemPosition();
      SelectorItem si = field.getItems().get(pos);

      Map<String, InputElement> resultList = new HashMap<>();
      resultList.put(field.getId(), new InputElement(field.getId(), field.getTitle(), si.getValue()));

      // Extra elements attached to the chosen item are passed along as well
      Data data = si.getData();
      if (data != null) {
         List<InputElement> elements = data.getElements();
         if (elements != null) {
            for (InputElement ie : elements) {
               // Extra elements are keyed by their own key, so an element whose key equals the
               // field id overwrites the selector's own entry put above.
               resultList.put(ie.getKey(), ie);
            }
         }
      }

      return resultList;
   }

   @Override
   public View getRoot() {
      return spinner;
   }

   @Override
   public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
      if (listener != null) {
         // The spinner calls this for user choices and also for programmatic setSelection. The
         // listener receives the item at that same position.
         listener.onSelect(field, field.getItems().get(position));
      }
   }

   @Override
   public void onNothingSelected(AdapterView<?> adapterView) {

   }
}
