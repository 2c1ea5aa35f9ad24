/*
 * Holds the form's field list, the item chosen for each selector and the optional fixed sum, and
 * carries them across activity recreation as a Parcelable. The three values are written and read
 * with Java serialization in the same order: form, items, sum.
 */
package ru.torteza.pay.gui.pay.uni;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.torteza.input.model.TransactionSum;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;

public class UniversalProviderModel implements Parcelable {
    public static final String UNIVERSAL_PROVIDER_MODEL = "universal_provider_model";

    /**
     * writeToParcel casts form to LinkedList and items to HashMap, so values given to setForm or
     * setItems must be of those types or saving throws ClassCastException.
     */
    private List<IdentityField> form;
    private Map<SelectorField, SelectorItem> items;
    private TransactionSum sum;

    public UniversalProviderModel(){
        form = new LinkedList<IdentityField>();
        items = new HashMap<SelectorField, SelectorItem>();
    }

    /**
     * Reads the values back in the order writeToParcel wrote them; changing either order would
     * cast the wrong object.
     */
    private UniversalProviderModel(Parcel in){
        items = new HashMap<SelectorField, SelectorItem>();
        form = (List<IdentityField>) in.readSerializable() ;
        items = (Map<SelectorField, SelectorItem>) in.readSerializable();
        sum = (TransactionSum) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable((LinkedList<IdentityField>) form);
        parcel.writeSerializable((HashMap<SelectorField, SelectorItem>) items);
        parcel.writeSerializable(sum);
    }

    /**
     * Factory Android uses to rebuild the model from a parcel; Parcelable requires it as a public
     * static field named CREATOR.
     */
    public static final Creator<UniversalProviderModel> CREATOR = new Creator<UniversalProviderModel>(){

        @Override
        public UniversalProviderModel createFromParcel(Parcel parcel) {
            return new UniversalProviderModel(parcel);
        }

        @Override
        public UniversalProviderModel[] newArray(int i) {
            return new UniversalProviderModel[i];
        }
    };

    public TransactionSum getSum() {
        return sum;
    }

    public void setSum(TransactionSum sum) {
        this.sum = sum;
    }

    public List<IdentityField> getForm() {
        return form;
    }

    public void setForm(List<IdentityField> form) {
        this.form = form;
    }

    public Map<SelectorField, SelectorItem> getItems() {
        return items;
    }

    public void setItems(Map<SelectorField, SelectorItem> items) {
        this.items = items;
    }
}
