/*
 * Holds the multi-phone screen's state and carries it across recreation as a Parcelable. The state
 * is the entered amounts, keyed by number, and the matching menu items.
 */
package ru.torteza.pay.gui.pay.mobileV2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import slat.model.MenuItem;

public class MultiMobileProviderModel implements Parcelable {
	/**
	 * Maps each number to its amount text as typed, with the comma already turned into a dot.
	 */
	private Map<String, String> payments;
	private List<MenuItem> items;

	public MultiMobileProviderModel() {
		payments = new HashMap<String, String>();
		items = new ArrayList<MenuItem>();
	}

	protected MultiMobileProviderModel(Parcel in) {
		// Read in the same order they are written: payments first, then items.
		payments = (Map<String, String>) in.readSerializable();
		items = (ArrayList<MenuItem>) in.readSerializable();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The casts require payments to hold a HashMap and items an ArrayList, and MenuItem must
		// be serializable, or writing fails.
		dest.writeSerializable((HashMap<String, String>) payments);
		dest.writeSerializable((ArrayList<MenuItem>) items);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MultiMobileProviderModel> CREATOR = new Creator<MultiMobileProviderModel>() {
		@Override
		public MultiMobileProviderModel createFromParcel(Parcel in) {
			return new MultiMobileProviderModel(in);
		}

		@Override
		public MultiMobileProviderModel[] newArray(int size) {
			return new MultiMobileProviderModel[size];
		}
	};

	public Map<String, String> getPayments() {
		return payments;
	}

	public void setPayments(Map<String, String> payments) {
		this.payments = payments;
	}

	public List<MenuItem> getItems() {
		return items;
	}

	public void setItems(List<MenuItem> items) {
		this.items = items;
	}
}
