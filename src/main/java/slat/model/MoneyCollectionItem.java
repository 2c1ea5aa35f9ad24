package slat.model;

import java.io.Serializable;

/**
 * One line of a money collection's details (mcd): a banknote or coin nominal and how many were
 * collected. The app reads no member of it yet; CollectionDetailsAdapter shows the list.
 */
public class MoneyCollectionItem implements Serializable {

    static final long serialVersionUID = 1L;

    private int nominal;
    private int count;

    public MoneyCollectionItem(int nominal, int count) {
        this.nominal = nominal;
        this.count = count;
    }

    public int getNominal() {
        return nominal;
    }

    public int getCount() {
        return count;
    }
}
