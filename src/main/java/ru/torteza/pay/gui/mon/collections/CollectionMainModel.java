/*
 * Carries the collection screen's loaded list, search text and selected day across saved state and
 * fragment arguments as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order: list, string, int. A new instance has no data, no search text and day 0.
 */
package ru.torteza.pay.gui.mon.collections;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import slat.model.MoneyCollection;

public class CollectionMainModel implements Parcelable {
    private List<MoneyCollection> data;
    private String findText;
    private int selectedDay;

    public static final Parcelable.Creator<CollectionMainModel> CREATOR = new Parcelable.Creator<CollectionMainModel>() {
        @Override
        public CollectionMainModel createFromParcel(Parcel in) {
            return new CollectionMainModel(in);
        }

        @Override
        public CollectionMainModel[] newArray(int size) {
            return new CollectionMainModel[size];
        }
    };

    public CollectionMainModel() {
    }

    /**
     * If reading the list throws, data becomes an empty list rather than null. The controller then
     * treats the model as loaded and shows empty tabs instead of reloading.
     */
    protected CollectionMainModel(Parcel in) {
        try {
            // read back in the same format writeToParcel uses (writeList)
            data = in.readArrayList(MoneyCollection.class.getClassLoader());
        } catch (Exception e) {
            data = new ArrayList<>();
        }
        findText = in.readString();
        selectedDay = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
        dest.writeString(findText);
        dest.writeInt(selectedDay);
    }

    public List<MoneyCollection> getData() {
        return data;
    }

    public void setData(List<MoneyCollection> data) {
        this.data = data;
    }

    public String getFindText() {
        return findText;
    }

    public void setFindText(String findText) {
        this.findText = findText;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
    }
}
