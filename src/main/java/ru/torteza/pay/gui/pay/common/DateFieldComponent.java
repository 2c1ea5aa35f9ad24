/*
 * Shows a DateField as a DateEdit set up with the field's value, from/to bounds and format.
 * extractValue returns the current date, formatted by the field's own formatter, under the field
 * id.
 */
package ru.torteza.pay.gui.pay.common;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.date.DateField;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.common.components.DateEdit;

public class DateFieldComponent implements Component {
   private DateField field;
   private transient DateEdit dateEdit;

   public DateFieldComponent(Context context, DateField field) {
      this.field = field;

      Logger.i("> Create DateFieldComponent: " + field);
      this.dateEdit = new DateEdit(context);
      dateEdit.init(field.getValue(), field.getFrom(), field.getTo(), field.getFormat());
      dateEdit.setId(field.getId().hashCode());

   }

   /**
    * No check is done here. The from/to bounds reach the DateEdit only through init in the
    * constructor.
    */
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
      // Returns a one-entry map keyed by the field id, with the field title as the element's title
      // and the formatted date as its value.
      String value = field.getFormater().format(dateEdit.getCurrentDate());
      Map<String, InputElement> resultList = new HashMap<>();
      resultList.put(field.getId(), new InputElement(field.getId(), field.getTitle(), value));
      return resultList;
   }

   @Override
   public View getRoot() {
      return dateEdit;
   }
}
