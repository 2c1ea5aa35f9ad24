/*
 * Wraps references.db in an SQLiteOpenHelper. The first open runs onCreate, which executes each
 * DDL statement in order. Any version change, up or down, runs dropDB, which drops every table
 * named in TABLES and then runs onCreate again, so every stored reference row is lost. TABLES and
 * DDL must name the same tables: a table created in DDL but missing from TABLES would survive a
 * drop, and its CREATE TABLE, which has no IF NOT EXISTS, would then fail.
 */
package ru.torteza.pay.db.references;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ru.torteza.pay.app.Logger;

/**
 * Owns references.db, the table form of the references (point, currencies, dealer, menu) that
 * StoreReferences writes and reads. A new version drops and recreates every table.
 */
public class ReferencesDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "references.db";
    /**
     * Raising this number makes the next open run onUpgrade, and lowering it runs onDowngrade;
     * both wipe and recreate every table.
     */
    private static final int DB_VERSION = 1;

    /**
     * The order of the drops does not matter, because no DDL statement declares a foreign key
     * between these tables.
     */
    private static final String[] TABLES = {"point", "currency", "dealer", "dealer_properties", "menu_key",
            "menu_key_lang", "tGroup", "menu_item", "service_properties", "comission", "commission_step", "locale"};

    /**
     * Run in this order by onCreate; each table has its own AUTOINCREMENT id. Every table name
     * here must match its entry in TABLES exactly, including comission.
     */
    private static final String[] DDL = {
            "CREATE TABLE point (id INTEGER PRIMARY KEY AUTOINCREMENT, exid INTEGER, name TEXT, country TEXT,"
                    + " city TEXT, agent TEXT, address TEXT)",
            "CREATE TABLE currency (id INTEGER PRIMARY KEY AUTOINCREMENT, currency TEXT, nominal REAL, rate REAL)",
            "CREATE TABLE dealer (id INTEGER PRIMARY KEY AUTOINCREMENT, exid INTEGER, name TEXT, inn TEXT,"
                    + " address TEXT, support TEXT, supportHours TEXT)",
            "CREATE TABLE dealer_properties (id INTEGER PRIMARY KEY AUTOINCREMENT, dealerId INTEGER, key TEXT,"
                    + " value TEXT)",
            "CREATE TABLE menu_key (id INTEGER PRIMARY KEY AUTOINCREMENT, idMenuItem INTEGER, idServiceGroup INTEGER,"
                    + " name TEXT, logo TEXT, flags INTEGER, sortOrder INTEGER)",
            "CREATE TABLE menu_key_lang (id INTEGER PRIMARY KEY AUTOINCREMENT, idMenuKey INTEGER, lang TEXT, name TEXT)",
            "CREATE TABLE tGroup (id INTEGER PRIMARY KEY AUTOINCREMENT, pId INTEGER, exId INTEGER, name TEXT,"
                    + " logo TEXT)",
            "CREATE TABLE menu_item (id INTEGER PRIMARY KEY AUTOINCREMENT, exId INTEGER, idGroup INTEGER,"
                    + " exIdGroup INTEGER, sid INTEGER, code INTEGER, name TEXT, icon TEXT, mCheck TEXT,"
                    + " procType INTEGER, provider TEXT, min INTEGER, max INTEGER, currency TEXT, hotKey INTEGER,"
                    + " verifyType INTEGER)",
            "CREATE TABLE service_properties (id INTEGER PRIMARY KEY AUTOINCREMENT, menuItemId INTEGER, key TEXT,"
                    + " value TEXT)",
            "CREATE TABLE comission (id INTEGER PRIMARY KEY AUTOINCREMENT, menuItemId INTEGER, exId INTEGER,"
                    + " name TEXT, percent REAL, fix INTEGER, type INTEGER, min INTEGER, max INTEGER,"
                    + " roundOrder INTEGER, useTiming INTEGER)",
            "CREATE TABLE commission_step (id INTEGER PRIMARY KEY AUTOINCREMENT, commissionId INTEGER, sum INTEGER,"
                    + " percent REAL, fixedValue INTEGER, min INTEGER, max INTEGER, fromTime INTEGER, toTime INTEGER,"
                    + " days INTEGER)",
            "CREATE TABLE locale (id INTEGER PRIMARY KEY AUTOINCREMENT, menuItemId INTEGER, groupId INTEGER,"
                    + " code TEXT, locale TEXT, name TEXT, print_name TEXT, full_name TEXT, info TEXT, warning TEXT)"
    };

    /**
     * Passes no cursor factory (null); the file is opened or created only when a database is first
     * asked for.
     */
    public ReferencesDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction, so if any statement throws, none of the new
     * tables are kept.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i("  Create references db");
        for (String ddl : DDL) {
            db.execSQL(ddl);
        }
    }

    /**
     * oldVersion and newVersion are not looked at, so any change, for example from 1 to 2, loses
     * all reference rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropDB(db);
    }

    /**
     * Without this override SQLiteOpenHelper throws on a downgrade; here a downgrade wipes and
     * recreates the tables just as an upgrade does.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropDB(db);
    }

    /**
     * Drops and recreates every table, so the row ids start at 1 again (the root group must be
     * row 1 of tGroup).
     */
    public void dropDB(SQLiteDatabase db) {
        // DROP TABLE IF EXISTS lets this run on a database where only some of the tables exist.
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // Uses the same db handle, so when called from onUpgrade or onDowngrade the tables are
        // rebuilt before the helper finishes opening.
        onCreate(db);
    }
}
