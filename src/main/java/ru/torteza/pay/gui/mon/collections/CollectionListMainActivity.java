/*
 * Hosts the money-collection screen: it asks for an indeterminate-progress window feature before
 * the base setup runs, then shows a new CollectionMainFragment as the entry fragment without
 * adding it to the back stack.
 */
package ru.torteza.pay.gui.mon.collections;

import android.os.Bundle;
import android.view.Window;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

public class CollectionListMainActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, new CollectionMainFragment());
    }
}
