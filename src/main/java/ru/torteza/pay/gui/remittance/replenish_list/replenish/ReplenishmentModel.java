/*
 * Holds the form state between the fragment and the controller: the subagent, the replenishment
 * type, the comment, the sum as typed, and the overdraft date in milliseconds. It is Parcelable so
 * the controller can store it in the saved-instance bundle. The parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package ru.torteza.pay.gui.remittance.replenish_list.replenish;

import android.os.Parcel;
import android.os.Parcelable;

import slat.model.Subagent;

/**
 *	Модель пополнения. Содержит основные бизнес данные для решения вопроса пополнения дилеров ДК.
 */
public class ReplenishmentModel implements Parcelable {
    private Subagent sAgent; //null value no native type
    /**
     * The controller sets this to the spinner position plus one, so 1 or 2. A new model keeps 0
     * until a selection is made.
     */
    private int replenishmentType; //initialize 0
    private String comment; //initialize null
    /**
     * The sum stays as raw text and is parsed into a number only when the request is sent.
     */
    private String sum; //initializeo null
    /**
     * The controller sets this to tomorrow's time in milliseconds when it creates a model from
     * fragment arguments.
     */
    private long overdraftDate; //initialize 0

    /**
     * The read order (subagent, type, comment, sum, date) matches writeToParcel, and changing only
     * one side would mix up the fields on restore.
     */
    protected ReplenishmentModel (Parcel in) {
        sAgent = (Subagent) in.readSerializable();
        replenishmentType = in.readInt();
        comment = in.readString();
        sum = in.readString();
        overdraftDate = in.readLong();
    }

    public static final Parcelable.Creator<ReplenishmentModel> CREATOR = new Parcelable.Creator<ReplenishmentModel>() {
        public ReplenishmentModel createFromParcel(Parcel in) {
            return new ReplenishmentModel(in);
        }

        public ReplenishmentModel[] newArray(int size) {
            return new ReplenishmentModel[size];
        }
    };

    public ReplenishmentModel(){}

    public Subagent getsAgent() {
        return sAgent;
    }

    public void setsAgent(Subagent sAgent) {
        this.sAgent = sAgent;
    }

    public int getReplenishmentType() {
        return replenishmentType;
    }

    public void setReplenishmentType(int replenishmentType) {
        this.replenishmentType = replenishmentType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public long getOverdraftDate() {
        return overdraftDate;
    }

    public void setOverdraftDate(long overdraftDate) {
        this.overdraftDate = overdraftDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The subagent goes through Serializable because it is not a Parcelable.
        dest.writeSerializable(sAgent);
        dest.writeInt(replenishmentType);
        dest.writeString(comment);
        dest.writeString(sum);
        dest.writeLong(overdraftDate);
    }
}
