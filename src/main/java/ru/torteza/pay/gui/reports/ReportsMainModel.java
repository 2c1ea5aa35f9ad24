/*
 * Parcelable state of the reports screen: the period list, the search text, the selected period,
 * the pager page and the period whose report is shown. The controller stores it in the
 * instance-state Bundle and restores it from there.
 */
package ru.torteza.pay.gui.reports;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReportsMainModel implements Parcelable{
    /**
     * Null until the controller first fills it from resources.
     */
    private List<String> periodList;
    private String findText;
    private int selectedDay = 0;
    private int selectedPage = 0;
    /**
     * Position whose report was last loaded; new spinner picks equal to it are skipped.
     */
    private int lastSelectedDay = 0;

    public ReportsMainModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other would mix up the values.
     */
    protected ReportsMainModel(Parcel in) {
        periodList = in.readArrayList(String.class.getClassLoader());
        findText = in.readString();
        selectedDay = in.readInt();
        selectedPage = in.readInt();
        lastSelectedDay = in.readInt();
    }

    /**
     * Used by Bundle.getParcelable to rebuild the model from a Parcel.
     */
    public static final Creator<ReportsMainModel> CREATOR = new Creator<ReportsMainModel>() {
        @Override
        public ReportsMainModel createFromParcel(Parcel in) {
            return new ReportsMainModel(in);
        }

        @Override
        public ReportsMainModel[] newArray(int size) {
            return new ReportsMainModel[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a generic list and read back with readArrayList, so the element types must
        // stay parcel-writable, as Strings are.
        dest.writeList(periodList);
        dest.writeString(findText);
        dest.writeInt(selectedDay);
        dest.writeInt(selectedPage);
        dest.writeInt(lastSelectedDay);
    }

    public List<String> getPeriodList() {
        return periodList;
    }

    public void setPeriodList(List<String> periodList) {
        this.periodList = periodList;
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

    public void setSelectedDay(int selected) {
        this.selectedDay = selected;
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    public int getLastSelectedDay() {
        return lastSelectedDay;
    }

    public void setLastSelectedDay(int lastSelectedDay) {
        this.lastSelectedDay = lastSelectedDay;
    }
}
