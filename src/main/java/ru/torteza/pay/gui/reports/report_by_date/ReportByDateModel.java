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
        int size = in.readInt();
        if (size >= 0) {
            reportsList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // The service id is not kept: nothing reads it.
                reportsList.add(new PointStatisticsEntry(in.readString(), in.readInt(), 0,
                        in.readLong(), in.readLong(), in.readLong()));
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start);
        dest.writeLong(end);
        // PointStatisticsEntry is not Parcelable, so each entry is written field by field. A null
        // list (size -1) stays null after a restore, so the view shows its empty state again.
        dest.writeInt(reportsList != null ? reportsList.size() : -1);
        if (reportsList != null) {
            for (PointStatisticsEntry entry : reportsList) {
                dest.writeString(entry.getName());
                dest.writeInt(entry.getCount());
                dest.writeLong(entry.getTotalSumReceive());
                dest.writeLong(entry.getTotalSumCommision());
                dest.writeLong(entry.getTotalSumIncome());
            }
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
