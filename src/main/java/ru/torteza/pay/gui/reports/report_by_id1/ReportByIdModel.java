/*
 * Parcelable state of the id report, with the current id text, the list last received from the
 * server and the id last sent. The controller stores it in the Bundle and restores it when the
 * screen is rebuilt. writeToParcel and the Parcel constructor must keep the same field order:
 * list, then id1, then lastId1Part.
 */
package ru.torteza.pay.gui.reports.report_by_id1;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.pay.db.PayItem;

public class ReportByIdModel implements Parcelable {

    /**
     * The current search text, used as the substring filter on account.
     */
    private String id1;
    /**
     * Null until the first server result in a new model.
     */
    private List<PayItem> reportsList;
    /**
     * The id recorded at the last server query, used to skip repeating it.
     */
    private String lastId1Part;

    public ReportByIdModel() {
    }

    protected ReportByIdModel(Parcel in) {
        // read back in the same format writeToParcel uses
        reportsList = new ArrayList<>();
        // Reads into a freshly created list, so after restore reportsList is a list object, not
        // null.
        in.readList(reportsList, PayItem.class.getClassLoader());
        id1 = in.readString();
        lastId1Part = in.readString();
    }

    public static final Creator<ReportByIdModel> CREATOR = new Creator<ReportByIdModel>() {
        @Override
        public ReportByIdModel createFromParcel(Parcel in) {
            return new ReportByIdModel(in);
        }

        @Override
        public ReportByIdModel[] newArray(int size) {
            return new ReportByIdModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, or the fields come back swapped.
        dest.writeList(reportsList);
        dest.writeString(id1);
        dest.writeString(lastId1Part);
    }

    public List<PayItem> getReportsList() {

        return reportsList;
    }

    public void setReportsList(List<PayItem> reportsList) {
        this.reportsList = reportsList;
    }

    public String getId1() {
        return id1;
    }

    public void setId1(String id1) {
        this.id1 = id1;
    }

    public String getLastId1Part() {
        return lastId1Part;
    }

    public void setLastId1Part(String lastId1Part) {
        this.lastId1Part = lastId1Part;
    }
}
