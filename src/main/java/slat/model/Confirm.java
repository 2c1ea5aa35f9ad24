package slat.model;

/**
 * Confirmation of a sign-in: the dealer request id (or else the login), the pin the user got and
 * the token that becomes the password of every later request.
 */
public class Confirm {

    private Short idDealerRequest;
    private String login;
    private String pin;
    private String password;

    public Confirm() {
    }

    public void setIdDealerRequest(short idDealerRequest) {
        this.idDealerRequest = idDealerRequest;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
