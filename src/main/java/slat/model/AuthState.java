package slat.model;

/**
 * Reply to auth. code: 0 and 1 go on to confirmation, 2 registration not confirmed, 3 invalid
 * data, 4 subagent not found, 5 registration data needed, 6 agent created. registrationId is the
 * dealer request id the confirmation refers to (null when there is none).
 */
public class AuthState {

    private int code;
    private Short registrationId;

    public AuthState(int code, Short registrationId) {
        this.code = code;
        this.registrationId = registrationId;
    }

    public int getCode() {
        return code;
    }

    public Short getRegistrationId() {
        return registrationId;
    }
}
