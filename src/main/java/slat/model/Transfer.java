/*
 * Holds one transfer between two accounts as a serializable record. Every field is set by the
 * constructor, and only the overdraft-return time and flag can be changed afterwards. The return
 * time is kept as epoch milliseconds even though its setter takes a Timestamp.
 */
package slat.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A transfer between the accounts of the dealer and its subagents (account = recipient, supplier =
 * sender). type is 1-based (the transfer type names); sums in hundredths; times in epoch
 * milliseconds, timeOverdraftBack being when an overdraft is to be taken back.
 */
public class Transfer implements Serializable {

    /**
     * Set explicitly, so the serialized form keeps one stream identity across compatible
     * recompilations.
     */
    static final long serialVersionUID = 1L;

    private int id;
    private int type;
    private long transferSum;
    private String name;
    private String supplierName;
    private String description;
    private long timeOperation;
    private long timeOverdraftBack;
    /**
     * Independent of timeOverdraftBack: setting one never touches the other.
     */
    private boolean overdraftBack;
    /**
     * Recipient and sender account ids; their display names travel separately in name and
     * supplierName.
     */
    private int accountId;
    private int supplierAccountId;

    public Transfer(int id, int type, long transferSum, String name, String supplierName, String description,
            long timeOperation, long timeOverdraftBack, boolean overdraftBack, int accountId, int supplierAccountId) {
        this.id = id;
        this.type = type;
        this.transferSum = transferSum;
        this.name = name;
        this.supplierName = supplierName;
        this.description = description;
        this.timeOperation = timeOperation;
        this.timeOverdraftBack = timeOverdraftBack;
        this.overdraftBack = overdraftBack;
        this.accountId = accountId;
        this.supplierAccountId = supplierAccountId;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public long getTransferSum() {
        return transferSum;
    }

    public String getName() {
        return name;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getDescription() {
        return description;
    }

    public long getTimeOperation() {
        return timeOperation;
    }

    public long getTimeOverdraftBack() {
        return timeOverdraftBack;
    }

    /**
     * Converts with Timestamp.getTime, so the stored value is epoch milliseconds; for example, a
     * Timestamp one second after the epoch stores 1000. A null argument throws
     * NullPointerException.
     */
    public void setTimeOverdraftBack(Timestamp timeOverdraftBack) {
        this.timeOverdraftBack = timeOverdraftBack.getTime();
    }

    public boolean isOverdraftBack() {
        return overdraftBack;
    }

    public void setOverdraftBack(boolean overdraftBack) {
        this.overdraftBack = overdraftBack;
    }

    public int getAccountId() {
        return accountId;
    }

    public int getSupplierAccountId() {
        return supplierAccountId;
    }
}
