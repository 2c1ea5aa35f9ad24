/*
 * Serializable menu entry for a service, mapped by Gson, where @SerializedName gives most fields
 * short JSON keys and the rest use their field names. Four constructors chain, each calling the
 * previous one and then setting the extra fields it adds. Lookups into locales and
 * serviceProperties return null when the map is absent instead of throwing.
 */
package slat.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MenuItem implements Serializable {

    /**
     * Package-private rather than private; Java serialization still uses it whatever its access
     * modifier.
     */
    static final long serialVersionUID = 1L;
    @SerializedName("sl")
    private List<ServiceLimit> serviceLimits;
    @SerializedName("sp")
    private Map<String, String> serviceProperties;
    @SerializedName("check")
    private String check;
    @SerializedName("proctype")
    private int procType;
    /**
     * Package-private with no setter; it is set only by the longer constructors, by Gson, or by
     * code in this package.
     */
    @SerializedName("locales")
    Map<String, Locale> locales;
    @SerializedName("fl")
    private int flags;
    @SerializedName("pm")
    private String paymentModule;

    private int id;
    private int idGroup;
    private short sid;
    private int code;
    private String name;
    private String icon;
    @SerializedName("prov")
    private String provider;
    @SerializedName("comm")
    private Commission commission;
    private int min;
    private int max;

    @SerializedName("cur")
    private String currency;

    @SerializedName("hk")
    private int hotKey;

    @SerializedName("vt")
    private int verifyType;

    /**
     * Leaves every field at its default; Gson uses a no-argument constructor when one exists.
     */
    public MenuItem() {
    }

    /**
     * Base constructor; check, procType, verifyType, flags, paymentModule, serviceLimits and
     * serviceProperties stay at their defaults, and locales is set to null explicitly.
     */
    public MenuItem(int id, int idGroup, short sid, int code, String name, String icon,
            String provider, Commission commission, int min, int max, String currency, int hotKey) {
        this.id = id;
        this.idGroup = idGroup;
        this.sid = sid;
        this.code = code;
        this.name = name;
        this.icon = icon;
        this.provider = provider;
        this.commission = commission;
        this.min = min;
        this.max = max;

        this.currency = currency;
        this.hotKey = hotKey;
        this.locales = null;
    }

    public MenuItem(int id, int idGroup, short sid, int code, String name, String icon,
            String provider, Commission commission, int min, int max, String currency, int hotKey, int verifyType) {
        // Delegates first, then adds verifyType; locales is set to null again after delegation.
        this(id, idGroup, sid, code, name, icon,
                provider, commission, min, max, currency, hotKey);
        this.verifyType = verifyType;
        this.locales = null;
    }

    /**
     * Here check comes right after icon and before provider, unlike the shorter constructors where
     * provider follows icon, so two String arguments can be swapped without a compile error.
     */
    public MenuItem(int id, int idGroup, short sid, int code, String name, String icon, String check,
            String provider, Commission commission, int min, int max, String currency, int hotKey, int verifyType,
            int procType, Map<String, Locale> locales) {
        this(id, idGroup, sid, code, name, icon, provider, commission, min, max, currency, hotKey, verifyType);
        this.check = check;
        this.procType = procType;
        this.locales = locales;
    }

    /**
     * Most complete constructor: delegates through the whole chain and then sets flags and
     * paymentModule.
     */
    public MenuItem(int id, int idGroup, short sid, int code, String name, String icon, String check,
            String provider, Commission commission, int min, int max, String currency, int hotKey, int verifyType,
            int procType, Map<String, Locale> locales, int flags, String paymentModule) {
        this(id, idGroup, sid, code, name, icon, check, provider, commission, min, max, currency, hotKey, verifyType, procType, locales);
        this.flags = flags;
        this.paymentModule = paymentModule;
    }

    /**
     * idGroup, provider and check have getters but no setters, so after construction only
     * deserialization changes them.
     */
    public int getIdGroup() {
        return idGroup;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProcType() {
        return procType;
    }

    public void setProcType(int procType) {
        this.procType = procType;
    }

    public short getSid() {
        return sid;
    }

    public void setSid(short sid) {
        this.sid = sid;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCheck() {
        return check;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Commission getCommission() {
        return commission;
    }

    public void setCommission(Commission commission) {
        this.commission = commission;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public String getProvider() {
        return provider;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public int getHotKey() {
        return hotKey;
    }

    public void setHotKey(int hotKey) {
        this.hotKey = hotKey;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public Locale getLocale(String key) {
        // Returns null both when locales is absent and when the key is missing, so callers cannot
        // tell these cases apart.
        return locales != null ? locales.get(key) : null;
    }

    public Map<String, Locale> getLocales() {
        return locales;
    }

    public Map<String, String> getServiceProperties() {
        return serviceProperties;
    }

    public void setServiceProperties(Map<String, String> serviceProperties) {
        this.serviceProperties = serviceProperties;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getPaymentModule() {
        return paymentModule;
    }

    public void setPaymentModule(String paymentModule) {
        this.paymentModule = paymentModule;
    }

    public List<ServiceLimit> getServiceLimits() {
        return serviceLimits;
    }

    public void setServiceLimits(List<ServiceLimit> serviceLimits) {
        this.serviceLimits = serviceLimits;
    }

    @Override
    public String toString() {
        // serviceLimits is left out of this text, so log output does not show the limits.
        return "MenuItem{" + "id=" + id + ", idGroup=" + idGroup + ", sid=" + sid + ", code=" + code + ", name=" + name + ", icon=" + icon + ", check=" + check + ", procType=" + procType + ", provider=" + provider + ", commission=" + commission + ", min=" + min + ", max=" + max + ", currency=" + currency + ", hotKey=" + hotKey + ", verifyType=" + verifyType + ", flags=" + flags + ", paymentModule=" + paymentModule + ", locales=" + locales + ", serviceProperties=" + serviceProperties + '}';
    }

    public String getServicePropertie(String key) {
        // Null-safe lookup: it returns null when no properties map was set rather than throwing.
        return serviceProperties != null? serviceProperties.get(key): null;
    }

}
