/*
 * Keeps the state of the transfer detail screen and carries it through a Parcel. The transfer goes
 * by Java serialization, then the direction and the deleted flag go as ints. The no-arg
 * constructor leaves the transfer null, the direction 0 and deleted false until the setters fill
 * them.
 */
package ru.torteza.pay.gui.remittance.transfers_list.transfers;

import android.os.Parcel;
import android.os.Parcelable;

import slat.model.Transfer;

/**
 * State of the transfer detail screen: the transfer, its list direction (1 or 2) and whether it
 * was deleted.
 */
public class TransferModel implements Parcelable {

    private Transfer transfer;
    private int direction;
    private boolean deleted;

    public TransferModel() {
    }

    protected TransferModel(Parcel in) {
        // read back in the same order writeToParcel uses
        transfer = (Transfer) in.readSerializable();
        direction = in.readInt();
        // Any non-zero int reads back as true, while writeToParcel only writes 1 or 0.
        deleted = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be added at the same position here and in the Parcel constructor, or
        // every field read after it is misread.
        dest.writeSerializable(transfer);
        dest.writeInt(direction);
        dest.writeInt(deleted ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransferModel> CREATOR = new Creator<TransferModel>() {
        @Override
        public TransferModel createFromParcel(Parcel in) {
            return new TransferModel(in);
        }

        @Override
        public TransferModel[] newArray(int size) {
            return new TransferModel[size];
        }
    };

    public Transfer getTransfer() {
        return transfer;
    }

    public void setTransfer(Transfer transfer) {
        this.transfer = transfer;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
