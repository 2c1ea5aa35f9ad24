/*
 * Keeps a snapshot of payment reference data in SQLite and rebuilds it as one object tree.
 * updareReferences stores the point, currencies, dealer and menu, writing each child row with the
 * row id of its parent as a foreign key; getReferences rebuilds the tree by querying children per
 * parent row id. The menu keeps a nested group hierarchy that the write side flattens depth-first
 * and selectGroups rebuilds from pId links. All methods share one lazily opened database handle,
 * and the stored version in SharedPreferences under "ref_version" is raised only after a full
 * rewrite has run.
 */
package ru.torteza.pay.db.references;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.io.IOException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.torteza.pay.app.Logger;

import slat.model.Commission;
import slat.model.CommissionStep;
import slat.model.Currency;
import slat.model.Dealer;
import slat.model.Group;
import slat.model.Locale;
import slat.model.Menu;
import slat.model.MenuItem;
import slat.model.MenuKey;
import slat.model.MenuKeyLang;
import slat.model.Point;
import slat.model.References;

@Deprecated
public class StoreReferences implements Closeable{

    /**
     * Helper that supplies the writable database and the dropDB call used before each rewrite.
     */
    private ReferencesDB db;
    /**
     * Cached handle, opened on the first getDatabase call and shared by every insert and select
     * until close.
     */
    private SQLiteDatabase database;

    public StoreReferences(ReferencesDB db) {
        this.db = db;
    }

    /**
     * Zeroes "ref_version" before touching the tables and writes the real version only at the end.
     * If an insert throws partway, the stored version stays 0, so getReferences reports no
     * completed update. Both writes use apply, which saves the preference asynchronously. Inserts
     * follow the order point, currency, dealer, menu, and each one hands its new row id to its
     * child rows.
     */
    public synchronized void updareReferences(References references, SharedPreferences sp) {
        SharedPreferences.Editor edt = sp.edit();
        edt.putLong("ref_version", 0);
        edt.apply();
        db.dropDB(getDatabase());
        insertPoint(references.getPoint());
        insertCurrency(references.getCurrencies());
        insertDealer(references.getDealer());
        insertMenu(references.getMenu());
        edt.putLong("ref_version", references.getMaxVersion());
        edt.apply();
    }

    /**
     * Returns the SQLite row id, 0 when point is null, or -1 if SQLiteDatabase.insert fails.
     */
    private synchronized long insertPoint(Point point) {
        long rowId = 0;
        if (point != null) {
            Logger.i("Insert point in DB");
            SQLiteDatabase ld = getDatabase();
            ContentValues cv = new ContentValues();
            cv.put("exid", point.getId());
            cv.put("name", point.getName());
            cv.put("country", point.getCountry());
            cv.put("city", point.getCity());
            cv.put("agent", point.getAgent());
            cv.put("address", point.getAddress());
            rowId = ld.insert("point", null, cv);
        }
        return rowId;
    }

    /**
     * Writes one currency row per list entry; a null list writes nothing and an empty list loops
     * zero times.
     */
    private synchronized void insertCurrency(List<Currency> currencies) {
        if (currencies != null) {
            Logger.i("Insert currency in DB");
            SQLiteDatabase ld = getDatabase();
            for (Currency cur : currencies) {
                ContentValues cv = new ContentValues();
                cv.put("currency", cur.getCurrency());
                cv.put("nominal", cur.getNominal());
                cv.put("rate", cur.getRate());
                ld.insert("currency", null, cv);
            }
        }
    }

    /**
     * The dealer row is inserted first so its row id can key the property rows.
     */
    private synchronized void insertDealer(Dealer dealer) {
        if (dealer != null) {
            Logger.i("Insert dealer in DB");
            SQLiteDatabase ld = getDatabase();
            ContentValues cv = new ContentValues();
            cv.put("exid            ", dealer.getId());
            cv.put("name            ", dealer.getName());
            cv.put("inn             ", dealer.getInn());
            cv.put("address         ", dealer.getAddress());
            cv.put("support         ", dealer.getSupport());
            cv.put("supportHours    ", dealer.getSupportHours());
            long dealerId = ld.insert("dealer", null, cv);
            insertDealerProperties(dealerId, dealer.getProperties());
        }
    }

    /**
     * Skips the properties when dealerId is 0, and also when the map is null; each map entry
     * becomes one key/value row.
     */
    private synchronized void insertDealerProperties(long dealerId, Map<String, String> properties) {
        if (properties != null && dealerId != 0) {
            Logger.i("Insert dealer properties in DB");
            SQLiteDatabase ld = getDatabase();
            for (Map.Entry<String, String> prop : properties.entrySet()) {
                ContentValues cv = new ContentValues();
                cv.put("dealerId", dealerId);
                cv.put("key     ", prop.getKey());
                cv.put("value   ", prop.getValue());
                ld.insert("dealer_properties", null, cv);
            }
        }
    }

    /**
     * Menu keys go in before the group tree; the two are stored in separate tables and are not
     * linked through row ids.
     */
    private synchronized void insertMenu(Menu menu) {
        if (menu != null) {
            Logger.i("Insert menu in DB");
            insertMenuKeys(menu.getMenuKeys());
            insertRootGroup(menu.getGroup());
        }
    }

    /**
     * Each key's row id is passed to insertMenuKeyLang so its language rows point back to it.
     */
    private synchronized void insertMenuKeys(List<MenuKey> menuKeys) {
        if (menuKeys != null) {
            Logger.i("Insert menu keys in DB");
            SQLiteDatabase ld = getDatabase();
            for (MenuKey menuKey : menuKeys) {
                ContentValues cv = new ContentValues();
                cv.put("idMenuItem    ", menuKey.getIdMenuItem());
                cv.put("idServiceGroup", menuKey.getIdServiceGroup());
                cv.put("name          ", menuKey.getName());
                cv.put("logo          ", menuKey.getLogo());
                cv.put("flags         ", menuKey.getFlags());
                cv.put("sortOrder     ", menuKey.getSortOrder());
                long idMenuKey = ld.insert("menu_key", null, cv);
                insertMenuKeyLang(idMenuKey, menuKey.getLangs());
            }
        }
    }

    /**
     * Only the map values are stored; the lang column comes from MenuKeyLang.getLang, and
     * selectMenuKeyLangs uses that column as the key when it rebuilds the map.
     */
    private synchronized void insertMenuKeyLang(long idMenuKey, Map<String, MenuKeyLang> langs) {
        if (langs != null) {
            Logger.i("Insert menu key lang in DB");
            SQLiteDatabase ld = getDatabase();
            for (Map.Entry<String, MenuKeyLang> menuKeyLang : langs.entrySet()) {
                ContentValues cv = new ContentValues();
                cv.put("idMenuKey", idMenuKey);
                cv.put("lang     ", menuKeyLang.getValue().getLang());
                cv.put("name     ", menuKeyLang.getValue().getName());
                ld.insert("menu_key_lang", null, cv);
            }
        }
    }

    /**
     * The root is written with pId 0 and must be the first tGroup row after the drop, because
     * selectGroups reads the pId 0 row as the root and hangs every top-level child off row id 1.
     */
    private synchronized void insertRootGroup(Group group) {
        if (group != null) {
            Logger.i("Insert root group in DB");
            long curId = insertGroup(group, 0l);
            insertGroups(group, curId);
        }
    }

    /**
     * Walks the tree depth-first and inserts every parent before its children. Parents therefore
     * get smaller row ids than their children, and selectGroups relies on this when it links
     * children to parents. Example: root gets id 1, its first child gets 2, that child's first
     * child gets 3, and then the root's second child gets 4.
     */
    private synchronized void insertGroups(Group group, long parentId) {
        if (group != null) {
            Logger.i("Insert child group in DB");
            long curId = 0;
            for (Group localGroup : group.getGroups()) {
                curId = insertGroup(localGroup, parentId);
                insertGroups(localGroup, curId);
            }
        }
    }

    /**
     * Serves both the root and child groups. Menu items and locales are written right after the
     * group row and take its row id; insertLocale gets null for the menu item owner, so that
     * column stays empty for group locales.
     */
    private synchronized long insertGroup(Group localGroup, long parentId) {
        SQLiteDatabase ld = getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("pId ", parentId);
        cv.put("exId", localGroup.getId());
        cv.put("name", localGroup.getName());
        cv.put("logo", localGroup.getLogo());
        long curId = ld.insert("tGroup", null, cv);
        insertMenuItems(localGroup.getMenuItems(), curId);
        insertLocale(localGroup.getLocales(), null, curId);
        return curId;
    }

    /**
     * Each item stores two group references: idGroup is the local tGroup row id that
     * selectMenuItemForGroup filters on, and exIdGroup is the value from the model. Properties,
     * commission and locales then take the item's own row id.
     */
    private synchronized void insertMenuItems(List<MenuItem> menuItems, long idGroup) {
        if (menuItems != null) {
            SQLiteDatabase ld = getDatabase();
            for (MenuItem menuItem : menuItems) {
                ContentValues cv = new ContentValues();
                cv.put("exId       ", menuItem.getId());
                cv.put("idGroup    ", idGroup);
                cv.put("exIdGroup  ", menuItem.getIdGroup());
                cv.put("sid        ", menuItem.getSid());
                cv.put("code       ", menuItem.getCode());
                cv.put("name       ", menuItem.getName());
                cv.put("icon       ", menuItem.getIcon());
                cv.put("mCheck     ", menuItem.getCheck());
                cv.put("procType   ", menuItem.getProcType());
                cv.put("provider   ", menuItem.getProvider());
                cv.put("min        ", menuItem.getMin());
                cv.put("max        ", menuItem.getMax());
                cv.put("currency   ", menuItem.getCurrency());
                cv.put("hotKey     ", menuItem.getHotKey());
                cv.put("verifyType ", menuItem.getVerifyType());
                long idMenuItem = ld.insert("menu_item", null, cv);
                insertServiceProperties(menuItem.getServiceProperties(), idMenuItem);
                insertCommission(menuItem.getCommission(), idMenuItem);
                insertLocale(menuItem.getLocales(), idMenuItem, null);
            }
        }
    }

    private synchronized void insertServiceProperties(Map<String, String> serviceProperties, long idMenuItem) {
        if (serviceProperties != null) {
            SQLiteDatabase ld = getDatabase();
            for (Map.Entry<String, String> property : serviceProperties.entrySet()) {
                ContentValues cv = new ContentValues();
                cv.put("menuItemId ", idMenuItem);
                cv.put("key        ", property.getKey());
                cv.put("value      ", property.getValue());
                ld.insert("service_properties", null, cv);
            }
        }
    }

    /**
     * Stores at most one commission per menu item, matching selectCommission, which reads only the
     * first row. useTiming is a boolean here and is read back as an integer compared with 1.
     */
    private synchronized void insertCommission(Commission commission, long idMenuItem) {
        if (commission != null) {
            SQLiteDatabase ld = getDatabase();
            ContentValues cv = new ContentValues();
            cv.put("menuItemId ", idMenuItem);
            cv.put("exId       ", commission.getId());
            cv.put("name       ", commission.getName());
            cv.put("percent    ", commission.getPercent());
            cv.put("fix        ", commission.getFix());
            cv.put("type       ", commission.getType());
            cv.put("min        ", commission.getMin());
            cv.put("max        ", commission.getMax());
            cv.put("roundOrder ", commission.getRoundOrder());
            cv.put("useTiming  ", commission.isUseTiming());
            long idCommission = ld.insert("comission", null, cv);
            insertCommissionStep(commission.getSteps(), idCommission);
        }
    }

    /**
     * Stores the step times as millisecond longs through getTime; selectSteps turns them back into
     * java.sql.Time with new Time(long).
     */
    private synchronized void insertCommissionStep(List<CommissionStep> steps, long idCommission) {
        if (steps != null) {
            SQLiteDatabase ld = getDatabase();
            for (CommissionStep step : steps) {
                ContentValues cv = new ContentValues();
                cv.put("commissionId  ", idCommission);
                cv.put("sum           ", step.getSum());
                cv.put("percent       ", step.getPercentValue());
                cv.put("fixedValue    ", step.getFixedValue());
                cv.put("min           ", step.getMin());
                cv.put("max           ", step.getMax());
                cv.put("fromTime      ", step.getFromTime().getTime());
                cv.put("toTime        ", step.getToTime().getTime());
                cv.put("days          ", step.getDays());
                ld.insert("commission_step", null, cv);
            }
        }
    }


    /**
     * Exactly one of idMenuItem and idGroup is non-null per call, so each locale row names a
     * single owner. The map key goes into the code column and becomes the map key again in
     * selectLocale.
     */
    private synchronized void insertLocale(Map<String, Locale> locales, Long idMenuItem, Long idGroup) {
        if (locales != null) {
            SQLiteDatabase ld = getDatabase();
            for (Map.Entry<String, Locale> local : locales.entrySet()) {
                ContentValues cv = new ContentValues();
                cv.put("menuItemId ", idMenuItem);
                cv.put("groupId    ", idGroup);
                cv.put("code       ", local.getKey());
                cv.put("locale     ", local.getValue().getLocale());
                cv.put("name       ", local.getValue().getName());
                cv.put("print_name ", local.getValue().getPrintName());
                cv.put("full_name  ", local.getValue().getFullName());
                cv.put("info       ", local.getValue().getInfo());
                cv.put("warning    ", local.getValue().getWarning());
                ld.insert("locale", null, cv);
            }
        }
    }

    /**
     * Builds the whole tree from whatever the tables hold now. A version of 0 means no rewrite has
     * finished. The select helpers return empty objects or collections rather than null when their
     * tables have no rows.
     */
    public References getReferences(SharedPreferences sp) {
        References references = new References();
        references.setMaxVersion(sp.getLong("ref_version", 0));
        references.setCurrencies(selectCurrency());
        references.setDealer(selectDealer());
        references.setPoint(selectPoint());
        references.setMenu(selectMenu());
        return references;
    }

    /**
     * Nominal and rate are read as floats, in the same column order as the SELECT.
     */
    private List<Currency> selectCurrency() {
        Cursor cursor = getDatabase().rawQuery("SELECT    currency,      nominal,       rate        FROM currency", null);
        List<Currency> list = new ArrayList<Currency>();
        while (cursor.moveToNext()) {
            Currency item = new Currency(cursor.getString(0), cursor.getFloat(1), cursor.getFloat(2));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /**
     * Reads only the first dealer row. Column 6 is the local row id, which is needed to find the
     * property rows, unlike exid, which only fills the model's id. With no rows, an empty Dealer
     * comes back and setProperties is never called.
     */
    private Dealer selectDealer() {
        Dealer dealer = new Dealer();
        Cursor cursor = getDatabase().rawQuery("SELECT    exid        ,      name        ,      inn         ,      address     ,      support     ,      supportHours,      id              FROM dealer", null);
        if (cursor.moveToNext()) {
            dealer.setId(cursor.getShort(0));
            dealer.setName(cursor.getString(1));
            dealer.setInn(cursor.getString(2));
            dealer.setAddress(cursor.getString(3));
            dealer.setSupport(cursor.getString(4));
            dealer.setSupportHours(cursor.getString(5));
            dealer.setProperties(selectDealerProperties(cursor.getInt(6)));
        }
        cursor.close();
        return dealer;
    }

    /**
     * Collects every property row for the dealer into a map; a repeated key keeps the last value
     * the cursor returns.
     */
    private Map<String, String> selectDealerProperties(int dealerId) {
        Map<String, String> properties = new HashMap<String, String>();
        SQLiteDatabase ld = getDatabase();
        Cursor cursor = ld.rawQuery("SELECT    key  ,      value    FROM dealer_properties WHERE dealerId=" + dealerId, null);
        while (cursor.moveToNext()) {
            properties.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return properties;
    }


    /**
     * Like selectDealer, only the first point row is used, and a blank Point comes back if the
     * table is empty.
     */
    private Point selectPoint() {
        Point point = new Point();
        Cursor cursor = getDatabase().rawQuery("SELECT    exid,         name,         country,      city,         agent,        address    FROM point", null);
        if (cursor.moveToNext()) {
            point.setId(cursor.getInt(0));
            point.setName(cursor.getString(1));
            point.setCountry(cursor.getString(2));
            point.setCity(cursor.getString(3));
            point.setAgent(cursor.getString(4));
            point.setAddress(cursor.getString(5));
        }
        cursor.close();
        return point;
    }

    /**
     * Groups and menu keys are read separately, mirroring insertMenu, since nothing links the two
     * tables.
     */
    private Menu selectMenu() {
        Menu menu = new Menu();
        menu.setGroup(selectGroups());
        menu.setMenuKeys(selectMenuKeys());
        return menu;
    }

    /**
     * Column 0 is the local row id and is used only to fetch the languages. The constructor takes
     * the language map before flags and sortOrder, so its argument order differs from the column
     * order.
     */
    private List<MenuKey> selectMenuKeys() {
        List<MenuKey> menuKeys = new ArrayList<MenuKey>();
        Cursor cursor = getDatabase().rawQuery("SELECT    id            ,      idMenuItem    ,      idServiceGroup,      name          ,      logo          ,      flags         ,      sortOrder         FROM menu_key", null);
        while (cursor.moveToNext()) {
            MenuKey menuKey = new MenuKey(cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), selectMenuKeyLangs(cursor.getInt(0)), cursor.getShort(5), cursor.getShort(6));
            menuKeys.add(menuKey);
        }
        cursor.close();
        return menuKeys;
    }


    private Map<String, MenuKeyLang> selectMenuKeyLangs(int menuKeyId) {
        Map<String, MenuKeyLang> menuKeyLangs = new HashMap<String, MenuKeyLang>();
        SQLiteDatabase ld = getDatabase();
        Cursor cursor = ld.rawQuery("SELECT    lang,      name    FROM menu_key_lang WHERE idMenuKey=" + menuKeyId, null);
        while (cursor.moveToNext()) {
            String lang = cursor.getString(0);
            menuKeyLangs.put(lang, new MenuKeyLang(lang, cursor.getString(1)));
        }
        cursor.close();
        return menuKeyLangs;
    }

    /**
     * Rebuilds the tree in one pass over tGroup. Each row's group is stored in map under its row
     * id so later rows can find their parent. A row with pId 0 becomes the returned root, and any
     * other row is added to the children of map.get(pId). A child can therefore attach only if its
     * parent's row came out of the cursor earlier. Example: rows (1,pId 0), (2,pId 1), (3,pId 2)
     * give root → group 2 → group 3. If the table is empty, the blank placeholder root is
     * returned.
     */
    private Group selectGroups() {
        Map<Integer, Group> map = new HashMap<Integer, Group>();
        Group root = new Group();
        // The root group is stored first after the tables are recreated, so it has row id 1
        map.put(1, root);
        Cursor cursor = getDatabase().rawQuery("SELECT    id  ,      pId ,      exId,      name,      logo    FROM tGroup", null);
        while (cursor.moveToNext()) {
            Group g = new Group(cursor.getString(3), cursor.getString(4));
            g.setId(cursor.getInt(2));
            // Locales and menu items are fetched by the local row id (column 0), not by exId,
            // because that is the key insertGroup wrote.
            g.setLocales(selectLocale("groupId", cursor.getInt(0)));
            g.setMenuItems(selectMenuItemForGroup(cursor.getInt(0)));
            if (cursor.getInt(1) == 0) {
                root = g;
            } else {
                map.get(cursor.getInt(1)).getGroups().add(g);
            }
            // Storing the root under its own row id replaces the placeholder at key 1, so
            // top-level children attach to the real root.
            map.put(cursor.getInt(0), g);
        }
        cursor.close();
        return root;
    }

    /**
     * Called once per group row. Column 14, the local row id, keys the commission, locale and
     * property lookups that follow.
     */
    private List<MenuItem> selectMenuItemForGroup(int groupId) {
        List<MenuItem> items = new ArrayList<MenuItem>();
        Logger.i("Fill MenuItem...");
        SQLiteDatabase ld = getDatabase();
        Cursor cursor = ld.rawQuery("SELECT    exId      ,      exIdGroup ,      sid       ,      code      ,      name      ,      icon      ,      mCheck    ,      procType  ,      provider  ,      min       ,      max       ,      currency  ,      hotKey    ,      verifyType,      id            FROM menu_item WHERE idGroup=" + groupId, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(14);
            // The constructor argument order differs from the SELECT order: provider (8) comes
            // before the commission, and procType (7) comes after verifyType (13).
            MenuItem item = new MenuItem(cursor.getInt(0), cursor.getInt(1), cursor.getShort(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(8), selectCommission(id), cursor.getInt(9), cursor.getInt(10), cursor.getString(11), cursor.getInt(12), cursor.getInt(13), cursor.getInt(7), selectLocale("menuItemId", id));
            item.setServiceProperties(selectServiceProperties(id));
            items.add(item);
            Logger.i("Add MenuItem:" + item);
        }
        cursor.close();
        return items;
    }


    /**
     * Always returns a Commission, which is empty when the item has none. The local row id in
     * column 0 keys the steps, while exId in column 1 only fills the model's id.
     */
    private Commission selectCommission(int menuItemId) {
        Commission commission = new Commission();
        SQLiteDatabase ld = getDatabase();
        Cursor cursor = ld.rawQuery("SELECT    id        ,      exId      ,      name      ,      percent   ,      fix       ,      type      ,      min       ,      max       ,      roundOrder,      useTiming     FROM comission WHERE menuItemId=" + menuItemId, null);
        if (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            commission.setId(cursor.getInt(1));
            commission.setName(cursor.getString(2));
            commission.setPercent(cursor.getDouble(3));
            commission.setFix(cursor.getInt(4));
            commission.setType(cursor.getInt(5));
            commission.setMin(cursor.getInt(6));
            commission.setMax(cursor.getInt(7));
            commission.setRoundOrder(cursor.getInt(8));
            commission.setUseTiming(cursor.getInt(9) == 1);
            commission.setSteps(selectSteps(id));
        }
        cursor.close();
        return commission;
    }


    /**
     * Every step row for the commission becomes a CommissionStep, with both times rebuilt from
     * stored milliseconds.
     */
    private List<CommissionStep> selectSteps(int commissionId) {
        List<CommissionStep> steps = new ArrayList<CommissionStep>();
        SQLiteDatabase ld = getDatabase();
        Cursor cursor = ld.rawQuery("SELECT    sum       ,      percent   ,      fixedValue,      min       ,      max       ,      fromTime  ,      toTime    ,      days          FROM commission_step WHERE commissionId=" + commissionId, null);
        while (cursor.moveToNext()) {
            CommissionStep step = new CommissionStep();
            step.setSum(cursor.getInt(0));
            step.setPercentValue(cursor.getDouble(1));
            step.setFixedValue(cursor.getInt(2));
            step.setMin(cursor.getInt(3));
            step.setMax(cursor.getInt(4));
            step.setFromTime(new Time(cursor.getLong(5)));
            step.setToTime(new Time(cursor.getLong(6)));
            step.setDays(cursor.getInt(7));
            steps.add(step);
        }
        cursor.close();
        return steps;
    }

    /**
     * Same key/value rebuild as selectDealerProperties, filtered by the menu item's local row id.
     */
    private Map<String, String> selectServiceProperties(int menuItemId) {
        Map<String, String> serviceProperties = new HashMap<String, String>();
        SQLiteDatabase ld = getDatabase();
        Cursor cursor = ld.rawQuery("SELECT    key  ,      value    FROM service_properties WHERE menuItemId=" + menuItemId, null);
        while (cursor.moveToNext()) {
            serviceProperties.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return serviceProperties;
    }

    /**
     * The caller picks the owner column, either "groupId" or "menuItemId", to match how
     * insertLocale filled it. The code column is used as the map key, and the other six columns go
     * to the Locale constructor in column order.
     */
    private Map<String, Locale> selectLocale(String column, int id) {
        Map<String, Locale> map = new HashMap<String, Locale>();
        SQLiteDatabase ld = getDatabase();
        Cursor cursor = ld.rawQuery("SELECT    code      ,      locale    ,      name      ,      print_name,      full_name ,      info      ,      warning       FROM locale WHERE " + column + "=" + id, null);
        while (cursor.moveToNext()) {
            Locale locale = new Locale(cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6)
            );
            map.put(cursor.getString(0), locale);
        }
        cursor.close();
        return map;
    }

    /**
     * Opens the database on first use and then returns the same handle, so every insert and select
     * in one instance uses one connection.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null) {
            database = db.getWritableDatabase();
        }
        return database;
    }

    /**
     * Closes only the cached handle, and only if it was opened; the ReferencesDB helper is not
     * closed here.
     */
    @Override
    public void close() throws IOException {
        if (database != null) {
            database.close();
        }
    }
}
