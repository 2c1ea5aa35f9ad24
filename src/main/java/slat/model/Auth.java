package slat.model;

/**
 * Sign-in request: the login (phone), the app language and, for a subagent sign-in, the
 * registration type (1 phone, 2 account, 3 id) with the subagent's phone, account or id.
 */
public class Auth {

    private String login;
    private String localeCode;
    private int registrationType;
    private String subagent;

    public Auth() {
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    public void setRegistrationType(int registrationType) {
        this.registrationType = registrationType;
    }

    public void setSubagent(String subagent) {
        this.subagent = subagent;
    }
}
