/*
 * Shows a list of money collections with their total, acting as the view for
 * CollectionListController. New lists come in through updateData and go through the same
 * controller, which decides between showing the list and hiding it. A tapped item is put into a
 * Bundle under the details controller's key and opened on a new stacked details screen.
 */
package ru.torteza.pay.gui.mon.collections.collection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.mon.collections.CollectionListAdapterV2;
import ru.torteza.pay.gui.mon.collections.detals.CollectionDetailsActivity;
import ru.torteza.pay.gui.mon.collections.detals.CollectionDetailsController;
import ru.torteza.pay.gui.mon.collections.detals.CollectionDetailsFragment;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.MoneyCollection;

public class CollectionListFragment extends BaseFragment implements
        ICollectionListView, IHolderClickListener {

    private transient View listContent;
    private transient TextView total;
    private transient RecyclerView list;
    private CollectionListController controller;

    public static Fragment newInstance() {
        Fragment fragment = new CollectionListFragment();
        // The Bundle holds no collection key, so a fragment made here starts with its list content
        // hidden until updateData supplies data.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_collection_list, container, false);
        total = (TextView) view.findViewById(R.id.total);
        list = (RecyclerView) view.findViewById(R.id.list);
        listContent = view.findViewById(R.id.list_content);
        // Must stay after the findViewById calls, because the controller constructor calls
        // straight back into updateList, updateTotal or collectionEmpty, which use these fields.
        controller = new CollectionListController(this, getArguments());
        return view;
    }

    /**
     * Update list and total with new data
     */
    @Override
    public void updateData(List<MoneyCollection> collection){
        controller.updateData(collection);
    }


    /**
     * Call if have data for display
     */
    public void updateList(List<MoneyCollection> collection) {
        listContent.setVisibility(View.VISIBLE);
        // A fresh adapter and layout manager are set on every update, so each new list replaces
        // the earlier one rather than merging into it.
        final CollectionListAdapterV2 adapter = new CollectionListAdapterV2(collection
                , getString(R.string.number_currency_sum_format)
                , getString(R.string.collections_item_date)
                , this);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    /**
     * Call if collection empty
     */
    public void collectionEmpty(){
        listContent.setVisibility(View.GONE);
    }


    /**
     * Call if update sum total collection
     */
    public void updateTotal(int sum) {
        // The sum is divided by 100 before formatting, so a total of 12345 is shown as 123.45 in
        // the currency format string.
        total.setText(MessageFormat.format(getString(R.string.number_currency_sum_format)
                , sum / 100d));
    }

    @Override
    public void onClick(Object object) {
        Bundle arguments = new Bundle();
        // The tapped object must be Serializable or this cast throws; the details controller later
        // reads it back as a MoneyCollection.
        Serializable collection = (Serializable) object;
        arguments.putSerializable(CollectionDetailsController.MONEY_COLLECTION, collection);

        FragmentUtilsV2.openNextViewUseStack(getBaseFragmentActivity(),
                CollectionDetailsActivity.class, new CollectionDetailsFragment(), arguments);
    }
}
