/*
 * Holds the current transfer list and its type, and carries both across state saves as a
 * Parcelable by writing the list as a Serializable and then the type.
 */
package ru.torteza.pay.gui.remittance.transfers_list;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import slat.model.Transfer;

public class TransferListModel implements Parcelable {
    /**
     * Starts at 1; the controller later stores its one-based type here.
     */
    private int transferType = 1;
    private List<Transfer> transfers;

    public TransferListModel() {
        transfers = new ArrayList<>();
    }

    /**
     * Reads fields in the same order writeToParcel writes them: the list, then the type.
     */
    protected TransferListModel(Parcel in) {
        transfers = (List<Transfer>) in.readSerializable();
        transferType = in.readInt();
    }

    public static final Parcelable.Creator<TransferListModel> CREATOR = new Parcelable.Creator<TransferListModel>() {
        @Override
        public TransferListModel createFromParcel(Parcel in) {
            return new TransferListModel(in);
        }

        @Override
        public TransferListModel[] newArray(int size) {
            return new TransferListModel[size];
        }
    };

    public List<Transfer> getTransfers() {
        return transfers;
    }

    public void setTransfers(List<Transfer> transfers) {
        this.transfers = transfers;
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list must be an ArrayList or null for this cast to succeed; any other List type
        // throws ClassCastException.
        dest.writeSerializable((ArrayList) transfers);
        dest.writeInt(transferType);
    }
}
