/*
 * Mutable bean for the dealer record, with a no-arg constructor and a getter and setter for each
 * field.
 */
package slat.model;

import java.util.Map;

/**
 * The dealer the point belongs to, printed on checks; properties holds extra keys such as
 * "account_num".
 */
public class Dealer {

    /**
     * Because it is a short, the id can only range from -32768 to 32767.
     */
    private short id;
    private String name;
    private String inn;
    private String address;
    private String support;
    private String supportHours;
    /**
     * Null until setProperties is called, so a lookup such as get needs a null check first.
     */
    private Map<String, String> properties;

    public Dealer() {
    }

    public short getId() {
        return id;
    }

    public void setId(short id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInn() {
        return inn;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getSupportHours() {
        return supportHours;
    }

    public void setSupportHours(String supportHours) {
        this.supportHours = supportHours;
    }

    /**
     * Returns the stored map itself, so a caller that changes it changes this dealer's properties.
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
