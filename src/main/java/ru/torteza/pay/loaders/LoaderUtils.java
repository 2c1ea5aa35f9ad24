/*
 * Helpers over the support LoaderManager, plus sendRequest, which turns a loader id and its
 * arguments Bundle into one Connector call and returns whatever that call returns.
 */
package ru.torteza.pay.loaders;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.srv.ConnectorException;

public class LoaderUtils {

    /**
     * Passed verbatim to getMoneyCollections for the money collection loader.
     */
    private static final String TIME_CONDITION = "2days";

    private LoaderUtils() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Restarts a live loader so the new bundle replaces its old arguments. A missing or reset
     * loader goes through initLoader instead. A null context does nothing.
     */
    @SuppressWarnings("unchecked")
    static public <T> void startLoader(FragmentActivity context, LoaderManager.LoaderCallbacks<T> mTask, Bundle bundle, int loaderId) {
        if (context != null) {
            Loader<T> loader = context.getSupportLoaderManager().getLoader(loaderId);
            if (loader != null && !loader.isReset()) {
                context.getSupportLoaderManager().restartLoader(loaderId, bundle, mTask);
            } else {
                context.getSupportLoaderManager().initLoader(loaderId, bundle, mTask);
            }
        }
    }

    public static void killLoader(LoaderManager loaderManager, int loaderId) {
        Logger.i("X-> Destroy loader id = " + loaderId);
        loaderManager.destroyLoader(loaderId);
    }

    public static void killLoader(BaseFragmentActivity context, int loaderId) {
        killLoader(context.getSupportLoaderManager(), loaderId);
    }

    /**
     * True whenever a loader with this id exists in the manager, whether or not it is loading.
     */
    public static boolean isLoaderRun(BaseFragmentActivity context, int loderId) {
        return context.getSupportLoaderManager().getLoader(loderId) != null;
    }

    /**
     * Returns the Connector response for the id. When an id that needs a bundle gets null, or the
     * id is unknown, it returns an IllegalStateException as the result instead of throwing, so
     * callers must check the result's type.
     */
    public static Object sendRequest(Bundle bundle, Connector connector, int loderId) throws ConnectorException {
        Object result;
        switch (loderId) {
            case LoaderId.LOADER_ID_BALANCE:
                result = connector.getBalance();
                break;
            case LoaderId.LOADER_ID_TERMINAL_SUBAGENT:
                result = connector.getSubagents();
                break;
            case LoaderId.LOADER_ID_TERMINAL_TRANSFERS:
                if (bundle != null) {
                    // Bundle.getInt yields 0 when the key is absent, so a bundle without it
                    // requests direction 0.
                    int direction = bundle.getInt("transfer_loader");
                    result = connector.getTransfers(direction);
                } else {
                    result = getLoaderError(loderId);
                }
                break;
            case LoaderId.LOADER_ID_MON_COLLECTION:
                result = connector.getMoneyCollections(TIME_CONDITION);
                break;
            case LoaderId.LOADER_ID_MON_TERMINALS :
                if(bundle!=null){
                    String showFilter = bundle.getString("monitoring_loader");
                    // A missing key gives null, and equalsIgnoreCase(null) is false. For example,
                    // "TRUE" gives true and "yes" gives false.
                    boolean filter = "true".equalsIgnoreCase(showFilter);
                    result = connector.getAllProblemPoints(filter);
                } else {
                    result = getLoaderError(loderId);
                }
                break;
            case LoaderId.LOADER_ID_MON_ALL_POINTS :
                if(bundle!=null){
                    String showFilter = bundle.getString("monitoring_loader");
                    boolean filter = "true".equalsIgnoreCase(showFilter);
                    result = connector.getAllProblemAllTypePoints(filter);
                } else {
                    result = getLoaderError(loderId);
                }
                break;

            default:
                result = getLoaderError(loderId);
        }
        return result;
    }

    /**
     * Builds the exception after recording the id; sendRequest hands it back as a value rather
     * than throwing it.
     */
    private static IllegalStateException getLoaderError(int loderId) {
        Logger.e("> Cant run loader with id = " + loderId);
        return new IllegalStateException("Cant run loader with id = " + loderId);
    }



}
