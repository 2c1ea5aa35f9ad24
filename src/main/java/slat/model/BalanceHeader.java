package slat.model;

/**
 * The balance sent with every reply in the "balance_header" HTTP header, as JSON
 * {"balance":..,"overdraft":..} in hundredths.
 */
public class BalanceHeader {

    private long balance;
    private long overdraft;

    public BalanceHeader(long balance, long overdraft) {
        this.balance = balance;
        this.overdraft = overdraft;
    }

    public long getBalance() {
        return balance;
    }

    public long getOverdraft() {
        return overdraft;
    }
}
