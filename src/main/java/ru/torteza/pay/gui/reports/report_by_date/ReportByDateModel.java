package ru.torteza.pay.gui.reports.report_by_date;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import slat.model.PointStatisticsEntry;

/**
 * Holds the chosen period (ms) and the statistics last fetched for it.
 */
public class ReportByDateModel implements Parcelable {

    private long start;
    private long end;
    private List<PointStatisticsEntry> reportsList;

    public ReportByDateModel() {
    }

    protected ReportByDateModel(Parcel in) {
        // read back in the same order writeToParcel uses
        start = in.readLong();
        end = in.readLong();
        if (in.readInt() == 1) {
            reportsList = new ArrayList<>();
            in.readList(reportsList, PointStatisticsEntry.class.getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start);
        dest.writeLong(end);
        // A null list stays null after a restore, so the view shows its empty state again.
        dest.writeInt(reportsList != null ? 1 : 0);
        if (reportsList != null) {
            dest.writeList(reportsList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportByDateModel> CREATOR = new Creator<ReportByDateModel>() {
        @Override
        public ReportByDateModel createFromParcel(Parcel in) {
            return new ReportByDateModel(in);
        }

        @Override
        public ReportByDateModel[] newArray(int size) {
            return new ReportByDateModel[size];
        }
    };

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public List<PointStatisticsEntry> getReportsList() {
        return reportsList;
    }

    public void setReportsList(List<PointStatisticsEntry> reportsList) {
        this.reportsList = reportsList;
    }
}
