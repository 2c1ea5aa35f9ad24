/*
 * Holds a login and a short request id and writes them to an Android Parcel so the pair can be
 * rebuilt later. writeToParcel and the Parcel constructor must read and write the fields in the
 * same order: login, then id.
 */
package ru.torteza.pay.gui.common.confirm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The login or dealer request being confirmed; kept across a recreation of the screen.
 */
public class ConfirmModel implements Parcelable {

    private String login;
    private short idRequest;

    public ConfirmModel() {
    }

    protected ConfirmModel(Parcel in) {
        login = in.readString();
        // The id was written as an int, so it is narrowed back to short here. Any short value
        // comes back unchanged, for example -5 is written as int -5 and cast back to -5.
        idRequest = (short) in.readInt();
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public short getIdRequest() {
        return idRequest;
    }

    public void setIdRequest(short idRequest) {
        this.idRequest = idRequest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(login);
        // There is no writeShort on Parcel, so the short widens to int here. This read order must
        // match the constructor's.
        dest.writeInt(idRequest);
    }

    public static final Creator<ConfirmModel> CREATOR = new Creator<ConfirmModel>() {
        @Override
        public ConfirmModel createFromParcel(Parcel in) {
            return new ConfirmModel(in);
        }

        @Override
        public ConfirmModel[] newArray(int size) {
            return new ConfirmModel[size];
        }
    };
}
