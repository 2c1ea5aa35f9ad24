/*
 * Carries one subagent's identity and account figures as a serializable value; id, name and
 * account id are fixed at construction, while balance and overdraft can be replaced through their
 * setters.
 */
package slat.model;

import java.io.Serializable;

/**
 * A subagent (legal entity) of the dealer: its id, name, account id and the account's balance and
 * overdraft in hundredths.
 */
public class Subagent implements Serializable {

    /**
     * Set explicitly, so the serialized form keeps the same stream identity when the class is
     * recompiled or changed compatibly.
     */
    static final long serialVersionUID = 1L;

    private short id;
    private String name;
    private int idAccount;
    private long balance;
    private long overdraft;

    public Subagent(short id, String name, int idAccount, long balance, long overdraft) {
        this.id = id;
        this.name = name;
        this.idAccount = idAccount;
        this.balance = balance;
        this.overdraft = overdraft;
    }

    public short getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIdAccount() {
        return idAccount;
    }

    public long getBalance() {
        return balance;
    }

    /**
     * Replaces the figure in place; nothing here checks it against the overdraft.
     */
    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getOverdraft() {
        return overdraft;
    }

    public void setOverdraft(long overdraft) {
        this.overdraft = overdraft;
    }
}
