/*
 * Binds one command row: the type label, the execute-till date and a status bullet image. The
 * command arrives wrapped in a list item, and all text and images come from the resources of the
 * activity passed in.
 */
package ru.torteza.pay.gui.mon.pointdetal.pointcmd;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.holder.UniversalListItem;

import slat.model.Command;

public class CommandHolder extends IListHolder<UniversalListItem> {

    private TextView type;
    private TextView date;
    private ImageView state;

    /**
     * Source of the string array, strings and drawables; when it is null, fill leaves the row
     * unchanged.
     */
    private BaseFragmentActivity context;

    public CommandHolder(View itemView, BaseFragmentActivity context) {
        super(itemView);
        type = (TextView) itemView.findViewById(R.id.command_type);
        date = (TextView) itemView.findViewById(R.id.command_date);
        state = (ImageView) itemView.findViewById(R.id.command_status);
        this.context = context;
    }

    @Override
    public void fill(UniversalListItem item) {
        if (item != null){
            // The wrapped payload is cast to Command, so only command rows may be bound here,
            // while the header uses its own holder.
            Command command = (Command) item.getItem();
            if (context != null) {
                String[] commandTypes = context.getResources().getStringArray(R.array.commands_type);

                // The type code indexes the commands_type array. For example, with a five-entry
                // array, codes 0 to 4 get their label, and code 5 or above gets the undefined
                // label.
                if (command.getCommandType() < commandTypes.length){
                    type.setText(commandTypes[command.getCommandType()]);
                } else {
                    type.setText(context.getResources().getString(R.string.undefined_cmd));
                }
                // The value is shown as its toString text.
                date.setText(command.getExecuteTill().toString());

                // status icon by command status code
                int drawableId;
                // Status 1, 6 and any code not listed all get the delete bullet, and 4 and 5 share
                // the error bullet.
                switch (command.getStatus()) {
                    case 0:
                        drawableId = R.drawable.bullet_white;
                        break;
                    case 2:
                        drawableId = R.drawable.bullet_yellow;
                        break;
                    case 3:
                        drawableId = R.drawable.bullet_green;
                        break;
                    case 4:
                    case 5:
                        drawableId = R.drawable.bullet_error;
                        break;
                    case 6:
                        drawableId = R.drawable.bullet_delete;
                        break;
                    default:
                        drawableId = R.drawable.bullet_delete;
                }
                state.setImageDrawable(context.getResources().getDrawable(drawableId));
            }
        }
    }
}
