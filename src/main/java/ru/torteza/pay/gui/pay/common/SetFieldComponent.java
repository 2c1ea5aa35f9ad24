/*
 * Passes a fixed InputElement through the form as a hidden TextView. It always validates, exposes
 * no Field, and extractValue returns the same element under its key.
 */
package ru.torteza.pay.gui.pay.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.Field;
import ru.torteza.pay.app.Logger;

public class SetFieldComponent implements Component {
   private InputElement field;
   private TextView textView;

   public SetFieldComponent(Context context, InputElement field) {
      this.field = field;

      Logger.i("> Create SetFieldComponent: " + field);

      this.textView = new TextView(context);
      // GONE hides the view and takes no layout space, while the value is still returned by
      // extractValue.
      textView.setVisibility(View.GONE);
      textView.setText(field.getValue());
      textView.setId(field.getKey().hashCode());
   }

   public boolean validate() {
      return true;
   }

   public View getView() {
      return getRoot();
   }

   public Field getField() {
      // Returns null because the value is backed by an InputElement rather than a Field, so
      // callers of getField get null for this component.
      return null;
   }

   public String getId() {
      return field.getKey();
   }

   public Map<String, InputElement> extractValue() {
      Map<String, InputElement> resultList = new HashMap<String, InputElement>();
      resultList.put(field.getKey(), field);
      return resultList;
   }

   public View getRoot() {
      return textView;
   }
}
