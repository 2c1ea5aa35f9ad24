/*
 * Holds the state of one provider payment screen and makes it Parcelable, with a constant key
 * provided for storing it. The state covers the service, three amounts, input data, comment,
 * currency ratio and flags. writeToParcel and the parcel constructor must list the fields in the
 * same order and with the same types, since a Parcel keeps no field names; a new field has to be
 * added at the same position in both. zeroPayment has no setter and is derived in setMenuItem.
 */
package ru.torteza.pay.gui.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

import ru.torteza.input.model.InputElement;

import slat.model.Locale;
import slat.model.MenuItem;
import slat.model.ServiceFlags;

public class BaseProviderModel implements Parcelable {

    public final static String BASE_PROVIDER_MODEL = "base_provider_model";

    private MenuItem menuItem;
    private int sumIn;
    private int sumOut;
    private int sumProv;
    private List<InputElement> data;
    private String comment;
    /**
     * Currency conversion ratio; 0 until set.
     */
    private float ratio;

    private String localCurrency;
    private boolean isOnline;
    private boolean cardReagerEnabled;

    private Locale menuItemLocale;

    private boolean error;
    private boolean zeroPayment;


    public BaseProviderModel() {
        ratio = 0;
    }

    protected BaseProviderModel(Parcel in) {
        ratio = 0.0f;
        menuItem = (MenuItem) in.readSerializable();
        sumIn = in.readInt();
        sumOut = in.readInt();
        sumProv = in.readInt();
        // Reading back as a LinkedList matches writeToParcel, which casts data to LinkedList.
        // setData must therefore receive a LinkedList or null, or writing throws
        // ClassCastException.
        data = (LinkedList<InputElement>) in.readSerializable();
        comment = in.readString();
        ratio = in.readFloat();
        localCurrency = in.readString();
        // Booleans are stored as one byte, 1 or 0; any other byte reads back as false.
        isOnline = in.readByte() == 1;
        cardReagerEnabled = in.readByte() == 1;
        // This is the model's own Locale type, not java.util.Locale, written as a Serializable.
        menuItemLocale = (Locale) in.readSerializable();
        error = in.readByte() == 1;
        zeroPayment = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(menuItem);
        dest.writeInt(sumIn);
        dest.writeInt(sumOut);
        dest.writeInt(sumProv);
        // The same LinkedList cast as in the parcel constructor; any other List implementation
        // fails here.
        dest.writeSerializable((LinkedList<InputElement>) data);
        dest.writeString(comment);
        dest.writeFloat(ratio);
        dest.writeString(localCurrency);
        dest.writeByte((byte) (isOnline ? 1 : 0));
        dest.writeByte((byte) (cardReagerEnabled ? 1 : 0));
        dest.writeSerializable(menuItemLocale);
        dest.writeByte((byte) (error ? 1 : 0));
        dest.writeByte((byte) (zeroPayment ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
        // Recomputed on every set: e.g. flags with the FLAG_ZERO_AMOUNT bit set give true, and any
        // other flags give false. menuItem must not be null, because getFlags is called on it.
        this.zeroPayment = (menuItem.getFlags() & ServiceFlags.FLAG_ZERO_AMOUNT) != 0;
    }

    public int getSumIn() {
        return sumIn;
    }

    public void setSumIn(int sumIn) {
        this.sumIn = sumIn;
    }

    public int getSumOut() {
        return sumOut;
    }

    public void setSumOut(int sumOut) {
        this.sumOut = sumOut;
    }

    public int getSumProv() {
        return sumProv;
    }

    public void setSumProv(int sumProv) {
        this.sumProv = sumProv;
    }

    public List<InputElement> getData() {
        return data;
    }

    public void setData(List<InputElement> data) {
        this.data = data;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getLocalCurrency() {
        return localCurrency;
    }

    public void setLocalCurrency(String localCurrency) {
        this.localCurrency = localCurrency;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isCardReagerEnabled() {
        return cardReagerEnabled;
    }

    public void setCardReagerEnabled(boolean cardReagerEnabled) {
        this.cardReagerEnabled = cardReagerEnabled;
    }

    public Locale getMenuItemLocale() {
        return menuItemLocale;
    }

    public void setMenuItemLocale(Locale menuItemLocale) {
        this.menuItemLocale = menuItemLocale;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isZeroPayment() {
        return zeroPayment;
    }

    public static final Creator<BaseProviderModel> CREATOR = new Creator<BaseProviderModel>() {
        @Override
        public BaseProviderModel createFromParcel(Parcel in) {
            return new BaseProviderModel(in);
        }

        @Override
        public BaseProviderModel[] newArray(int size) {
            return new BaseProviderModel[size];
        }
    };
}
