package slat.model;

/**
 * The name of a menu key in one language.
 */
public class MenuKeyLang {

    private String lang;
    private String name;

    public MenuKeyLang(String lang, String name) {
        this.lang = lang;
        this.name = name;
    }

    public String getLang() {
        return lang;
    }

    public String getName() {
        return name;
    }
}
