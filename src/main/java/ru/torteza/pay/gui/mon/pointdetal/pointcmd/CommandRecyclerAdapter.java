/*
 * Feeds the commands RecyclerView with a header row followed by one row per command. Each row is
 * wrapped in a list item whose type chooses the holder and layout. View type 3 selects the header,
 * and every other type gets a command row bound through the activity passed in.
 */
package ru.torteza.pay.gui.mon.pointdetal.pointcmd;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.holder.UniversalListItem;

import slat.model.Command;

public class CommandRecyclerAdapter extends RecyclerView.Adapter<IListHolder> {

    /**
     * Stays null for a null or empty input list, which getItemCount then reports as zero items.
     */
    private List<UniversalListItem> commands;
    private BaseFragmentActivity context;

    public CommandRecyclerAdapter(List<Command> points, BaseFragmentActivity context) {
        if (points != null && !points.isEmpty()){
            commands = new ArrayList<>();
            // header row (view type 3) precedes the commands
            commands.add(new UniversalListItem(null, 3));
            for (Command command : points){
                commands.add(new UniversalListItem(command));
            }
        }

        this.context = context;
    }

    @Override
    public IListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        IListHolder holder;
        if (viewType == 3){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_command_header, parent, false);
            holder = new CommandHeaderHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_command, parent, false);
            holder = new CommandHolder(view, context);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(IListHolder holder, int position) {
        // Header items carry a null payload, which CommandHeaderHolder ignores.
        holder.fill(commands.get(position));
    }

    @Override
    public int getItemCount() {
        // For example, three commands give four items: position 0 is the header and positions 1 to
        // 3 are the commands.
        return commands != null ? commands.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, so the null list case never
        // reaches here.
        return commands.get(position).getType();
    }
}
