/*
 * Carries one Point across a Parcel, which is all the model holds: writeToParcel stores it as a
 * Serializable, and CREATOR rebuilds the model through the protected constructor, which reads that
 * same slot back.
 */
package ru.torteza.pay.gui.mon.pointdetal;

import android.os.Parcel;
import android.os.Parcelable;

import slat.model.Point;

/**
 * Parcelable holder of the point shown on the detail screen, so it survives recreation together
 * with the commands added to it.
 */
public class MainPointDetailModel implements Parcelable {

    private Point point;

    public MainPointDetailModel() {
    }

    protected MainPointDetailModel(Parcel in) {
        // The cast expects the single Serializable written by writeToParcel, so adding a field
        // means writing and reading it in the same order in both places.
        point = (Point) in.readSerializable();
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(point);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MainPointDetailModel> CREATOR = new Creator<MainPointDetailModel>() {
        @Override
        public MainPointDetailModel createFromParcel(Parcel in) {
            return new MainPointDetailModel(in);
        }

        @Override
        public MainPointDetailModel[] newArray(int size) {
            return new MainPointDetailModel[size];
        }
    };
}
