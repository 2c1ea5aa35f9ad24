/*
 * Keeps payments, their form fields and encashments in a local SQLite database and tells listeners
 * about changes. Each payment is a row in operations, and its form fields are rows in attributes
 * linked by id_operation; encashments have their own table. State setters write local_state,
 * srv_state and related columns, then fire UpdateItemListener with the row id, or with -1 after
 * deletes. NewItemListener fires for each new payment that is not online and for every new
 * encashment. The select methods filter on processing_id, local_state, is_online and age, so
 * callers can find payments still to send and payments whose server status still needs checking.
 */
package ru.torteza.pay.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.app.Constants;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.encashment.EncashmentItem;
import ru.torteza.pay.util.TimeCondition;

/**
 * Closeable so the owner can release the cached writable database; many public methods synchronize
 * on this instance, so calls that are synchronized run one at a time.
 */
public class Store implements Closeable {
    public static final short STATE_LOCAL_ERROR_CONNECT = -1;
    public static final short STATE_LOCAL_ERROR_CANCEL = -2;
    public static final short STATE_LOCAL_ERROR_NOT_FOUND = -3;
    public static final short STATE_LOCAL_ERROR_INSUFFICIENT_FINDS = -4;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000; the long cast makes the product long, so clearOld
     * multiplies an int day count by a long.
     */
    private static final long MILLISECONDS_PER_DAY = (long) 24 * 60 * 60 * 1000;
    private AppDb db;
    private SQLiteDatabase writableDb;

    /**
     * The caller supplies both sets, so other holders of them see the same listeners;
     * copy-on-write lets notify loops iterate while listeners are added or removed, and a listener
     * added twice is stored once.
     */
    private CopyOnWriteArraySet<UpdateItemListener> updListeners;
    private CopyOnWriteArraySet<NewItemListener> newListeners;
    /**
     * Used only to fill the doc column of new payments.
     */
    private Random rnd;
    /**
     * Matched against the is_online column, which addItem writes from a boolean, so 1 stands for
     * true.
     */
    private static final int IS_ONLINE = 1;

    /**
     * Values stored in local_state; several names share a number (0 for STATE_NEW,
     * STATE_LOCAL_ERROR_OK and STATE_LOCAL_SEND, 1 for STATE_RESPONCE_NOT_RECEIVED and
     * STATE_IN_PROCESS, 3 for STATE_RESPONCE_RECEIVED and STATE_FINISH), so a stored value cannot
     * show which name was meant.
     */
    public static final short STATE_NOT_SENT = -1; //   local errors
    public static final short STATE_LOCAL_ERROR_OK = 0;
    public static final short STATE_LOCAL_ERROR = 2;
    public static final short STATE_RESPONCE_NOT_RECEIVED = 1;
    public static final short STATE_RESPONCE_RECEIVED = 3;
    public static final short STATE_LOCAL_SEND = 0;

    public static final short STATE_UNKNOWN = 4;  //   unknown state
    public static final short STATE_NEW = 0;

    public static final short STATE_IN_PROCESS = 1;        //  processing
    public static final short STATE_FINISH = 3;

    public static final short STATE_IN_PROCESS_CANCEL = 5;   //  cancel
    public static final short STATE_CANCEL = 6;

    /**
     * Values written to srv_state, with the substates below written to srv_substate;
     * selectForStatesCancel looks for the pair PROCESSING_STATE_FINISH and
     * PROCESSING_SUBSTATE_IN_PROCESS_CANCELL.
     */
    public static final short PROCESSING_STATE_FINISH = 60;      //  processing_state
    public static final short PROCESSING_STATE_ERROR  = 80;      //  processing_state

    public static final short PROCESSING_SUBSTATE_OK = 0;              //  processing_substate
    public static final short PROCESSING_SUBSTATE_CANCELL = 1;      //  processing_substate
    public static final short PROCESSING_SUBSTATE_IN_PROCESS_CANCELL = 5;      //  processing_substate

    /**
     * No database is opened here; getDatabase opens it on first use.
     */
    public Store(AppDb db, CopyOnWriteArraySet<UpdateItemListener> updListeners, CopyOnWriteArraySet<NewItemListener> newListeners, Random rnd) {
        this.db = db;
        this.updListeners = updListeners;
        this.newListeners = newListeners;
        this.rnd = rnd;
    }

    public void addUpdateListener(UpdateItemListener listener) {
        // Rejecting null here keeps null out of the set, so the notify loops never call a null
        // listener.
        checkListener(listener);
        updListeners.add(listener);
    }

    public void removeUpdateListener(UpdateItemListener listener) {
        checkListener(listener);
        updListeners.remove(listener);
    }

    public void addNewItemListener(NewItemListener listener) {
        checkListener(listener);
        newListeners.add(listener);
    }

    public void removeNewItemListener(NewItemListener listener) {
        checkListener(listener);
        newListeners.remove(listener);
    }

    private void checkListener(NewItemListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null");
        }
    }

    private void checkListener(UpdateItemListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null");
        }
    }

    /**
     * Counts payments with the same account and income sum created since local midnight today, as
     * given by createCalendar.
     */
    public synchronized int getDoubles(String account, int sumIn) {
        long timeLimit = createCalendar().getTimeInMillis();
        return getDoubles(account, sumIn, timeLimit);
    }

    public synchronized int getDoublesLastHalfHour(String account, int sumIn) {
        // 30 * 60 * 1000 = 1,800,000 ms, so a call at 12:40 counts payments created at or after
        // 12:10.
        long halfHour = 30L * 60 * 1000;
        Date now = new Date();
        long timeLimit = now.getTime() - halfHour;
        return getDoubles(account, sumIn, timeLimit);
    }

    /**
     * The count(*) query always yields one row, so doubles stays 0 only when no row matches; sumIn
     * is passed as text, as the query API needs.
     */
    private synchronized int getDoubles(String account, int sumIn, long period) {
        SQLiteDatabase database = getDatabase();
        int doubles = 0;
        Cursor cursor = database.query("operations", new String[]{"count(*)"}, "created>=? and account=? and sum_income=?", new String[]{Long.toString(period), account, Long.toString(sumIn)}, null, null, null);
        if (cursor.moveToNext()) {
            doubles = cursor.getInt(0);
        }
        cursor.close();
        return doubles;
    }

    // начало текущих суток
    private static Calendar createCalendar() {
        // The new calendar holds the current time in the default time zone; clearing hour, minute,
        // second and millisecond moves it back to 00:00:00.000 of the same day.
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    //удаление завершенных платежей, созданных раньше чем age дней назад
    public synchronized void clearOld(int age) {
        SQLiteDatabase database = getDatabase();
        // Convert age (in days) to value in milliseconds.
        long timeLimit = System.currentTimeMillis() - age * MILLISECONDS_PER_DAY;
        Logger.i("Date: " + new Date(timeLimit));
        Cursor cursor = database.query("operations", new String[]{"id"}, "local_state=? and created<?", new String[]{Short.toString(STATE_FINISH), Long.toString(timeLimit)}, null, null, null);
        // The count is read before the loop because the rows are deleted as the cursor walks them;
        // it decides whether VACUUM runs.
        int cnt = cursor.getCount();
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            // The no-notify variant is used so that listeners get one -1 update after the loop
            // rather than one per row.
            deletePaymentByIdNoNotifyUpdate(id);
        }
        cursor.close();
        if (cnt > 0) {
            // VACUUM rebuilds the database file to give back the space freed by the deletes, and
            // runs only if at least one row was found.
            database.execSQL("VACUUM");
        }
        notifyUpdate(-1);

    }

    public synchronized void deletePaymentbyId(long id) {
        // Listeners get -1 rather than the id, the same signal clearOld sends after bulk deletes.
        deletePaymentByIdNoNotifyUpdate(id);
        notifyUpdate(-1);
    }

    private synchronized void deletePaymentByIdNoNotifyUpdate(long id) {
        SQLiteDatabase database = getDatabase();
        Logger.i("Delete payment id: " + id);
        // Attribute rows go first, then the operation row, so no form fields are left pointing at
        // a removed payment.
        int count = database.delete("attributes", "id_operation=?", new String[]{Long.toString(id)});
        Logger.i("Delete from attributes, count: " + count);
        count = database.delete("operations", "id=?", new String[]{Long.toString(id)});
        Logger.i("Delete from operations, count: " + count);
    }

    /**
     * Appends form fields to an existing payment without notifying listeners; a null value title
     * is stored as "" so getPaymentData reads it back as the value.
     */
    public synchronized void addData(List<InputElement> addData, long id) {
        SQLiteDatabase database = getDatabase();
        for (InputElement ie : addData) {
            ContentValues cv = new ContentValues();
            cv.put("id_operation", id);
            cv.put("key", ie.getKey());
            cv.put("key_title", ie.getKeyTitle());
            cv.put("value", ie.getValue());
            if (ie.getValueTitle() != null) {
                cv.put("value_title", ie.getValueTitle());
            } else {
                cv.put("value_title", "");
            }
            database.insert("attributes", null, cv);
        }
    }

    /**
     * Inserts the payment row, then one attribute row per form element using the new row id, and
     * returns that id.
     */
    public synchronized long addItem(PayItem payItem) {
        SQLiteDatabase database = getDatabase();
        Date now = new Date();
        ContentValues cv = new ContentValues();
        cv.put("service_id", payItem.getServiceId());
        cv.put("service_name", payItem.getServiceName());
        cv.put("service_check", payItem.getCheckName());
        cv.put("commission_id", payItem.getCommissionId());
        cv.put("account", payItem.getAccount());
        cv.put("comment", payItem.getComment());
        cv.put("sum_income", payItem.getSumIncome());
        cv.put("sum_outcome", payItem.getSumOutcome());
        cv.put("sum_comm", payItem.getSumComm());
        cv.put("sum_prov", payItem.getSumProv());
        cv.put("comment", payItem.getComment());
        // nextInt(16000) yields 0 to 15999, which fits in a short.
        cv.put("doc", (short) rnd.nextInt(16000));
        // created and processed start equal; processed is moved forward by each state change and
        // drives the retry delays in selectNewPayments and selectForStates.
        cv.put("created", now.getTime());
        cv.put("processed", now.getTime());
        // Booleans are stored as 1 or 0, which is what the IS_ONLINE comparisons in the select
        // methods rely on.
        cv.put("is_online",payItem.isOnline());
        cv.put("is_encashment",payItem.isEncashment());
        cv.put("flag",payItem.getFlag());
        long id = database.insert("operations", null, cv);
        for (InputElement ie : payItem.getForm()) {
            ContentValues attrValues = new ContentValues();
            attrValues.put("id_operation", id);
            attrValues.put("key", ie.getKey());
            attrValues.put("key_title", ie.getKeyTitle());
            attrValues.put("value", ie.getValue());
            if (ie.getValueTitle() != null) {
                attrValues.put("value_title", ie.getValueTitle());
            } else {
                attrValues.put("value_title", "");
            }
            database.insert("attributes", null, attrValues);
        }

        //отложенная платежка
        if (!payItem.isOnline()) for (NewItemListener listener : newListeners) {
            listener.onNewItem(id, Constants.QueueElementsType.PAY.getType());
        }

        return id;
    }

    public synchronized PayItem selectById(long id) {
        List<PayItem> res = selectByCondition("id=?", new String[]{Long.toString(id)}, null);
        // Null when no row has this id; the id is the primary lookup, so more than one row is not
        // expected.
        return res.size() == 1 ? res.get(0) : null;
    }

    public synchronized void setExternalId(long id, long externalId) {
        // Stores the server-side id, which moves the payment from the processing_id-is-null
        // queries used for sending to the processing_id-is-not-null queries used for status
        // checks.
        setLocalState(id, STATE_RESPONCE_NOT_RECEIVED, 0, externalId, true);
    }

    public synchronized void setLocalError(long id, int errorCode) {
        // A zero external id with the flag off leaves processing_id untouched.
        setLocalState(id, STATE_LOCAL_ERROR, errorCode, 0, false);
    }

    public synchronized void setLocalError(long id, short state,int errorCode) {
        setLocalState(id, state, errorCode, 0, false);
    }

    private synchronized void setLocalUnknown(long id, long externalId, boolean isExternalIdExist) {
        setLocalState(id, STATE_RESPONCE_NOT_RECEIVED, 0, externalId, isExternalIdExist);
    }

    /**
     * Common path for local state changes: processing_id is written only when isExternalIdExist is
     * true, so setLocalUnknown(id) keeps whatever id is already stored; processed is stamped with
     * the current time, which restarts the delays used by the non-forced selects.
     */
    private synchronized void setLocalState(long id, short state, int errorCode, long externalId, boolean isExternalIdExist) {
        ContentValues cv = new ContentValues();
        if (isExternalIdExist) {
            cv.put("processing_id", externalId);
        }
        cv.put("local_state", state);
        cv.put("local_error", errorCode);
        cv.put("processed", new Date().getTime());
        updatePayById(id, cv);
    }

    /**
     * Marks an online payment final in one update: local_state STATE_FINISH, server state
     * PROCESSING_STATE_FINISH with substate OK, and all error codes zero, which also makes the row
     * eligible for clearOld.
     */
    public synchronized void setSuccessOnline(long id, long externalId){
        ContentValues cv = new ContentValues();
        cv.put("processing_id", externalId);
        cv.put("local_state", STATE_FINISH);
        cv.put("local_error", (short) 0);
        cv.put("srv_state", PROCESSING_STATE_FINISH);
        cv.put("srv_substate", PROCESSING_SUBSTATE_OK);
        cv.put("srv_error", (short) 0);
        cv.put("processed", new Date().getTime());
        updatePayById(id, cv);
    }

    public synchronized void setLocalUnknown(long id, long externalId) {
        setLocalUnknown(id, externalId, true);
    }

    public synchronized void setLocalUnknown(long id) {
        setLocalUnknown(id, 0, false);
    }

    public synchronized void setRemoteStateAndDateCancel(long id, short state, short subState, short errorCode, boolean fin, Date cancel) {
        setRemoteState(id, state, subState, errorCode, fin, cancel);
    }

    public synchronized void setRemoteState(long id, short state, short subState, short errorCode, boolean fin) {
        setRemoteState(id, state, subState, errorCode, fin, null);
    }

    /**
     * fin chooses between STATE_FINISH, which ends status polling, and
     * STATE_RESPONCE_NOT_RECEIVED, which keeps the row in the selectForStates results; local_error
     * is reset to 0 either way.
     */
    private synchronized void setRemoteState(long id, short state, short subState, short errorCode, boolean fin, Date cancel) {
        ContentValues cv = new ContentValues();
        // The cancel time is written only when given, so setRemoteState keeps any cancel time
        // stored before.
        if (cancel != null) {
            cv.put("cancel", cancel.getTime());
        }
        cv.put("local_state", fin ? STATE_FINISH : STATE_RESPONCE_NOT_RECEIVED);
        cv.put("local_error", (short) 0);
        cv.put("processed", new Date().getTime());
        cv.put("srv_state", state);          // srv_state
        cv.put("srv_substate", subState);    //srv_substate
        cv.put("srv_error", errorCode); //код ошибки для статусов
        updatePayById(id, cv);
    }

    private synchronized void updatePayById(long id, ContentValues cv) {
        SQLiteDatabase database = getDatabase();
        database.update("operations", cv, "id=?", new String[]{Long.toString(id)});
        // Listeners get the row id after every single-row update, even if no row matched the id.
        notifyUpdate(id);
    }

    public List<PayItem> selectAll() {
        // Newest first; not synchronized, unlike the filtered selects.
        return selectByCondition(null, null, "created DESC");
    }

    public List<PayItem> selectFilterDate(long startDate, long endDate) {
        // Both bounds are inclusive and are compared with created in epoch milliseconds.
        return selectByCondition("created >= ? and created <= ?", new String[]{Long.toString(startDate), Long.toString(endDate)}, "created DESC");
    }


    public synchronized List<PayItem> selectNewOnlinePayments() {
       // Online payments that have no server id yet and are still waiting for a response.
       return  selectByCondition("processing_id is null and local_state=? and is_online=?", new String[]{Short.toString(STATE_RESPONCE_NOT_RECEIVED),Integer.toString(IS_ONLINE)}, null);
    }

    public synchronized List<PayItem> selectNewPayments(boolean force) {
        // 2 * 60 * 1000 + 30 * 1000 = 150,000 ms, so a payment with a local error is retried only
        // once it was last processed more than two and a half minutes ago.
        long timeLimit = System.currentTimeMillis() - 2 * 60 * 1000 - 30 * 1000;
        // With force, every deferred payment without a server id that is not STATE_FINISH is
        // returned; without it, only STATE_NEW and STATE_NOT_SENT rows at once, plus
        // STATE_LOCAL_ERROR rows past the delay above.
        return force ? selectByCondition("processing_id is null and local_state!=? and is_online!=?", new String[]{Short.toString(STATE_FINISH),Integer.toString(IS_ONLINE)}, null) :
                selectByCondition("processing_id is null and is_online!=? and (local_state=? or local_state=? or (local_state=? and processed<?))", new String[]{Integer.toString(IS_ONLINE),Short.toString(STATE_NEW), Short.toString(STATE_NOT_SENT), Short.toString(STATE_LOCAL_ERROR), Long.toString(timeLimit)}, null);

    }

    public synchronized List<PayItem> selectOnlineForStates() {
        // Online payments that already have a server id and are still waiting for a final status.
        return selectByCondition("processing_id is not null and\n" +
                "is_online=? and\n" +
                "local_state=?", new String[]{Integer.toString(IS_ONLINE), Short.toString(STATE_RESPONCE_NOT_RECEIVED)},  null);

    }

    public synchronized List<PayItem> selectForStates(boolean force) {
        // Non-forced checks skip rows processed within the last Constants.MINUTE, so one row is
        // not polled on every call.
        long timeLimit = System.currentTimeMillis() - Constants.MINUTE;
        // The forced query accepts local states 1, 2 and 4 with no delay; the non-forced one also
        // accepts STATE_NOT_SENT but only for rows past the time limit.
        return force ? selectByCondition("processing_id is not null and\n" +
                        "is_online!=? and\n" +
                        "(local_state=? or local_state=? " +
                        "or local_state=?)",
                 new String[]{Integer.toString(IS_ONLINE),Short.toString(STATE_RESPONCE_NOT_RECEIVED), Short.toString(STATE_LOCAL_ERROR), Short.toString(STATE_UNKNOWN)},
                     null) :
                        selectByCondition("processing_id is not null  and is_online!=? \n" +
                                " and (local_state=? or local_state=? or local_state=? or local_state=?)  and  processed<?",
                                new String[]{Integer.toString(IS_ONLINE),Short.toString(STATE_RESPONCE_NOT_RECEIVED), Short.toString(STATE_NOT_SENT),
                                        Short.toString(STATE_LOCAL_ERROR), Short.toString(STATE_UNKNOWN), Long.toString(timeLimit)}, null);
    }

    public synchronized List<PayItem> selectForStatesCancel() {
        // Rows the server reports as finished but still in cancellation.
        return selectByCondition("processing_id is not null and srv_state=? and srv_substate=?",new String[]{Short.toString(PROCESSING_STATE_FINISH),Short.toString(PROCESSING_SUBSTATE_IN_PROCESS_CANCELL)}, null);
    }

    /**
     * Shared reader for all payment selects: each operations row becomes a PayItem, and a second
     * query per row loads its form fields through getPaymentData.
     */
    private List<PayItem> selectByCondition(String where, String[] parameters, String orderby) {
        List<PayItem> res;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDatabase();
            cursor = database.query(
                    "operations",
                    new String[]{"id", "pid", "processing_id", "created", "processed", "service_id", "service_name", "service_check",
                            "account", "commission_id", "sum_income", "sum_outcome", "sum_comm", "doc", "comment", "srv_state",
                            "srv_substate", "srv_error", "local_state", "local_error", "sum_prov", "is_online", "is_encashment", "flag", "cancel"
                    },
                    where,
                    parameters, null, null, orderby);
            res = new LinkedList<PayItem>();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                List<InputElement> form = getPaymentData(id);
                res.add(new PayItem(id,
                        cursor.getLong(cursor.getColumnIndex("pid")),
                        cursor.getLong(cursor.getColumnIndex("processing_id")),
                        cursor.getShort(cursor.getColumnIndex("doc")),
                        new Date(cursor.getLong(cursor.getColumnIndex("created"))),
                        new Date(cursor.getLong(cursor.getColumnIndex("processed"))),
                        new Date(cursor.getLong(cursor.getColumnIndex("cancel"))),
                        cursor.getShort(cursor.getColumnIndex("service_id")),
                        cursor.getString(cursor.getColumnIndex("service_name")),
                        cursor.getString(cursor.getColumnIndex("service_check")),
                        cursor.getString(cursor.getColumnIndex("account")),
                        form,
                        cursor.getInt(cursor.getColumnIndex("commission_id")),
                        cursor.getInt(cursor.getColumnIndex("sum_income")),
                        cursor.getInt(cursor.getColumnIndex("sum_outcome")),
                        cursor.getInt(cursor.getColumnIndex("sum_comm")),
                        cursor.getString(cursor.getColumnIndex("comment")),
                        cursor.getShort(cursor.getColumnIndex("srv_state")),
                        cursor.getShort(cursor.getColumnIndex("srv_substate")),
                        cursor.getShort(cursor.getColumnIndex("srv_error")),
                        cursor.getShort(cursor.getColumnIndex("local_state")),
                        cursor.getShort(cursor.getColumnIndex("local_error")),
                        cursor.getInt(cursor.getColumnIndex("sum_prov")),
                        cursor.getShort(cursor.getColumnIndex("is_online")),
                        cursor.getShort(cursor.getColumnIndex("is_encashment")),
                        cursor.getInt(cursor.getColumnIndex("flag"))
                ));
            }
            cursor.close();
        } catch (Exception ex) {
            Logger.i("ERROR on select operations from database", ex);
            // The cursor may be null if the query itself failed, or already closed if the error
            // came after the loop.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            res = new LinkedList<PayItem>();
        }
        return res;
    }


    public List<InputElement> getPaymentData(long paymentId) {
        SQLiteDatabase database = getDatabase();
        // Ordering by id returns form fields in the order they were inserted. A value stored
        // without a title ("") reads back as its own title.
        Cursor formCursor = database.query("attributes", new String[]{"key", "key_title", "value", "value_title"}, "id_operation=?", new String[]{Long.toString(paymentId)}, null, null, "id");
        List<InputElement> res = new LinkedList<InputElement>();
        while (formCursor.moveToNext()) {
            String value = formCursor.getString(formCursor.getColumnIndex("value"));
            String valueTitle = formCursor.getString(formCursor.getColumnIndex("value_title"));
            res.add(new InputElement(
                    formCursor.getString(formCursor.getColumnIndex("key")),
                    formCursor.getString(formCursor.getColumnIndex("key_title")),
                    value,
                    valueTitle.isEmpty() ? value : valueTitle));
        }
        formCursor.close();
        return res;
    }

    /**
     * Opens the writable database on first use and caches it; every later call in this class
     * reuses the same handle.
     */
    private SQLiteDatabase getDatabase() {
        if (writableDb == null) {
            writableDb = db.getWritableDatabase();
        }
        return writableDb;
    }

    @Override
    public synchronized void close() {
        // Does nothing if no query or write ever opened the database.
        if (writableDb != null) {
            writableDb.close();
        }
    }

    /**
     * Runs on the caller's thread, inside the lock when called from synchronized methods; -1 means
     * more than one row may have changed.
     */
    private void notifyUpdate(long id) {
        for (UpdateItemListener listener : updListeners) {
            listener.onUpdateItem(id);
        }
    }

    public List<EncashmentItem> selectAllEncashments(int period) {
      // TimeCondition builds the whole WHERE clause for the given period, so no arguments are
      // bound.
      return   selectEncashmentsBySelection(TimeCondition.getDateByType(period),null);
    }

    public List<EncashmentItem> selectAllNewEncashments() {
       // Encashments whose processing_id is zero or below; successEncashmentState overwrites that
       // column.
       return selectEncashmentsBySelection("processing_id<=?", new String[]{"0"});
    }

    /**
     * Rows come back in the order the database returns them, since no ORDER BY is given.
     */
    private List<EncashmentItem> selectEncashmentsBySelection(String selection, String[] selectionArgs) {
        SQLiteDatabase database = getDatabase();
        Cursor formCursor = database.query("encashment",
                new String[]{"id", "date", "amount", "rest", "income_rest", "processing_id"}, selection, selectionArgs, null, null, null);
        List<EncashmentItem> result = new ArrayList<>();
        while (formCursor.moveToNext()) {
            result.add(new EncashmentItem(
                    formCursor.getLong(formCursor.getColumnIndex("id")),
                    new Date(formCursor.getLong(formCursor.getColumnIndex("date"))),
                    formCursor.getLong(formCursor.getColumnIndex("amount")),
                    formCursor.getLong(formCursor.getColumnIndex("rest")),
                    formCursor.getLong(formCursor.getColumnIndex("income_rest")),
                    formCursor.getLong(formCursor.getColumnIndex("processing_id"))
                            ));
        }
        formCursor.close();
        return result;

    }

    public EncashmentItem  getLastEncashment() {
            SQLiteDatabase database = getDatabase();
            // The subquery picks the highest id, which is the latest insert under SQLite's default
            // row ids; the result is null when the table is empty, and the item is built without
            // id or processing_id.
            Cursor formCursor = database.query("encashment",
                    new String[]{"date", "amount", "rest", "income_rest"},
                    "id = (SELECT MAX(id)  FROM encashment)", null, null, null, null);
            EncashmentItem item = null;
            while (formCursor.moveToNext()) {
                item=new EncashmentItem(new Date(formCursor.getLong(formCursor.getColumnIndex("date"))),
                        formCursor.getLong(formCursor.getColumnIndex("amount")),
                        formCursor.getLong(formCursor.getColumnIndex("rest")),
                        formCursor.getLong(formCursor.getColumnIndex("income_rest")));
            }
            formCursor.close();
            return item;

    }
    /**
     * Inserts the encashment, marks the open payments, then notifies; unlike addItem, listeners
     * are told about every new encashment.
     */
    public synchronized long addEncashment(EncashmentItem encashment) {
        SQLiteDatabase database = getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("date", encashment.getDate().getTime());
        cv.put("amount", encashment.getAmount());
        cv.put("rest", encashment.getRest());
        cv.put("income_rest", encashment.getIncomeRest());
        cv.put("processing_id", encashment.getProcessingId());

        long id = database.insert("encashment", null, cv);

        // помечаем все платежи как инкассированные
        encashmentAllPayments();

        //оповещашка об отложенной инкасации
        for (NewItemListener listener : newListeners) {
            listener.onNewItem(id, Constants.QueueElementsType.ENCASHMENT.getType());
        }
        return id;
    }

    public EncashmentItem getEncashmentById(long id) {
        SQLiteDatabase database = getDatabase();

        // Returns null when no row has this id; the id given is copied into the item rather than
        // read back.
        Cursor formCursor = database.query("encashment",
                new String[]{"date", "amount", "rest", "income_rest", "processing_id"},
                "id=?", new String[]{Long.toString(id)}, null, null, null);
        EncashmentItem item = null;
        while (formCursor.moveToNext()) {
            item = new EncashmentItem(id, new Date(formCursor.getLong(formCursor.getColumnIndex("date"))),
                    formCursor.getLong(formCursor.getColumnIndex("amount")),
                    formCursor.getLong(formCursor.getColumnIndex("rest")),
                    formCursor.getLong(formCursor.getColumnIndex("income_rest")),
                    formCursor.getLong(formCursor.getColumnIndex("processing_id"))
            );
        }
        formCursor.close();
        return item;
    }

    /**
     * Not synchronized and sends no notifications; it only stores the processing_id for one
     * encashment.
     */
    public void successEncashmentState(long id, long processingId) {
        SQLiteDatabase database = getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("processing_id", processingId);
        database.update("encashment", cv, "id=?", new String[]{Long.toString(id)});
    }

    private  void encashmentAllPayments() {
        SQLiteDatabase database = getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("is_encashment", 1);
        // Only rows still at 0 change, so payments already marked stay as they are.
        database.update("operations", cv, "is_encashment=?", new String[]{"0"});
    }
    /**
     * Empties all three tables without notifying listeners or running VACUUM.
     */
    public void deleteAllTables(){
        SQLiteDatabase db = getDatabase();
        db.execSQL("delete from operations;");
        db.execSQL("delete from attributes;");
        db.execSQL("delete from encashment;");
    }
}
