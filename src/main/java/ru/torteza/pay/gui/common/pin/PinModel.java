/*
 * Holds the expected PIN and the last entered PIN as a Parcelable so they survive recreation.
 * PinController puts it into saved state and reads it back.
 */
package ru.torteza.pay.gui.common.pin;

import android.os.Parcel;
import android.os.Parcelable;

public class PinModel implements Parcelable {
    private String validPin;
    private String currentPin;

    public PinModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: validPin, then
        // currentPin. Either value may be null.
        dest.writeString(validPin);
        dest.writeString(currentPin);
    }

    protected PinModel(Parcel in) {
        validPin = in.readString();
        currentPin = in.readString();
    }

    /**
     * Static creator the framework uses to rebuild the model from a Parcel.
     */
    public static final Creator<PinModel> CREATOR = new Creator<PinModel>() {
        @Override
        public PinModel createFromParcel(Parcel in) {
            return new PinModel(in);
        }

        @Override
        public PinModel[] newArray(int size) {
            return new PinModel[size];
        }
    };

    public String getValidPin() {
        return validPin;
    }

    public void setValidPin(String validPin) {
        this.validPin = validPin;
    }

    public String getCurrentPin() {
        return currentPin;
    }

    public void setCurrentPin(String currentPin) {
        this.currentPin = currentPin;
    }
}
