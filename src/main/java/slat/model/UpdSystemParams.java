package slat.model;

/**
 * Reply to upd_url: the update store's URL and its Basic auth login and password.
 */
public class UpdSystemParams {

    private String url;
    private String login;
    private String password;

    public UpdSystemParams(String url, String login, String password) {
        this.url = url;
        this.login = login;
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }
}
