/*
 * Shows one group's menu. The group comes from the fragment arguments. onCreateView triggers
 * onMenuUpdate once the base view exists. onResume titles the activity with the group name, and
 * isShowRefresh turns the refresh action off.
 */
package ru.torteza.pay.gui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import slat.model.Group;

/**
 * Menu screen of one group (argument "group"), opened from the group's row.
 */
public class LayerMenuFragment extends BaseMenuFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This runs after super returns, so the menu update works against a view the base has
        // already built.
        onMenuUpdate();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Group group = getRoot();
        // With no group, the activity keeps whatever title it already had.
        if (group != null) {
            getActivity().setTitle(group.getName());
        }
    }

    @Override
    protected Group getRoot() {
        // Returns null when there are no arguments or no "group" entry.
        return getArguments() != null ? (Group) getArguments().getSerializable("group") : null;
    }

    @Override
    protected boolean isShowRefresh() {
        return false;
    }
}
