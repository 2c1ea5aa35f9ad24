package slat.model;

import java.io.Serializable;

/**
 * State of a registration request (reg-state): 0 created, 10 considered, 20 qualification,
 * 30 approved, 40 processed, 80 and 90 rejected (see DialogHelper.showRegState).
 */
public class RegistrationState implements Serializable {

    static final long serialVersionUID = 1L;

    private int status;

    public RegistrationState(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
