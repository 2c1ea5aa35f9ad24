/*
 * Holds the list of input elements that make up a payment's additional parameters and carries it
 * through Android parcels. The list is written and read back as a single serialized LinkedList, so
 * the parcel constructor and writeToParcel must stay in step.
 */
package ru.torteza.pay.gui.payments.detailinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

import ru.torteza.input.model.InputElement;

/**
 * Модель данных дополнительных параметров платежа, сохраняется через {@link Parcelable}
 */
public class PaymentDetailInfoModel implements Parcelable {

    public static final String PAYMENT_DETAL_MODEL ="payment_detal_model";

    public static final Creator<PaymentDetailInfoModel> CREATOR = new Creator<PaymentDetailInfoModel>() {
        @Override
        public PaymentDetailInfoModel createFromParcel(Parcel in) {
            return new PaymentDetailInfoModel(in);
        }
        @Override
        public PaymentDetailInfoModel[] newArray(int size) {
            return new PaymentDetailInfoModel[size];
        }
    };
    /**
     * Starts as an empty LinkedList. writeToParcel casts it to LinkedList, so any list passed to
     * setPaymentDetails must also be a LinkedList.
     */
    private List<InputElement> detals = new LinkedList<>();

    protected PaymentDetailInfoModel(Parcel in) {
        detals = (LinkedList<InputElement>) in.readSerializable();
    }

    public PaymentDetailInfoModel() {

    }

    public List<InputElement> getPaymentDetails() {
        return detals;
    }

    public void setPaymentDetails(List<InputElement> detals) {
        this.detals = detals;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable((LinkedList<InputElement>) detals);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
