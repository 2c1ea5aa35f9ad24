package slat.model;

import java.util.List;

/**
 * The reference data of the point (refs): currencies, dealer, point, service menu and payment
 * sources, with the version they belong to (0 = none; a reply with 0 changes nothing).
 */
public class References {

    private long maxVersion;
    private List<Currency> currencies;
    private Dealer dealer;
    private Point point;
    private Menu menu;
    private List<PaymentSources> paymentSourceses;

    public References() {
    }

    public long getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(long maxVersion) {
        this.maxVersion = maxVersion;
    }

    public List<Currency> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(List<Currency> currencies) {
        this.currencies = currencies;
    }

    public Dealer getDealer() {
        return dealer;
    }

    public void setDealer(Dealer dealer) {
        this.dealer = dealer;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public List<PaymentSources> getPaymentSourceses() {
        return paymentSourceses;
    }

    public void setPaymentSourceses(List<PaymentSources> paymentSourceses) {
        this.paymentSourceses = paymentSourceses;
    }
}
