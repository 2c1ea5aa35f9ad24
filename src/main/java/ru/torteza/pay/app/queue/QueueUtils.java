/*
 * Static helpers that turn local payment and encashment records into server model objects, send
 * them through the connector and record the outcome in the store. The sending methods ping the
 * server first for items not yet sent and send only when ping returns 0. They then map each
 * response code to a local or remote state. checkState and cancel share updatePaymentState to
 * store the server's view of a payment. Offline payments end in error or not-sent states, while
 * online payments fall back to an unknown state when the outcome is unclear.
 */
package ru.torteza.pay.app.queue;

import android.preference.PreferenceManager;

import java.util.LinkedList;
import java.util.List;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.db.State;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.gui.encashment.EncashmentItem;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.srv.ConnectorException;

import slat.model.Encashment;
import slat.model.EncashmentStste;
import slat.model.FormElement;
import slat.model.Payment;
import slat.model.PaymentState;
import slat.model.ProcessingResult;
import slat.model.ProcessingResultType;
import slat.model.Response;

public class QueueUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private QueueUtils() {

    }

    /**
     * Copies the record field by field. The long id is narrowed to int, so it must lie within int
     * range to keep its value. The form goes through the list overload.
     */
    public static Payment convert(PayItem item) {
        Payment p = new Payment();
        p.setId((int) item.getId());
        p.setDate(item.getCreated());
        p.setServiceId(item.getServiceId());
        p.setSumIncome(item.getSumIncome());
        p.setSumOutcome(item.getSumOutcome());
        p.setSumComm(item.getSumComm());
        p.setSumProv(item.getSumProv());
        p.setComissionId(item.getCommissionId());
        p.setForm(convert(item.getForm()));
        p.setDoc(item.getDoc());
        p.setFlag(item.getFlag());
        return p;
    }

    /**
     * The amount and both rests are narrowed to int in the same way as the id. The fourth
     * constructor argument is always null here.
     */
    public static Encashment convert(EncashmentItem item) {
        return new Encashment((int) item.getId(), item.getDate(), (int) item.getAmount(),
                null, item.isPartial(), (int) item.getIncomeRest(), (int) item.getRest());
    }

    /**
     * Keeps element order, and an empty list gives an empty list.
     */
    public static List<FormElement> convert(List<InputElement> elements) {
        List<FormElement> res = new LinkedList<FormElement>();
        for (InputElement ie : elements) {
            res.add(new FormElement(ie.getKey(), ie.getKeyTitle(), ie.getValue(), ie.getValueTitle()));
        }
        return res;
    }

    /**
     * Sends one offline payment, and each outcome writes one state change to the store.
     */
    public static void processPayment(Connector connector, Store store, PayItem pi) {
        Logger.i("Send payment: id = " + pi.getId() + "; service = " + pi.getServiceName());
        int ping = 0;
        short localState = pi.getLocalState();
        // Only new or not-yet-sent items are pinged. Any other state keeps ping at 0 and is sent
        // without a check.
        if (localState == Store.STATE_NEW || localState == Store.STATE_NOT_SENT) {
            try {
                ping = connector.ping();
            } catch (ConnectorException e) {
                // A failed ping leaves the payment in the same not-sent state, with code 0, that a
                // non-zero ping gives.
                store.setLocalError(pi.getId(), Store.STATE_NOT_SENT, 0);
                return;
            }
        }
        try {
            if (ping == 0) {
                Response<Long> res = connector.sendPayment(convert(pi));
                // Result 0 stores the server's id as the external id. Results 13 and 7 mark the
                // payment finished with a local error code. Any other result is stored through the
                // two-argument setLocalError.
                if (res.getResult() == 0) {
                    Logger.i("Set external id: " + res.getData() + " to payment: " + pi.getId());
                    store.setExternalId(pi.getId(), res.getData());
                    Logger.i("SUCCESS!");
                } else if (res.getResult() == 13) {
                    Logger.e("INSUFFICIENT_FINDS! to payment:" + pi.getId());
                    store.setLocalError(pi.getId(), Store.STATE_FINISH, Store.STATE_LOCAL_ERROR_INSUFFICIENT_FINDS);
                } else if (res.getResult() == 7) {
                    Logger.i("Set WRONG_DATA error");
                    store.setLocalError(pi.getId(), Store.STATE_FINISH, 7);
                } else {
                    Logger.i("Set error:" + res.getResult());
                    store.setLocalError(pi.getId(), res.getResult());
                }

            } else if (ping == 16) {
                Logger.i("Set error: APP_TOO_OLD");
                store.setLocalError(pi.getId(), Store.STATE_FINISH, 16);
            } else {
                store.setLocalError(pi.getId(), Store.STATE_NOT_SENT, 0);
            }
        } catch (ConnectorException ex) {
            Logger.e("ERROR on send payments", ex);
            store.setLocalError(pi.getId(), Store.STATE_UNKNOWN, Store.STATE_LOCAL_ERROR_CONNECT);
        }

    }

    /**
     * Pings only items without a processing id (zero or below). A failed ping, a non-zero ping, a
     * non-zero result and a connector failure all leave the store untouched. Only success changes
     * state, through successEncashmentState with the server-side id.
     */
    public static void processEncashment(Connector connector, Store store, EncashmentItem item) {
        Logger.i("Send encashment: id = " + item.getId() + "; amount = " + item.getAmount());
        int ping = 0;
        if (item.getProcessingId() <= 0) {
            try {
                ping = connector.ping();
            } catch (ConnectorException e) {
                return;
            }
        }
        if (ping == 0) {
            try {
                Response<EncashmentStste> res = connector.sendEncashment(convert(item));

                if (res.getResult() == 0) {
                    store.successEncashmentState(item.getId(), res.getData().getId());

                    Logger.i("SUCCESS encashment!");
                }
            } catch (ConnectorException ex) {
                Logger.e("ERROR on send encashment", ex);
            }
        }
    }

    /**
     * Uses the same ping rule as processPayment. Every open outcome marks the payment unknown
     * instead of not sent: a failed or non-zero ping, a missing body, a result type that is null
     * or Unknown, or a connector failure.
     */
    public static void processOnlinePayment(Connector connector, Store store, PayItem pi) {
        Logger.i("Send online payment: id = " + pi.getId() + "; service = " + pi.getServiceName());
        int ping = 0;
        short localState = pi.getLocalState();
        if (localState == Store.STATE_NEW || localState == Store.STATE_NOT_SENT) {
            try {
                ping = connector.ping();
            } catch (ConnectorException e) {
                store.setLocalUnknown(pi.getId());
                return;
            }
        }
        try {
            if (ping == 0) {
                Response<ProcessingResult> res = connector.sendOnlinePayment(convert(pi));
                Logger.i("Response: " + res.toString());
                if (res.getResult() == 0) {
                    if(res.getData() != null) {
                        // Here the body exists, so its operation id is stored with the unknown
                        // state. A missing body sets only the unknown state.
                        if(res.getData().getType() == null || (res.getData().getType() != null && res.getData().getType() == ProcessingResultType.Unknown)) {
                            Logger.e("Set Unknown for payment: id = " + pi.getId());
                            store.setLocalUnknown(pi.getId(), res.getData().getIdOperation());
                            return;
                        } else if(res.getData().getType() == ProcessingResultType.Error) {
                            Logger.e("Set error for payment: id = " + pi.getId());
                            // An Error type is stored as a final remote ERROR with substate 5, the
                            // same values updatePaymentState uses for a missing body.
                            store.setRemoteState(pi.getId(), State.ERROR, (short)5,(short)0, true);
                            return;

                        }
                    } else {
                        Logger.e("Set Unknown for payment: id = " + pi.getId());
                        store.setLocalUnknown(pi.getId());
                        return;
                    }
                    Logger.i("Set external id: " + res.getData() + " to payment: " + pi.getId());

                    if(res.getData() != null && res.getData().getItems() != null) {
                        // Returned items are stored against the payment before setSuccessOnline
                        // records the operation id.
                        store.addData(res.getData().getItems(), pi.getId());
                    }
                    store.setSuccessOnline(pi.getId(), res.getData().getIdOperation());
                    Logger.i("SUCCESS!");
                } else if (res.getResult() == 13) {
                    Logger.e("INSUFFICIENT_FINDS! for payment: id = " + pi.getId());
                    store.setLocalError(pi.getId(), Store.STATE_FINISH, Store.STATE_LOCAL_ERROR_INSUFFICIENT_FINDS);
                } else if (res.getResult() == 10) {
                    Logger.e("Set finish INTERNAL_ERROR " + res.getResult());
                    store.setLocalError(pi.getId(), Store.STATE_FINISH, res.getResult());
                } else {
                    Logger.e("Set finish error " + res.getResult());
                    store.setLocalError(pi.getId(), Store.STATE_FINISH, res.getResult());
                }

            } else {
                store.setLocalUnknown(pi.getId());
            }
        } catch (ConnectorException ex) {
            Logger.e("ERROR on send payments", ex);
            store.setLocalUnknown(pi.getId());
        }

    }

    /**
     * Looks up the server state by processing id and creation date. On a connector failure the
     * local error becomes -1, and that write is skipped when the local state is already -1.
     */
    public static void checkState(Connector connector, Store store, PayItem pi) {
        Logger.i("Check state: " + pi);
        try {
            Response<PaymentState> res = connector.getState(pi.getProcessingId(), pi.getCreated());
            updatePaymentState(res, store, pi, connector);
        } catch (ConnectorException ex) {
            Logger.e("ERROR on send payments", ex);
            if (pi.getLocalState() != -1) {
                store.setLocalError(pi.getId(), -1);
            }
        }
    }

    /**
     * Cancels by processing id, creation date, the id1 form value and the outgoing sum, then
     * stores the reply as checkState does. A connector failure always sets local error -1.
     */
    public static void cancel(Connector connector, Store store, PayItem pi) {
        Logger.i("Cancel payment: " + pi);
        try {
            String id1 = getId1(pi.getForm());
            Response<PaymentState> res = connector.cancel(pi.getProcessingId(), pi.getCreated(), id1, pi.getSumOutcome());
            updatePaymentState(res, store, pi, connector);
        } catch (ConnectorException ex) {
            Logger.e("ERROR on cancel payment", ex);
            store.setLocalError(pi.getId(), -1);
        }
    }

    /**
     * Result 0 with a body stores the server state, flagged final when it is SUCCESS or ERROR. A
     * final state date selects the store call that also saves that date. For example, SUCCESS with
     * substate CANCEL_SUCCESS and a final date is stored as final, and reduceCounter is then
     * called on the default shared preferences with the payment's income sum. A missing body is
     * stored as final ERROR substate 5. A non-zero result becomes a local error for offline
     * payments and unknown for online ones.
     */
    private static void updatePaymentState(Response<PaymentState> res, Store store, PayItem pi, Connector connector) {
        if (res.getResult() == 0) {
            PaymentState ps = res.getData();
            Logger.i("Set server state: " + ps + " to payment: " + pi.getId());
            if (ps != null) {
                if (ps.getFinalStateDate() != null) {
                    store.setRemoteStateAndDateCancel(pi.getId(), ps.getState(), ps.getSubstate(),
                            ps.getErrorCode(), ps.getState() == State.SUCCESS || ps.getState() == State.ERROR,
                        ps.getFinalStateDate());
                    if (ps.getState() == State.SUCCESS && ps.getSubstate() == State.CANCEL_SUCCESS) {
                        BaseApplication.reduceCounter(PreferenceManager.getDefaultSharedPreferences(connector.getContext()), pi.getSumIncome());
                    }
                } else {
                    store.setRemoteState(pi.getId(), ps.getState(), ps.getSubstate(), ps.getErrorCode(),
                            ps.getState() == State.SUCCESS || ps.getState() == State.ERROR);
                }
            } else {
                store.setRemoteState(pi.getId(), State.ERROR, (short) 5, (short) 0, true);
            }
            Logger.i("Update payment state success!");
        } else {
            Logger.e("Set error to payment: " + pi);
            if(!pi.isOnline()) {
                store.setLocalError(pi.getId(), res.getResult());
            } else {
                store.setLocalUnknown(pi.getId());
            }
        }
    }


    // Value of the "id1" field, or of the first field when there is none
    private static String getId1(List<InputElement> data) {
        String id1 = null;
        for (InputElement ie : data)
            if ("id1".equals(ie.getKey())) {
                id1 = ie.getValue();
                break;
            }
        // Without an id1 key the form must hold at least one element, or get(0) throws
        // IndexOutOfBoundsException.
        if (id1 == null) {
            id1 = data.get(0).getValue();
        }
        return id1;
    }


}
