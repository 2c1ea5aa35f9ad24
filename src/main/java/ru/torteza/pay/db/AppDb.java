/*
 * Creates and versions the local SQLite payments database with three tables: operations for
 * payments, attributes for key and value rows tied to an operation, and encashment records.
 * SQLiteOpenHelper calls onCreate on a fresh install; any version change, up or down, drops every
 * table and runs onCreate again, so all stored data is lost. Column names in the operations and
 * attributes statements are literals that must match the constants in DbEntitys.
 */
package ru.torteza.pay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ru.torteza.pay.app.Logger;

/**
 * Package-private, so only classes in the db package can open the database directly.
 */
class AppDb extends SQLiteOpenHelper {

    /**
     * Table names are public so query code elsewhere builds its SQL with the same names.
     */
    public static final String TABLE = "operations";
    public static final String ATTRIBUTES = "attributes";
    public static final String ENCASHMENT = "encashment";

    private static final String DB_NAME = "payments.db";
    /**
     * Raising or lowering this number wipes every table on the next open, through onUpgrade or
     * onDowngrade.
     */
    private static final int DB_VERSION = 8;
    /**
     * The trailing space is needed because the table name is appended right after it.
     */
    private static final String DROP_TABLE = "drop table ";
    private static final String CREATE_TABLE = "CREATE TABLE ";

    public AppDb(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        Logger.i("  Create payments db");

        // Amount columns are INTEGER, and the state and error columns default to 0 when an insert
        // leaves them out.
        db
                .execSQL(CREATE_TABLE
                        + TABLE
                        + "( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "\t pid BIGINT DEFAULT NULL,"

                        + "\t processing_id BIGINT DEFAULT NULL,"
                        + "\t created BIGINT NOT NULL,"
                        + "\t processed BIGINT NOT NULL,"
                        + "\t cancel BIGINT,"

                        + "\t doc SMALLINT DEFAULT 0 NOT NULL,"
                        + "\t service_id SMALLINT NOT NULL,"
                        + "\t service_name VARCHAR(100) NOT NULL,"
                        + "\t service_check VARCHAR(100),"

                        + "\t account VARCHAR(40) NOT NULL,"
                        + "\t commission_id SMALLINT NOT NULL,"

                        + "\t flag INTEGER NOT NULL,"
                        + "\t sum_income INTEGER NOT NULL,"
                        + "\t sum_outcome INTEGER NOT NULL,"
                        + "\t sum_comm INTEGER NOT NULL,"
                        + "\t sum_prov INTEGER,"

                        + "\t comment VARCHAR(100),"

                        + "\t local_state SMALLINT DEFAULT 0 NOT NULL,"
                        + "\t local_error SMALLINT DEFAULT 0 NOT NULL,"
                        + "\t srv_state SMALLINT DEFAULT 0 NOT NULL,"
                        + "\t srv_substate SMALLINT DEFAULT 0 NOT NULL,"
                        + "\t srv_error SMALLINT DEFAULT 0 NOT NULL,"
                        + "\t is_online SMALLINT DEFAULT 0 NOT NULL,"
                        + "\t is_encashment SMALLINT DEFAULT 0 NOT NULL "
                        + ")");

        // Index names are plain words in the schema's single namespace, so a new index must not
        // reuse created, processed, doc, sinc or ls.
        db
                .execSQL("CREATE INDEX created ON "
                        + TABLE + " ("
                        + DbEntitys.Payment.CREATED + ")");
        db
                .execSQL("CREATE INDEX processed ON "
                        + TABLE + " (" + DbEntitys.Payment.PROCESSED + ")");
        db
                .execSQL("CREATE INDEX doc ON "
                        + TABLE + " (" + DbEntitys.Payment.DOC + ")");
        db
                .execSQL("CREATE INDEX sinc ON "
                        + TABLE + " (" + DbEntitys.Payment.SUM_INCOME + ")");
        db
                .execSQL("CREATE INDEX ls ON "
                        + TABLE + " (" + DbEntitys.Payment.LOCAL_STATE + ")");

        // Attribute rows hold a key, value and display titles, tied to an operation by
        // id_operation; values can be up to 4000 characters.
        db
                .execSQL("CREATE TABLE "
                        + ATTRIBUTES
                        + "( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "\tid_operation BIGINT DEFAULT NULL,"

                        + "\t key VARCHAR(255) NOT NULL,"
                        + "\tkey_title VARCHAR(255) NOT NULL,"
                        + "\tvalue VARCHAR(4000) NOT NULL, "
                        + "\t    value_title VARCHAR(4000) NOT NULL "
                        + "\t\t\t\t)");

        // The index on id_operation serves lookups of all attributes for one operation.
        db
                .execSQL("CREATE INDEX owner ON "
                        + ATTRIBUTES + " (id_operation)");

        // Unlike the tables above, this schema is built from the DbEntitys.Encashment constants,
        // so renaming one of them changes the column name.
        db.execSQL(
                CREATE_TABLE +
                        ENCASHMENT +
                        "( id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "\t" + DbEntitys.Encashment.DATE + " BIGINT NOT NULL," +
                        "\t" + DbEntitys.Encashment.AMOUNT + " INTEGER NOT NULL," +
                        "\t" + DbEntitys.Encashment.REST + " INTEGER NOT NULL," +
                        "\t" + DbEntitys.Encashment.INCOME_REST + " INTEGER NOT NULL," +
                        "\t" + DbEntitys.Encashment.PROCESSING_ID + " BIGINT DEFAULT NULL " +
                        " )");

    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {
        Logger.i("+ Update payments db");
        // No migration is kept: any version change drops all three tables and rebuilds them empty.
        if (oldVersion != newVersion) {
            db.execSQL(DROP_TABLE + TABLE + ";");
            db.execSQL(DROP_TABLE + ATTRIBUTES + ";");
            // DROP TABLE has no IF EXISTS, so it throws when the table is absent; catching that
            // lets onCreate still run.
            try {
                db.execSQL(DROP_TABLE + ENCASHMENT + ";");
            } catch (Exception e) {
                Logger.e("" + e);
            }
            onCreate(db);
        }
    }

    /**
     * Without this override SQLiteOpenHelper throws on a downgrade; here a downgrade rebuilds the
     * same empty schema an upgrade does.
     */
    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion,
                            final int newVersion) {
        Logger.i("- Downgrade payments db");
        if (oldVersion != newVersion) {
            db.execSQL(DROP_TABLE + TABLE + ";");
            db.execSQL(DROP_TABLE + ATTRIBUTES + ";");
            try {
                db.execSQL(DROP_TABLE + ENCASHMENT + ";");
            } catch (Exception e) {
                Logger.e("" + e);
            }
            onCreate(db);
        }
    }

}
