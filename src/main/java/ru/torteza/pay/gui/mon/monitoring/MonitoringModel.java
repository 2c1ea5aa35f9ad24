/*
 * Holds the monitoring screen's state (current point, snapshot, navigation position, search text,
 * grouping condition and a map of selected types) and carries it through a Parcel. writeToParcel
 * and the Parcel constructor must handle the fields in the same order: point, snapshot, position,
 * search text, condition, map.
 */
package ru.torteza.pay.gui.mon.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import slat.model.Point;
import slat.model.Snapshot;

public class MonitoringModel implements Parcelable{
    public static final String MONITORING_MODEL = "monitoring_model";
    private Point currentPoint;
    private Snapshot snapshot;
    private int itemPosition;
    private String searchParam;
    private int check;
    /**
     * Must hold a HashMap or be null, because writeToParcel casts it before writing.
     */
    private Map<Integer, Boolean> selectedType;

    public Map<Integer, Boolean> getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(Map<Integer, Boolean> selectedType) {
        this.selectedType = selectedType;
    }

    /**
     * Defaults to city grouping, the first navigation entry, no search text and an empty point,
     * snapshot and map.
     */
    public MonitoringModel(){
        itemPosition = 0;
        searchParam = "";
        // searchParam starts non-null because the adapter lowercases it.
        check = MonitoringAdapterV2.TYPE_CITY;
        currentPoint = new Point();
        snapshot = new Snapshot();
        selectedType = new HashMap<>();
    }

    public Point getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(Point currentPoint) {
        this.currentPoint = currentPoint;
    }

    public Snapshot getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public String getSearchParam() {
        return searchParam;
    }

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    protected MonitoringModel(Parcel in) {
        // readSerializable builds new objects, so the restored model shares none of them with the
        // one that was written.
        currentPoint = (Point) in.readSerializable();
        snapshot = (Snapshot) in.readSerializable();
        itemPosition = in.readInt();
        searchParam = in.readString();
        check = in.readInt();
        selectedType = (Map<Integer, Boolean>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(currentPoint);
        dest.writeSerializable(snapshot);
        dest.writeInt(itemPosition);
        dest.writeString(searchParam);
        dest.writeInt(check);
        dest.writeSerializable((HashMap<Integer, Boolean>) selectedType);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild models and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<MonitoringModel> CREATOR = new Parcelable.Creator<MonitoringModel>() {
        @Override
        public MonitoringModel createFromParcel(Parcel in) {
            return new MonitoringModel(in);
        }

        @Override
        public MonitoringModel[] newArray(int size) {
            return new MonitoringModel[size];
        }
    };

}
