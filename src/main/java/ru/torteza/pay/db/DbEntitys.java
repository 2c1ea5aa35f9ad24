/*
 * Column name constants for the three tables, one nested holder per table, all sharing the primary
 * key column name. Query code and AppDb build SQL from these strings.
 */
package ru.torteza.pay.db;

import android.provider.BaseColumns;

public final class DbEntitys {

    /**
     * BaseColumns also brings _ID, whose value is "_id", but the tables in AppDb name their key
     * id, so ID is the column to use.
     */
    public interface PrimaryKey extends BaseColumns {
        String ID = "id";
    }

    /**
     * These values must match the literal column names in the operations CREATE TABLE statement,
     * since that statement does not use these constants.
     */
    public static final class Payment implements PrimaryKey {
        public static final String PID = "pid";

        public static final String PROCESSING_ID = "processing_id";
        public static final String CREATED = "created";
        public static final String PROCESSED = "processed";
        public static final String CANCEL = "cancel";

        public static final String DOC = "doc";
        public static final String SERVICE_ID = "service_id";
        public static final String SERVICE_NAME = "service_name";
        public static final String SERVICE_CHECK = "service_check";

        public static final String ACCOUNT = "account";
        public static final String COMMISSION_ID = "commission_id";
        public static final String FLAG = "flag";

        public static final String SUM_INCOME = "sum_income";
        public static final String SUM_OUTCOME = "sum_outcome";
        public static final String SUM_COMM = "sum_comm";
        public static final String SUM_PROV = "sum_prov";

        public static final String COMMENT = "comment";

        public static final String LOCAL_STATE = "local_state";
        public static final String LOCAL_ERROR = "local_error";
        public static final String SRV_STATE = "srv_state";
        public static final String SRV_SUBSTATE = "srv_substate";
        public static final String SRV_ERROR = "srv_error";
        public static final String IS_ONLINE = "is_online";
        public static final String IS_ENCASHMENT = "is_encashment";

        /**
         * Private constructor: the class only holds constants.
         */
        private Payment() {
        }
    }

    /**
     * Attribute rows point at their operation through id_operation.
     */
    public static final class Attributes implements PrimaryKey {
        public static final String ID_OPERATION = "id_operation";
        public static final String KEY = "key";
        public static final String KEY_TITLE = "key_title";
        public static final String VALUE = "value";
        public static final String VALUE_TITLE = "value_title";

        private Attributes() {
        }
    }

    /**
     * These names are used directly when the encashment table is created, so changing one only
     * reaches existing databases after a version change in AppDb.
     */
    public static final class Encashment implements PrimaryKey {

        public static final String DATE = "date";
        public static final String AMOUNT = "amount";
        public static final String REST = "rest";
        public static final String INCOME_REST = "income_rest";
        public static final String PROCESSING_ID = "processing_id";

        private Encashment() {
        }
    }

}
