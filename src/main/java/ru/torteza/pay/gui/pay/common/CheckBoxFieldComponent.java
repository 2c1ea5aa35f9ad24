/*
 * Shows a CheckBoxField as a CheckBox on a payment form. validate requires required boxes to be
 * ticked and, when one is not, shows an error built from the field's help strings. extractValue
 * reports the checked state as "true" or "false" under the field id.
 */
package ru.torteza.pay.gui.pay.common;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.advanced.configuration.SoftwareType;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.checkbox.CheckBoxField;
import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;

public class CheckBoxFieldComponent implements Component {

   private CheckBoxField field;
   private transient CheckBox checkBox;

   public CheckBoxFieldComponent(Context context, CheckBoxField field) {
      this.field = field;

      Logger.i("> Create CheckBoxFieldComponent: " + field);

      this.checkBox = new CheckBox(context);
      checkBox.setText(field.getText());
      // The view id is the hash of the field id, so two fields with equal ids get equal view ids.
      checkBox.setId(field.getId().hashCode());
   }

   @Override
   public boolean validate() {
      checkBox.setError(null);

      boolean res;
      if (field.isRequired()) {
         res = checkBox.isChecked();
      } else {
         res = true;
      }

      if (!res) {
         // The Android-specific "help off" text is preferred, with the text for any software type
         // as the fallback.
         String helpText = field.getHelpOff().get(SoftwareType.Mobile_Android);
         if (helpText == null) {
            helpText = field.getHelpOff().get(SoftwareType.Any);
         }
         if (checkBox.isChecked()) {
            helpText = field.getHelp();
         }
         if (helpText == null) {
            helpText = "";
         }
         // Making the box focusable in touch mode lets it take focus so the error set below can
         // show its message.
         checkBox.setFocusableInTouchMode(true);
         checkBox.setError(MessageFormat.format(checkBox.getContext().getString(R.string.prov_uni_value_error), helpText));
      }
      return res;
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
      // Boolean.toString gives exactly "true" or "false", whether or not the field is required.
      String value = Boolean.toString(checkBox.isChecked());
      Map<String, InputElement> resultList = new HashMap<>();
      resultList.put(field.getId(), new InputElement(field.getId(), field.getTitle(), value));
      return resultList;
   }

   @Override
   public View getRoot() {
      return checkBox;
   }
}
