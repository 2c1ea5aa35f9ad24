package ru.torteza.pay.device.printer;

import ru.torteza.pay.app.Constants;

/**
 * Told, on the UI thread, how a print job goes: START_PRINT, then FINISH_PRINT, or ERROR_PRINT
 * with the reason (a job whose preview is declined ends with FINISH_PRINT, nothing printed).
 */
public interface PrintStateListener {

    void onPrintState(Constants.PrintStates state, String message);
}
