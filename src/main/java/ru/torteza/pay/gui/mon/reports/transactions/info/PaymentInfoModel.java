/*
 * Pairs one payment record with its list of cash-back cards so both can travel together as a
 * Parcelable. The payment is written as a Serializable and the cards as a generic list. The parcel
 * constructor must read them in the order writeToParcel writes them: the list first, then the
 * payment.
 */
package ru.torteza.pay.gui.mon.reports.transactions.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import ru.torteza.pay.db.PayItem;

import slat.model.CashBackCard;

public class PaymentInfoModel implements Parcelable {

    private List<CashBackCard> cashBackCards;
    private PayItem payItem;

    public PaymentInfoModel(PayItem payItem) {
        this.payItem = payItem;
    }

    /**
     * Reached only through CREATOR. readArrayList returns an ArrayList, so after a round trip
     * cashBackCards is an ArrayList whatever List type was set; a null list written by writeList
     * reads back as null.
     */
    protected PaymentInfoModel(Parcel in) {
        // read back the list the same way writeToParcel stores it
        cashBackCards = in.readArrayList(CashBackCard.class.getClassLoader());
        payItem = (PayItem) in.readSerializable();
    }

    public List<CashBackCard> getCashBackCards() {
        return cashBackCards;
    }

    public void setCashBackCards(List<CashBackCard> cashBackCards) {
        this.cashBackCards = cashBackCards;
    }

    public PayItem getPayItem() {
        return payItem;
    }

    public void setPayItem(PayItem payItem) {
        this.payItem = payItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the parcel constructor, because a Parcel keeps no field names.
        dest.writeList(cashBackCards);
        dest.writeSerializable(payItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentInfoModel> CREATOR = new Creator<PaymentInfoModel>() {
        @Override
        public PaymentInfoModel createFromParcel(Parcel in) {
            return new PaymentInfoModel(in);
        }

        @Override
        public PaymentInfoModel[] newArray(int size) {
            return new PaymentInfoModel[size];
        }
    };
}
