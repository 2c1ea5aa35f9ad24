/*
 * Serializable, Gson-mapped description of one payment source: id, code, name, two boolean flags
 * and a map of PaymentSourceLocale entries by key, stored under short JSON keys.
 */
package slat.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class PaymentSources implements Serializable {

    static final long serialVersionUID = 1L;
    @SerializedName("id")
    private short id;
    @SerializedName("cd")
    private String code;
    @SerializedName("nm")
    private String name;
    @SerializedName("ex")
    private boolean external;
    @SerializedName("cbc")
    private boolean cbc;
    /**
     * Package-private; the setter stores and the getter returns this same map object, so callers
     * share it.
     */
    @SerializedName("locales")
    Map<String, PaymentSourceLocale> locales;

    /**
     * Leaves all fields at defaults: flags false, id 0, references null.
     */
    public PaymentSources() {
    }

    /**
     * Sets every field; the locales map is stored as passed, including null.
     */
    public PaymentSources(short id, String code, String name, boolean external, boolean cbc, Map<String, PaymentSourceLocale> locales) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.external = external;
        this.cbc = cbc;
        this.locales = locales;
    }

    public short getId() {
        return id;
    }

    public void setId(short id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public boolean isCbc() {
        return cbc;
    }

    public void setCbc(boolean cbc) {
        this.cbc = cbc;
    }

    public Map<String, PaymentSourceLocale> getLocales() {
        return locales;
    }

    public void setLocales(Map<String, PaymentSourceLocale> locales) {
        this.locales = locales;
    }

    @Override
    public String toString() {
        // Includes locales, so the output also contains each PaymentSourceLocale's own toString.
        return "PaymentSources{" + "id=" + id + ", code=" + code + ", name=" + name + ", external=" + external + ", cbc=" + cbc + ", locales=" + locales + '}';
    }

}
