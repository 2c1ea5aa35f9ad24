package slat.model;

import java.io.Serializable;

/**
 * Texts of a menu item or group in one language: the menu name, the name printed on checks, the
 * full name, an info text and a warning.
 */
public class Locale implements Serializable {

    static final long serialVersionUID = 1L;

    private String locale;
    private String name;
    private String printName;
    private String fullName;
    private String info;
    private String warning;

    public Locale(String locale, String name, String printName, String fullName, String info, String warning) {
        this.locale = locale;
        this.name = name;
        this.printName = printName;
        this.fullName = fullName;
        this.info = info;
        this.warning = warning;
    }

    public String getLocale() {
        return locale;
    }

    public String getName() {
        return name;
    }

    public String getPrintName() {
        return printName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getInfo() {
        return info;
    }

    public String getWarning() {
        return warning;
    }
}
