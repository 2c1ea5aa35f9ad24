/*
 * Writes a full References tree through StoreReferences into a ReferencesDB twice, then reads it
 * back to check that the second write replaces the first rather than adding to it. The references
 * helper builds the same tree each time and varies only the child group's name. The tree holds one
 * currency, one dealer property, a root group with one child and one grandchild, and one localized
 * menu item with a one-step commission. It also holds one localized menu key. The read checks
 * reach each nested level, so a part that is not written or read back shows up as a missing or
 * wrong field.
 */
package ru.torteza.pay.db.references;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.sql.Time;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
import slat.model.References;

/**
 * The references tables hold what StoreReferences writes, and a second update replaces the first
 * one (the group tree hangs off row 1 again).
 */
@RunWith(RobolectricTestRunner.class)
public class ReferencesDBTest {

    /**
     * Only groupName differs between calls, so after two updates the child's name shows which
     * write survived.
     */
    private References references(String groupName) {
        CommissionStep step = new CommissionStep();
        step.setSum(50000);
        step.setPercentValue(1.5);
        // The step spans 0 to 3600000 ms. The read check compares the raw millisecond value of
        // toTime, so the time zone does not affect it.
        step.setFromTime(new Time(0));
        step.setToTime(new Time(3600000));
        step.setDays(31);
        Commission commission = new Commission();
        commission.setId(9);
        commission.setPercent(2.5);
        commission.setUseTiming(true);
        commission.setSteps(Collections.singletonList(step));
        Map<String, Locale> locales = new HashMap<String, Locale>();
        locales.put("en", new Locale("en", "Phone", "Phone top-up", "Mobile phone", "info", "warn"));
        MenuItem item = new MenuItem(7, 2, (short) 5, 105, "Mobile", "mob.png", "check", "prov", commission,
                100, 500000, "NPR", 1, 0, 1, locales);

        Group child = new Group(groupName, "g.png");
        child.setId(2);
        child.setMenuItems(Collections.singletonList(item));
        // A grandchild group, to check that nesting below the first level is stored and read back.
        child.getGroups().add(new Group("Sub", "s.png"));
        Group root = new Group("Root", "r.png");
        root.getGroups().add(child);
        Menu menu = new Menu();
        menu.setGroup(root);
        Map<String, MenuKeyLang> langs = new HashMap<String, MenuKeyLang>();
        langs.put("en", new MenuKeyLang("en", "Top-up"));
        // One menu key with an "en" name, read back at the end through getLangs.
        menu.setMenuKeys(Collections.singletonList(new MenuKey(7, 2, "key", "k.png", langs, (short) 1, (short) -1)));

        Dealer dealer = new Dealer();
        dealer.setId((short) 3);
        dealer.setName("Dealer");
        // A single dealer property, checked by key after the read.
        dealer.setProperties(Collections.singletonMap("account_num", "40702"));

        References refs = new References();
        refs.setMaxVersion(12);
        refs.setCurrencies(Arrays.asList(new Currency("NPR", 1f, 1f)));
        refs.setDealer(dealer);
        refs.setMenu(menu);
        return refs;
    }

    @Test
    public void updateReplacesStoredReferences() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        StoreReferences store = new StoreReferences(new ReferencesDB(RuntimeEnvironment.getApplication()));

        // Both updates use the same SharedPreferences. If the second one added to the first, root
        // would read back with two children.
        store.updareReferences(references("Old"), sp);
        store.updareReferences(references("Payments"), sp);
        References read = store.getReferences(sp);

        assertEquals(12, read.getMaxVersion());
        assertEquals("NPR", read.getCurrencies().get(0).getCurrency());
        assertEquals("40702", read.getDealer().getProperties().get("account_num"));
        Group root = read.getMenu().getGroup();
        assertEquals("Root", root.getName());
        // Exactly one child: the "Old" group from the first update is gone.
        assertEquals(1, root.getGroups().size());
        Group child = root.getGroups().get(0);
        assertEquals("Payments", child.getName());
        assertEquals("Sub", child.getGroups().get(0).getName());
        MenuItem item = child.getMenuItems().get(0);
        assertEquals(105, item.getCode());
        // The print name comes from the locale map stored with the menu item, not from the item's
        // own fields.
        assertEquals("Phone top-up", item.getLocales().get("en").getPrintName());
        assertEquals(2.5, item.getCommission().getPercent(), 0.001);
        // The commission step's toTime keeps its millisecond value through storage.
        assertEquals(3600000, item.getCommission().getSteps().get(0).getToTime().getTime());
        assertEquals("Top-up", read.getMenu().getMenuKeys().get(0).getLangs().get("en").getName());
    }
}
