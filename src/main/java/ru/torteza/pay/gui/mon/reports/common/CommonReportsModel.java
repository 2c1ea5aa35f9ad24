/*
 * State of one report: its loaded rows and the search response they were loaded for. It is
 * Parcelable so the controller can put it in the saved instance state. Both values are written as
 * Serializable objects, so the list must be an ArrayList of serializable items. Null data means
 * nothing has been loaded yet, and the controller loads again in that case.
 */
package ru.torteza.pay.gui.mon.reports.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import slat.model.SearchResponse;

public class CommonReportsModel<T> implements Parcelable {

    private List<T> data;
    private SearchResponse searchResponse;

    public CommonReportsModel() {
    }

    /**
     * Reads in the order writeToParcel writes: the list first, then the search response.
     */
    protected CommonReportsModel(Parcel in) {
        data = (ArrayList) in.readSerializable();
        searchResponse = (SearchResponse) in.readSerializable();
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public SearchResponse getSearchResponse() {
        return searchResponse;
    }

    public void setSearchResponse(SearchResponse searchResponse) {
        this.searchResponse = searchResponse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The cast accepts an ArrayList or null. Any other List type throws ClassCastException
        // here.
        dest.writeSerializable((ArrayList) data);
        dest.writeSerializable(searchResponse);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CommonReportsModel> CREATOR = new Parcelable.Creator<CommonReportsModel>() {
        @Override
        public CommonReportsModel createFromParcel(Parcel in) {
            return new CommonReportsModel(in);
        }

        @Override
        public CommonReportsModel[] newArray(int size) {
            return new CommonReportsModel[size];
        }
    };
}
