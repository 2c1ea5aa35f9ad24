package ru.torteza.hdwbridge.sc;

import java.util.Map;

import ru.torteza.hdw.dev.crd.CardReader;
import ru.torteza.hdwbridge.HardwareException;
import ru.torteza.input.model.Data;

/**
 * A processor of the card in a reader: runs a named function ("read", "write") or an operation.
 */
public abstract class BaseSmartCardProcessor {

    public abstract Data execute(CardReader cr, String func, Map<String, String> params) throws HardwareException;

    public abstract Data process(CardReader cr, CardOperation operation) throws HardwareException;

    public abstract String getVersion();
}
