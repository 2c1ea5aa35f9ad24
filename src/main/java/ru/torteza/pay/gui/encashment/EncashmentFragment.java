/*
 * Screen listing encashments for a chosen period, backed by an EncashmentController that reads
 * them from the store and calls back updateView. The selected period index lives in timePosition.
 * It starts at the current month or comes from saved state, changes when the navigation list
 * reports a selection, and is pushed back to that list on resume. The options menu adds an action
 * that asks the controller to open the add-encashment flow, and the home button goes back.
 */
package ru.torteza.pay.gui.encashment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.util.FragmentUtilsV2;
import ru.torteza.pay.util.TimeCondition;

/**
 * Окно статистики инкассации
 */
public class EncashmentFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, IEncashmentView {

    /* Окно фрагмента */
    private View newView;

    /* Controller для View связанной с инкассациями */
    private EncashmentController encashmentController;

    /* Индекс элемента в списке "период" выбранный пользователем */
    private int timePosition = TimeCondition.STAT_CURRENT_MONTH;

    /* Bundle параметр для состояния отображения */
    private static final String POSITION = "position";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Kept in newView because updateView looks its children up there; the controller is
        // created after this assignment since its first query renders into this view at once.
        newView = inflater.inflate(R.layout.fragment_encashment, container, false);

        // After recreation the saved period is reused; otherwise the current month is shown.
        if (savedInstanceState != null) {
            timePosition = savedInstanceState.getInt(POSITION);
        } else {
            timePosition = TimeCondition.STAT_CURRENT_MONTH;
        }

        encashmentController = new EncashmentController(this);
        encashmentController.updateView(timePosition);

        return newView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Installs the title and the period list with this fragment as its selection listener,
        // then reselects the stored period in that list.
        initBaseMenu(true, getString(R.string.encashment), getResources().getStringArray(R.array.stat_encashment), this);
        getBaseFragmentActivity().setSelectedItemNavList(timePosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(POSITION, timePosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates the add-encashment menu and forces its add item visible.
        getActivity().getMenuInflater().inflate(R.menu.add_encashment, menu);
        MenuItem myItem = menu.findItem(R.id.action_add_encashment);
        myItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, and the add action opens the next encashment screen through the
        // controller; in both cases the event is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        } else if (item.getItemId() == R.id.action_add_encashment) {
            encashmentController.openNextView();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateView(List<EncashmentItem> cashItems) {
        // Does nothing when the fragment is detached or its view is not yet created. Null and
        // empty lists both show the empty text; otherwise a new layout manager and adapter are set
        // on every call.
        if (isAdded() && (newView != null)) {

            View encashmentView = newView.findViewById(R.id.encashment_layout_view);
            TextView encashmentEmptyView = (TextView) newView.findViewById(R.id.encashment_empty_view);
            RecyclerView encashmentListView = (RecyclerView) newView.findViewById(R.id.encashment_list_view);

            if (cashItems == null) {
                encashmentView.setVisibility(View.GONE);
                encashmentEmptyView.setVisibility(View.VISIBLE);
            } else {
                if (cashItems.isEmpty()) {
                    encashmentView.setVisibility(View.GONE);
                    encashmentEmptyView.setVisibility(View.VISIBLE);
                } else {
                    encashmentView.setVisibility(View.VISIBLE);
                    encashmentEmptyView.setVisibility(View.GONE);
                    encashmentListView.setLayoutManager(new LinearLayoutManager(this.getContext()));
                    EncashmentAdapter adapter = new EncashmentAdapter(cashItems, this.getContext());
                    encashmentListView.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Сохраняем выбранный временной период
        timePosition = position;
        // обновляем данные
        encashmentController.updateView(timePosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
