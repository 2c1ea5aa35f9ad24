/*
 * Mutable, serializable bean for one point command. Setters fill the point, type, deadline, reboot
 * flag and two parameters, while only the type, deadline and status can be read back.
 */
package slat.model;

import java.io.Serializable;
import java.sql.Date;

/**
 * A command for a monitored point. commandType indexes the commands_type array; status: 0 new,
 * 2 in progress, 3 done, 4 and 5 failed, 6 deleted.
 */
public class Command implements Serializable {

    static final long serialVersionUID = 1L;

    private int point;
    private short commandType;
    private Date executeTill;
    private boolean reboot;
    private String param1;
    private String param2;
    /**
     * No setter exists for status, so a Command made with the no-arg constructor holds 0.
     */
    private int status;

    public Command() {
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public short getCommandType() {
        return commandType;
    }

    public void setCommandType(short commandType) {
        this.commandType = commandType;
    }

    public Date getExecuteTill() {
        return executeTill;
    }

    /**
     * Stores the given Date object itself rather than a copy, so changing that Date later also
     * changes this command's deadline.
     */
    public void setExecuteTill(Date executeTill) {
        this.executeTill = executeTill;
    }

    public void setReboot(boolean reboot) {
        this.reboot = reboot;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public int getStatus() {
        return status;
    }
}
