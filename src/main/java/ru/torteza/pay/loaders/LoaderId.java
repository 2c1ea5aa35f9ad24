/*
 * Integer ids for support-library loaders, passed to LoaderUtils, whose sendRequest picks a
 * Connector call by id. The constructor throws, so no instance exists.
 */
package ru.torteza.pay.loaders;

public class LoaderId {

    private LoaderId() {
        throw new IllegalAccessError("Utility class");
    }

    public static final int LOADER_ID_BALANCE = 1000;
    public static final int LOADER_ID_TERMINAL_SUBAGENT = 1001;
    public static final int LOADER_ID_TERMINAL_TRANSFERS = 1002;
    public static final int LOADER_ID_MON_COLLECTION = 2001;
    public static final int LOADER_ID_MON_TERMINALS = 2002;
    public static final int LOADER_ID_MON_ALL_POINTS = 2003;

}
