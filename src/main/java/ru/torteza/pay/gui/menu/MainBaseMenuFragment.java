/*
 * Base for menu fragments that handle search text, group and menu-item callbacks, and that defines
 * the phone container id used when replacing fragments.
 */
package ru.torteza.pay.gui.menu;

import android.support.v7.widget.SearchView;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.model.GroupListener;
import ru.torteza.pay.model.MenuListener;

public abstract class MainBaseMenuFragment extends BaseFragment implements SearchView.OnQueryTextListener, GroupListener, MenuListener {

	protected static final int PHONE_ID_LAYOUT_REPLASE = R.id.fragment_entry;

}
