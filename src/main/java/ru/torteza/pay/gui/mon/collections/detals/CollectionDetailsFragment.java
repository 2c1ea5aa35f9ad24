/*
 * Shows the items of one money collection, acting as the view for CollectionDetailsController.
 * onCreateView inflates the layout, sets up the inherited swipe layout, builds the controller and
 * starts loading at once. Results arrive in onCollectionDetails, which either fills a list or
 * shows an empty view.
 */
package ru.torteza.pay.gui.mon.collections.detals;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.MoneyCollectionItem;

public class CollectionDetailsFragment extends BaseFragment implements ICollectionDetailsView {

    private View newView;
    private CollectionDetailsController controller;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        newView = inflater.inflate(R.layout.fragment_collection_detail, container, false);
        setInflater(inflater);
        setHasOptionsMenu(true);
        mSwipeRefreshLayout = (SwipeRefreshLayout) newView.findViewById(R.id.for_progress_show_swipe);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);
        // Disabling stops the pull-down gesture from starting a refresh; loading is started only
        // through the controller below.
        mSwipeRefreshLayout.setEnabled(false);
        controller = new CollectionDetailsController(this, savedInstanceState, getArguments());
        //run loading data
        controller.updateView();
        return newView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initBaseMenu(false, getString(R.string.collections_detail_title), null, null);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes back but still falls through to super, whose return value is used for
                // every item.
                FragmentUtilsV2.goBack(getBaseFragmentActivity());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isFragmentAdded() {
        // Lets the controller skip UI work once the fragment is no longer added.
        return isAdded();
    }


    @Override
    public void onCollectionDetails(List<MoneyCollectionItem> items){
        View collectionEmptyView = newView.findViewById(R.id.collection_detail_empty_view);
        View collectionLayout = newView.findViewById(R.id.collection_detail_layout_view);
        // A null list, as sent on errors, and an empty list both take the empty branch.
        if (items != null && !items.isEmpty()) {
            CollectionDetailsAdapter collectionDetailsAdapter = new CollectionDetailsAdapter(this, items);
            ListView listView = (ListView) newView.findViewById(R.id.collection_detail_list_view);
            listView.setAdapter(collectionDetailsAdapter);

            // Both views have zero height and are sized by weight inside a LinearLayout, so the
            // one with weight 100 fills the space and the one with weight 0 collapses.
            collectionEmptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
            collectionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100f));
        } else {
            collectionEmptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100f));
            collectionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
        }
    }
}
