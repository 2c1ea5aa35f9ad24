/*
 * Shows a point's commands in a list that is hidden when there are none. The point arrives in the
 * arguments under the "point" key. onCreateView builds the list from it, and updateList can later
 * rebuild the list from a changed point by installing a new adapter.
 */
package ru.torteza.pay.gui.mon.pointdetal.pointcmd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;

import slat.model.Point;

public class PointCmdFragment extends BaseFragment {


    private RecyclerView commands;

    public static Fragment newInstance(Point point){
        Bundle args = new Bundle();
        // This key must match the one read back in onCreateView.
        args.putSerializable("point", point);
        Fragment fragment = new PointCmdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_list, container, false);

        Point point = (Point) getArguments().getSerializable("point");

        commands = (RecyclerView) view.findViewById(R.id.list);
        commands.setLayoutManager(new LinearLayoutManager(getContext()));

        // The swipe container goes into the inherited field and is disabled, so the user cannot
        // pull to refresh.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);
        mSwipeRefreshLayout.setEnabled(false);

        // Fills the list from the argument point right away, and later updateList calls replace
        // this adapter.
        updateList(point);
        return view;
    }

    public void updateList(Point point){
        // A null point, a null command list or an empty one all hide the view instead of showing a
        // lone header.
        if (point != null && point.getCommandList() != null && !point.getCommandList().isEmpty()){
            // A new adapter is built on every call instead of notifying the old one, so the whole
            // list, header included, is rebound.
            CommandRecyclerAdapter commandsAdapter = new CommandRecyclerAdapter(point.getCommandList(), getBaseFragmentActivity());
            commands.setVisibility(View.VISIBLE);
            commands.setAdapter(commandsAdapter);
        } else {
            commands.setVisibility(View.GONE);
        }
    }

}
