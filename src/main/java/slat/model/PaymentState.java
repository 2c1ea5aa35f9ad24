package slat.model;

import java.util.Date;

/**
 * A payment's state on the server: state (60 done, 80 failed or cancelled, others in progress),
 * substate and error code; the date it became final (null while it is not); a pre-check error
 * (1-4) when the server refused a cancellation.
 */
public class PaymentState {

    private long id;
    private short state;
    private short substate;
    private short errorCode;
    private Date finalStateDate;
    private Integer verifyingError;

    public PaymentState(long id, short state, short substate, short errorCode, Date finalStateDate,
            Integer verifyingError) {
        this.id = id;
        this.state = state;
        this.substate = substate;
        this.errorCode = errorCode;
        this.finalStateDate = finalStateDate;
        this.verifyingError = verifyingError;
    }

    public long getId() {
        return id;
    }

    public short getState() {
        return state;
    }

    public short getSubstate() {
        return substate;
    }

    public short getErrorCode() {
        return errorCode;
    }

    public Date getFinalStateDate() {
        return finalStateDate;
    }

    public Integer getVerifyingError() {
        return verifyingError;
    }

    @Override
    public String toString() {
        return "PaymentState{" + "id=" + id + ", state=" + state + ", substate=" + substate + ", errorCode=" + errorCode
                + ", finalStateDate=" + finalStateDate + ", verifyingError=" + verifyingError + '}';
    }
}
