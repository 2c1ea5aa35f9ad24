/*
 * Holds the state of the payments list screen and carries it through a Parcel so that it survives
 * recreation. The no-arg constructor sets the period from local midnight today to the moment the
 * model is created. Callers then change the dates, condition id, spinner values and progress flag
 * through the setters. writeToParcel and the Parcel constructor must keep the same field order:
 * string array, start date, end date, condition id, then the progress byte.
 */
package ru.torteza.pay.gui.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

/**
 * State of the payments list, stored under "payment_model": the period list shown in the
 * navigation spinner, the chosen period and its dates. A new model covers today up to now, the
 * period of condition 0.
 */
public class PaymentModel implements Parcelable {

    /**
     * Null until setAdapterValue is called.
     */
    private String[] adapterValue;
    private Date startDate;
    private Date endDate;
    private int conditionId;
    private boolean showProgress;

    public PaymentModel() {
        // endDate takes the current time first. The same calendar is then cut back to 00:00:00.000
        // of that day for startDate, so a model created at 14:37:05 covers 00:00:00 to 14:37:05.
        Calendar calendar = Calendar.getInstance();
        endDate = calendar.getTime();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startDate = calendar.getTime();
    }

    protected PaymentModel(Parcel in) {
        adapterValue = in.createStringArray();
        // Dates travel as epoch milliseconds. Both dates must be non-null whenever the model is
        // written, since writeToParcel calls getTime on each.
        startDate = new Date(in.readLong());
        endDate = new Date(in.readLong());
        conditionId = in.readInt();
        // The flag travels as one byte: 1 for true, 0 for false.
        showProgress = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(adapterValue);
        dest.writeLong(startDate.getTime());
        dest.writeLong(endDate.getTime());
        dest.writeInt(conditionId);
        dest.writeByte((byte) (showProgress ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentModel> CREATOR = new Creator<PaymentModel>() {
        @Override
        public PaymentModel createFromParcel(Parcel in) {
            return new PaymentModel(in);
        }

        @Override
        public PaymentModel[] newArray(int size) {
            return new PaymentModel[size];
        }
    };

    public String[] getAdapterValue() {
        return adapterValue;
    }

    public void setAdapterValue(String[] adapterValue) {
        this.adapterValue = adapterValue;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getConditionId() {
        return conditionId;
    }

    public void setConditionId(int conditionId) {
        this.conditionId = conditionId;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }
}
