/*
 * Holds the state of a monitoring-report parameter screen: the date range, the entered id, the
 * selected status and point-type indices, the loaded point snapshot and agent list, the selected
 * point and agent, and the report type. It implements Parcelable so the controller can put it into
 * the saved-instance Bundle and get it back after the screen is recreated. Fields are written and
 * read in one fixed sequence.
 */
package ru.torteza.pay.gui.mon.reports.requestParams;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import slat.model.Snapshot;
import slat.model.Subagent;

public class RequestParamsModel implements Parcelable{
    /**
     * Epoch milliseconds. The base controller seeds both with the current time, and the payment
     * and account-flow controllers divide their difference by a day to check the period length.
     */
    private long dateStart;
    private long dateEnd;
    private boolean allPointType;
    /**
     * True while the point and agent lists still have to be fetched. The controller sets it to
     * false for a model restored from saved state, and a successful load also sets it to false.
     */
    private boolean needLoad;
    private String id;
    /**
     * Positions into the status arrays. The payment controller maps each one through the status
     * mapping resource, so [0] becomes the first mapped status string.
     */
    private List<Integer> selectedState;
    /**
     * Positions into the point-type arrays, defaulting to 0 through 3. Each is mapped through the
     * point-type mapping resource before it is sent.
     */
    private List<Integer> selectedPointType;
    private Snapshot pointSnapshot;
    /**
     * Passed back to the view as the initial selection when the points spinner is rebuilt;
     * selectedAgent below does the same for the agents spinner.
     */
    private int selectedPoint;
    private List<Subagent> agents;
    private int selectedAgent;
    private int reportType;

    public RequestParamsModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either sequence alone
     * shifts every later read. Booleans come back from bytes, where 1 means true.
     */
    protected RequestParamsModel(Parcel in) {
        dateStart = in.readLong();
        dateEnd = in.readLong();
        allPointType = in.readByte() == 1;
        needLoad = in.readByte() == 1;
        id = in.readString();
        // readSerializable returns null where null was written, so the lists and the snapshot can
        // be null after a restore.
        selectedState = (ArrayList<Integer>) in.readSerializable();
        selectedPointType = (ArrayList<Integer>) in.readSerializable();
        pointSnapshot = (Snapshot) in.readSerializable();
        selectedPoint = in.readInt();
        agents = (ArrayList<Subagent>) in.readSerializable();
        selectedAgent = in.readInt();
        reportType = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dateStart);
        dest.writeLong(dateEnd);
        dest.writeByte((byte) (allPointType ? 1 : 0));
        dest.writeByte((byte) (needLoad ? 1 : 0));
        dest.writeString(id);
        // These casts require the stored lists to be ArrayList instances; any other List
        // implementation passed to a setter makes saving throw a ClassCastException.
        dest.writeSerializable((ArrayList<Integer>) selectedState);
        dest.writeSerializable((ArrayList<Integer>) selectedPointType);
        dest.writeSerializable(pointSnapshot);
        dest.writeInt(selectedPoint);
        dest.writeSerializable((ArrayList<Subagent>) agents);
        dest.writeInt(selectedAgent);
        dest.writeInt(reportType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Bundle to rebuild the model through the Parcel constructor.
     */
    public static final Creator<RequestParamsModel> CREATOR = new Creator<RequestParamsModel>() {
        @Override
        public RequestParamsModel createFromParcel(Parcel in) {
            return new RequestParamsModel(in);
        }

        @Override
        public RequestParamsModel[] newArray(int size) {
            return new RequestParamsModel[size];
        }
    };

    public boolean isNeedLoad() {
        return needLoad;
    }

    public void setNeedLoad(boolean needLoad) {
        this.needLoad = needLoad;
    }

    public long getDateStart() {
        return dateStart;
    }

    public void setDateStart(long dateStart) {
        this.dateStart = dateStart;
    }

    public long getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(long dateEnd) {
        this.dateEnd = dateEnd;
    }

    public boolean isAllPointType() {
        return allPointType;
    }

    public void setAllPointType(boolean allPointType) {
        this.allPointType = allPointType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Integer> getSelectedState() {
        return selectedState;
    }

    public void setSelectedState(List<Integer> selectedState) {
        this.selectedState = selectedState;
    }

    public List<Integer> getSelectedPointType() {
        return selectedPointType;
    }

    public void setSelectedPointType(List<Integer> selectedPointType) {
        this.selectedPointType = selectedPointType;
    }

    public Snapshot getPointSnapshot() {
        return pointSnapshot;
    }

    public void setPointSnapshot(Snapshot pointSnapshot) {
        this.pointSnapshot = pointSnapshot;
    }

    public int getSelectedPoint() {
        return selectedPoint;
    }

    public void setSelectedPoint(int selectedPoint) {
        this.selectedPoint = selectedPoint;
    }

    public List<Subagent> getAgents() {
        return agents;
    }

    public void setAgents(List<Subagent> agents) {
        this.agents = agents;
    }

    public int getSelectedAgent() {
        return selectedAgent;
    }

    public void setSelectedAgent(int selectedAgent) {
        this.selectedAgent = selectedAgent;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }
}
