/*
 * Holds the state of the collection screen, runs its loader and filters the loaded list for the
 * view. Data arrives through updateData or onError from the loader set up in loadData; the
 * fragment drives search and selectDay; and each change goes through updateView. updateView
 * rebuilds the cash list, the coin list and the total from the shared CollectionMainModel each
 * time. The model holds the raw list, the search text and the selected day, and is the only state
 * saved through onSaveInstanceState. Filtering keeps an item only when its device class matches,
 * its point name contains the search text and its time falls inside the selected day.
 */
package ru.torteza.pay.gui.mon.collections;

import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import ru.torteza.pay.loaders.BaseLoaderListener;
import ru.torteza.pay.loaders.LoaderId;
import ru.torteza.pay.loaders.LoaderUtils;
import ru.torteza.pay.loaders.UniversalLoaderCallback;

import slat.model.MoneyCollection;

public class CollectionMainController extends BaseLoaderListener {
    private UniversalLoaderCallback collectionLoader;
    private ICollectionMainView view;
    private CollectionMainModel model;
    /**
     * Key for the model in both saved state and fragment arguments; the fragment writes it to
     * both, and the constructor reads saved state first.
     */
    public static final String COLLECTOIN_MODEL_TAG = "collection_model_tag";


    /**
     * Values of the model's selected day; the fragment passes the day list position straight
     * through, so position 0 means today and 1 yesterday.
     */
    private static final int TODAY = 0;
    private static final int YESTERDAY = 1;

    /**
     * The model is taken from saved state first, then from the fragment arguments. A load starts
     * when neither holds one or the held model has no data yet; a restored model with data is
     * shown at once and not reloaded.
     */
    public CollectionMainController(ICollectionMainView view, Bundle args, Bundle savedInstanceState) {
        super(view.getBaseFragment());
        this.view = view;
        if (savedInstanceState != null && savedInstanceState.containsKey(COLLECTOIN_MODEL_TAG)) {
            model = savedInstanceState.getParcelable(COLLECTOIN_MODEL_TAG);
        } else if (args != null && args.containsKey(COLLECTOIN_MODEL_TAG)) {
            model = args.getParcelable(COLLECTOIN_MODEL_TAG);
        }
        if (model == null) {
            model = new CollectionMainModel();
            loadData(savedInstanceState);
        } else if (model.getData() == null) {
            loadData(savedInstanceState);
        } else {
            updateView();
        }
    }

    /**
     * Reuses an existing loader callback when there is one; otherwise it builds the first one, as
     * happens when the constructor found restored data and skipped loading.
     */
    public void forseLoadData(Bundle savedInstanceState) {
        if (collectionLoader != null) {
            collectionLoader.forceLoad();
        } else {
            loadData(savedInstanceState);
        }
    }

    public int getDay() {
        return model.getSelectedDay();
    }

    public String getSearchParam() {
        return model.getFindText();
    }

    private void loadData(Bundle savedInstanceState) {
        // The loader id must match the id that onError passes to killLoader.
        collectionLoader = new UniversalLoaderCallback(savedInstanceState, this, LoaderId.LOADER_ID_MON_COLLECTION);

    }

    /**
     * Each call filters the full data again, three times in all: once for cash, once for coin, and
     * again for the total.
     */
    private void updateView() {
        view.onDataLoaded(getCash(), getCoin());
        view.updateTotal(getTotal());
    }


    public void search(String findText) {
        model.setFindText(findText);
        updateView();
    }

    public void selectDay(int day) {
        model.setSelectedDay(day);
        updateView();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(COLLECTOIN_MODEL_TAG, model);
    }


    /**
     * The loader result is cast unchecked to a list of MoneyCollection; storing it in the model
     * means a later restore with data skips reloading.
     */
    @Override
    public void updateData(Object data) {
        model.setData((List<MoneyCollection>) data);
        view.showProgress(false);
        updateView();
    }

    @Override
    public void onError() {
        view.onLoadError();
        view.showProgress(false);
        // The loader is removed with the same id that loadData used, so that the next load creates
        // a fresh one.
        LoaderUtils.killLoader(view.getBaseFragmentActivity(), LoaderId.LOADER_ID_MON_COLLECTION);
    }

    private List<MoneyCollection> getCash() {
        return getCollectionByType(MoneyCollection.DEVICE_CASH_ACCEPTOR);
    }

    private List<MoneyCollection> getCoin() {
        return getCollectionByType(MoneyCollection.DEVICE_COIN_ACCEPTOR);
    }

    /**
     * Adds up the sums of the filtered cash and coin items, so the total follows the search text
     * and the day; the fragment divides it by 100 for display.
     */
    private int getTotal() {
        int total = 0;
        for (MoneyCollection mc : getCash()) {
            total += mc.getSum();
        }
        for (MoneyCollection mc : getCoin()) {
            total += mc.getSum();
        }
        return total;
    }

    /**
     * Returns a new list on every call, and an empty one while no data has been loaded, so the
     * view and the total never get null.
     */
    private List<MoneyCollection> getCollectionByType(int acceptorType) {
        List<MoneyCollection> collection = new LinkedList<>();
        if (model.getData() != null) {
            for (MoneyCollection mc : model.getData()) {
                if (isOk(mc, acceptorType, model.getFindText())) {
                    collection.add(mc);
                }
            }
        }
        return collection;
    }

    /**
     * A null search text skips the name check. An empty string matches every name, because
     * contains("") is true. Otherwise the match is a case-insensitive substring test, for example
     * "Mall" matches "CITY MALL 2".
     */
    private boolean isOk(MoneyCollection mc, int acceptorType, String findText) {
        boolean result = true;
        if (findText == null) {
            if (mc.getDeviceClass() != acceptorType || !isCurrentTimeCondition(mc.getTime())) {
                result = false;
            }
        } else {
            if (!(mc.getDeviceClass() == acceptorType
                    && mc.getPointName().toLowerCase().contains(findText.toLowerCase())
                    && isCurrentTimeCondition(mc.getTime()))) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Builds a half-day-aligned window from local midnight. For TODAY, on a day D, from is D 00:00
     * and to is D+1 00:00. For YESTERDAY, from is D-1 00:00 and to is D 00:00. Both ends are
     * exclusive because of before/after. Any other selected day leaves from and to at the current
     * moment, so the window is at most a few milliseconds wide.
     */
    private boolean isCurrentTimeCondition(Date collTime) {
        boolean result = true;
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Date from = new Date();
        Date to = new Date();
        if (model.getSelectedDay() == TODAY) {
            from = cal.getTime();
            cal.add(Calendar.DATE, 1);
            to = cal.getTime();
        } else if (model.getSelectedDay() == YESTERDAY) {
            to = cal.getTime();
            cal.add(Calendar.DATE, -1);
            from = cal.getTime();
        }

        if (!from.before(collTime) || !to.after(collTime)) {
            result = false;
        }

        return result;
    }
}
