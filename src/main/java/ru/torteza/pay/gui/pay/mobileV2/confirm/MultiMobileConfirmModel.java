/*
 * Parcelable wrapper that carries a MobilePayments set through the fragment's saved state, writing
 * it into the parcel as a single Serializable.
 */
package ru.torteza.pay.gui.pay.mobileV2.confirm;

import android.os.Parcel;
import android.os.Parcelable;

import ru.torteza.pay.gui.pay.mobileV2.MobilePayments;

public class MultiMobileConfirmModel implements Parcelable {
    private MobilePayments payments;

    /**
     * Used by Bundle.getParcelable to rebuild the model from saved state.
     */
    public static final Creator<MultiMobileConfirmModel> CREATOR = new Creator<MultiMobileConfirmModel>() {
        @Override
        public MultiMobileConfirmModel createFromParcel(Parcel in) {
            return new MultiMobileConfirmModel(in);
        }

        @Override
        public MultiMobileConfirmModel[] newArray(int size) {
            return new MultiMobileConfirmModel[size];
        }
    };

    public MultiMobileConfirmModel() {
    }

    protected MultiMobileConfirmModel(Parcel in) {
        // Reads back the one value that writeToParcel wrote, so the two must stay in step; a null
        // payments field comes back as null.
        payments = (MobilePayments) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(payments);
    }

    public MobilePayments getPayments() {
        return payments;
    }

    public void setPayments(MobilePayments payments) {
        this.payments = payments;
    }


}
