/*
 * Edits a NumericField as a single-line decimal EditText whose input is limited by SumInputFilter
 * to the field's unit and decimal digit counts. validate runs the field's validator on the raw
 * text and shows an error containing the field's help. extractValue returns that same raw text
 * under the field id.
 */
package ru.torteza.pay.gui.pay.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.numeric.NumericField;
import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.pay.SumInputFilter;

public class NumericFieldComponent implements Component {

   private NumericField field;
   private EditText editText;

   public NumericFieldComponent(Context context, NumericField field) {
      this.field = field;

      Logger.i("> Create NumericFieldComponent: " + field);

      this.editText = new EditText(context);
      editText.setId(field.getId().hashCode());
      // The decimal flag lets the numeric keyboard offer a decimal separator.
      editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
      editText.setMaxLines(1);
      // setFilters replaces the whole filter array, so SumInputFilter is the only filter on this
      // view.
      editText.setFilters(new InputFilter[]{new SumInputFilter(field.getUnitCount(), field.getDecimalCount())});
   }

   @Override
   public boolean validate() {
      // The previous error is cleared first, so a corrected value loses its old message even when
      // the new check passes.
      editText.setError(null);
      String value = editText.getText().toString();
      boolean res = field.getValidator().validate(value);

      // A null help text becomes "", so the error message format always receives a string.
      String helpText = field.getHelp() != null ? field.getHelp() : "";
      if (!res) {
         editText.setError(MessageFormat.format(editText.getContext().getString(R.string.prov_uni_value_error), helpText));
      }
      return res;
   }

   @Override
   public View getView() {
      return getRoot();
   }

   @Override
   public Map<String, InputElement> extractValue() {
      String value = editText.getText().toString();
      Map<String, InputElement> resultList = new HashMap<>();
      resultList.put(field.getId(), new InputElement(field.getId(), field.getTitle(), value));
      return resultList;
   }

   @Override
   public View getRoot() {
      return editText;
   }

   @Override
   public Field getField() {
      return field;
   }

   @Override
   public String getId() {
      return field.getId();
   }
}
