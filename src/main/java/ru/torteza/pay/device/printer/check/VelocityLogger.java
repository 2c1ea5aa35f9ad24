/*
 * Adapter that Velocity calls for logging. Both log forms end in the three-argument one, which
 * picks the app log level.
 */
package ru.torteza.pay.device.printer.check;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogChute;

import ru.torteza.pay.app.Logger;

/**
 * Velocity's log in the app log: warnings and errors only.
 */
public class VelocityLogger implements LogChute {

    @Override
    public void init(RuntimeServices rs) {
    }

    @Override
    public void log(int level, String message) {
        log(level, message, null);
    }

    @Override
    public void log(int level, String message, Throwable t) {
        // Error and any higher level go to the error log and warnings to the warn log; lower
        // levels are dropped.
        if (level >= ERROR_ID) {
            Logger.e("Velocity: " + message, t);
        } else if (level == WARN_ID) {
            Logger.w("Velocity: " + message, t);
        }
    }

    @Override
    public boolean isLevelEnabled(int level) {
        // Lets Velocity skip building messages it would drop.
        return level >= WARN_ID;
    }
}
