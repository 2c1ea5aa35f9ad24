/*
 * Builds a tab host of root menu screens from the menu held in the application's references, then
 * selects the tab given by the position argument. onCreateView sets tabHost; getCurrentTabName
 * returns null and showTabs does nothing until it has run. tabCount, raised once for each added
 * tab, bounds the position before every setCurrentTab call.
 */
package ru.torteza.pay.gui.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;

import slat.model.Group;
import slat.model.References;

/**
 * The service menu as tabs, one per top-level group of the menu (groups named "#..." are
 * hidden). Each tab shows a root menu of its group in realtabcontent, tagged with the tab's name.
 */
public class MenuPagerFragment extends BaseFragment {

    private static final String POSITION = "position";

    private FragmentTabHost tabHost;
    private int tabCount;

    public static MenuPagerFragment newInstance(int position) {
        MenuPagerFragment fragment = new MenuPagerFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_pager, container, false);
        tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // The selected tab's fragment is placed in the realtabcontent container by the activity's
        // support fragment manager.
        tabHost.setup(getActivity(), getActivity().getSupportFragmentManager(), R.id.realtabcontent);

        References references = getApplication().getReferences();
        // If any link in references, menu, root group or its group list is missing, the host gets
        // no tabs.
        if (references != null && references.getMenu() != null && references.getMenu().getGroup() != null
                && references.getMenu().getGroup().getGroups() != null) {
            for (Group group : references.getMenu().getGroup().getGroups()) {
                if (!group.getName().startsWith("#")) {
                    Bundle args = new Bundle();
                    // Each tab's RootMenuFragment gets the group id under ID_ITEM and shows the
                    // contents of that group.
                    args.putInt(RootMenuFragment.ID_ITEM, group.getId());
                    tabHost.addTab(tabHost.newTabSpec(group.getName()).setIndicator(group.getName()),
                            RootMenuFragment.class, args);
                    tabCount++;
                }
            }
        }
        // With no arguments or no key, position 0 is used; a position at or past tabCount, e.g. 3
        // with three tabs, keeps the host's default tab.
        int position = getArguments() != null ? getArguments().getInt(POSITION, 0) : 0;
        if (position < tabCount) {
            tabHost.setCurrentTab(position);
        }
        return view;
    }

    public String getCurrentTabName() {
        return tabHost != null ? tabHost.getCurrentTabTag() : null;
    }

    /**
     * Shows the tabs again (a service opened outside them hides their content) at the given tab.
     */
    public void showTabs(int position) {
        if (tabHost == null) {
            return;
        }
        tabHost.findViewById(R.id.realtabcontent).setVisibility(View.VISIBLE);
        if (position < tabCount) {
            tabHost.setCurrentTab(position);
        }
    }
}
