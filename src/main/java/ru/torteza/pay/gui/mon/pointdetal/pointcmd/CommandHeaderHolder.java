/*
 * Holder for the command list's header row; its layout is static, so fill binds nothing.
 */
package ru.torteza.pay.gui.mon.pointdetal.pointcmd;

import android.view.View;

import ru.torteza.pay.gui.holder.IListHolder;

public class CommandHeaderHolder extends IListHolder<Object> {

    public CommandHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void fill(Object o) {}
}
