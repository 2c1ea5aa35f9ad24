/*
 * Keeps the PayItem shown by the payment view and carries it through a Parcel using Java
 * serialization. The default constructor leaves the item null.
 */
package ru.torteza.pay.gui.payments.paymentview;

import android.os.Parcel;
import android.os.Parcelable;

import ru.torteza.pay.db.PayItem;

/**
 * State of the payment view: the payment shown (null when none was found).
 */
public class PaymentViewModel implements Parcelable {

    private PayItem payItem;

    public PaymentViewModel() {
    }

    protected PaymentViewModel(Parcel in) {
        // The item is written with writeSerializable and read back with readSerializable, so
        // PayItem must be Serializable, and a null item comes back as null.
        payItem = (PayItem) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(payItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentViewModel> CREATOR = new Creator<PaymentViewModel>() {
        @Override
        public PaymentViewModel createFromParcel(Parcel in) {
            return new PaymentViewModel(in);
        }

        @Override
        public PaymentViewModel[] newArray(int size) {
            return new PaymentViewModel[size];
        }
    };

    public PayItem getPayItem() {
        return payItem;
    }

    public void setPayItem(PayItem payItem) {
        this.payItem = payItem;
    }
}
