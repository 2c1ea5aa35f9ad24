/*
 * Holds the remittance screen's state and moves it through a Parcel so the controller can keep it
 * in a saved Bundle. The state covers the selected tab, the transfer type and the last one
 * applied, the search text, a pending edited transfer, the added transfers and two flags. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package ru.torteza.pay.gui.remittance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import slat.model.Transfer;

public class RemittanceModel implements Parcelable {
    private int selectedTab;
    private int selectedTransferType;
    /**
     * Last type pushed to the view, compared with selectedTransferType to skip repeated updates;
     * it starts at 0 like the selected type.
     */
    private int lastSelectedTransferType;
    private String searchText;
    /**
     * Pending changes from broadcasts, kept until the controller's onResume applies and clears
     * them; isNeedUpdateView marks that such data is waiting.
     */
    private Transfer editTransfer;
    private List<Transfer> addTransfers;
    private boolean isDeleteTransfer;
    private boolean isNeedUpdateView;

    public RemittanceModel() {

    }

    /**
     * Any change to the field order here must be mirrored in writeToParcel, or values are read
     * into the wrong fields.
     */
    protected RemittanceModel(Parcel in) {
        selectedTab = in.readInt();
        selectedTransferType = in.readInt();
        lastSelectedTransferType = in.readInt();
        searchText = in.readString();
        // Transfer and the list go through Java serialization, so Transfer must be Serializable. A
        // null is written and read back as null.
        editTransfer = (Transfer) in.readSerializable();
        //noinspection unchecked
        addTransfers = (ArrayList<Transfer>) in.readSerializable();
        // Each boolean is stored as one byte, 1 for true and 0 for false.
        isDeleteTransfer = in.readByte() == 1;
        isNeedUpdateView = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectedTab);
        dest.writeInt(selectedTransferType);
        dest.writeInt(lastSelectedTransferType);
        dest.writeString(searchText);
        dest.writeSerializable(editTransfer);
        // The cast requires the stored list to be an ArrayList or null.
        dest.writeSerializable((ArrayList<Transfer>) addTransfers);
        dest.writeByte((byte) (isDeleteTransfer ? 1 : 0));
        dest.writeByte((byte) (isNeedUpdateView ? 1 : 0));
    }

    /**
     * Android looks up this static field by name when unparceling, for example in
     * Bundle.getParcelable in the controller.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<RemittanceModel> CREATOR = new Parcelable.Creator<RemittanceModel>() {
        @Override
        public RemittanceModel createFromParcel(Parcel in) {
            return new RemittanceModel(in);
        }

        @Override
        public RemittanceModel[] newArray(int size) {
            return new RemittanceModel[size];
        }
    };

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public int getSelectedTransferType() {
        return selectedTransferType;
    }

    public void setSelectedTransferType(int selectedTransferType) {
        this.selectedTransferType = selectedTransferType;
    }

    public int getLastSelectedTransferType() {
        return lastSelectedTransferType;
    }

    public void setLastSelectedTransferType(int lastSelectedTransferType) {
        this.lastSelectedTransferType = lastSelectedTransferType;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public Transfer getEditTransfer() {
        return editTransfer;
    }

    public void setEditTransfer(Transfer editTransfer) {
        this.editTransfer = editTransfer;
    }

    public List<Transfer> getAddTransfers() {
        return addTransfers;
    }

    public void setAddTransfers(List<Transfer> addTransfers) {
        this.addTransfers = addTransfers;
    }

    public boolean isDeleteTransfer() {
        return isDeleteTransfer;
    }

    public void setDeleteTransfer(boolean deleteTransfer) {
        isDeleteTransfer = deleteTransfer;
    }

    public boolean isNeedUpdateView() {
        return isNeedUpdateView;
    }

    public void setNeedUpdateView(boolean needUpdateView) {
        isNeedUpdateView = needUpdateView;
    }
}
