/*
 * Loads the items of one money collection for a details view. The constructor takes the collection
 * from the arguments, or failing that from saved state, and keeps only its id. updateView then
 * starts a DetailsTask, whose listener passes progress, results or errors back to the view.
 */
package ru.torteza.pay.gui.mon.collections.detals;

import android.os.Bundle;

import java.util.List;

import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.tasks.UniversalTaskListener;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.MoneyCollection;
import slat.model.MoneyCollectionItem;

public class CollectionDetailsController {
    public static final String MONEY_COLLECTION = "collection";
    private ICollectionDetailsView view;
    private int id = -1;


    public CollectionDetailsController(ICollectionDetailsView view, Bundle sis, Bundle arguments) {
        this.view = view;
        MoneyCollection collection = null;
        if (arguments != null) {
            collection = (MoneyCollection) arguments.getSerializable(MONEY_COLLECTION);
        }
        if (collection == null && sis != null) {
            collection = (MoneyCollection) sis.get(MONEY_COLLECTION);
        }
        if (collection == null) {
            // With no collection in either Bundle the screen goes back and id keeps -1, so a later
            // updateView starts no task.
            FragmentUtilsV2.goBack(view.getBaseFragmentActivity());
        } else {
            id = collection.getId();
        }
    }

    public void updateView() {
        if (this.id != -1) {
            new DetailsTask(id, new OnUpdateListener()).execute();
        }
    }

    /**
     * Every callback first checks that the fragment is still added, so a task finishing after the
     * screen has gone touches no views. Both error paths hide progress, show a dialog and pass
     * null, which the view treats as an empty result.
     */
    private class OnUpdateListener implements UniversalTaskListener<List<MoneyCollectionItem>> {
        @Override
        public void onStart() {
            if (view.isFragmentAdded()) {
                view.showProgress(true);
            }
        }

        @Override
        public void onResult(List<MoneyCollectionItem> res) {
            if (view.isFragmentAdded()) {
                view.showProgress(false);
                view.onCollectionDetails(res);
            }
        }

        @Override
        public void onError(int errorCode) {
            if (view.isFragmentAdded()) {
                view.showProgress(false);
                DialogHelper.show(view.getBaseFragmentActivity(), errorCode);
                view.onCollectionDetails(null);
            }
        }

        @Override
        public void onError(Exception er) {
            if (view.isFragmentAdded()) {
                view.showProgress(false);
                DialogHelper.show(view.getBaseFragmentActivity(), er);
                view.onCollectionDetails(null);
            }
        }

    }
}
