/*
 * Holds the subagent list and the search text for the replenish list, and carries them across
 * recreation as a Parcelable.
 */
package ru.torteza.pay.gui.remittance.replenish_list;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import slat.model.Subagent;

public class ReplenishListModel implements Parcelable {

    private List<Subagent> subagents;

    private String searchParam;

    public ReplenishListModel() {
        // Starts with an empty list rather than null.
        subagents = new ArrayList<Subagent>();
    }

    /**
     * Reads fields in the order writeToParcel writes them, list first and then search text;
     * changing one order without the other breaks the restore.
     */
    protected ReplenishListModel(Parcel in) {
        subagents = (List) in.readSerializable();
        searchParam = in.readString();
    }

    public List<Subagent> getSubagents() {
        return subagents;
    }

    public void setSubagents(List<Subagent> subagents) {
        this.subagents = subagents;
    }

    public String getSearchParam() {
        return searchParam;
    }

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written as one Serializable value, so each Subagent in it must be
        // serializable.
        dest.writeSerializable((ArrayList) subagents);
        dest.writeString(searchParam);
    }

    /**
     * Android uses this creator to rebuild the model from the saved bundle.
     */
    public static final Parcelable.Creator<ReplenishListModel> CREATOR = new Parcelable.Creator<ReplenishListModel>() {
        @Override
        public ReplenishListModel createFromParcel(Parcel in) {
            return new ReplenishListModel(in);
        }

        @Override
        public ReplenishListModel[] newArray(int size) {
            return new ReplenishListModel[size];
        }
    };
}
