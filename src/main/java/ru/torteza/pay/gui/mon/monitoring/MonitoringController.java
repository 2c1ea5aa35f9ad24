package ru.torteza.pay.gui.mon.monitoring;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.loaders.BaseLoaderListener;
import ru.torteza.pay.loaders.LoaderId;
import ru.torteza.pay.loaders.LoaderUtils;
import ru.torteza.pay.loaders.UniversalLoaderCallback;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.Command;
import slat.model.Point;
import slat.model.Snapshot;

/**
 * Loads the points (loader 2002, op mon_all_state) and keeps the screen state in a
 * {@link MonitoringModel}. The action bar list (monitoring_condition) picks the problem filter by
 * position (see PROBLEMS). The subagents switch asks the points of the subagents too and then
 * groups them by agent instead of by city. A long click on a point opens the command dialog; the
 * created command is added to that point.
 */
public class MonitoringController extends BaseLoaderListener implements
        CompoundButton.OnCheckedChangeListener, UniversalTaskListener<Command> {

    /**
     * Problem filter of each monitoring_condition entry, in the array's order.
     */
    private static final int[] PROBLEMS = {
            Snapshot.SNAP_ANY,
            Snapshot.SNAP_ANY_DEFECTIVE,
            Point.MON_PRINTER,
            Point.MON_CASH_ACCEPTOR,
            Point.MON_NETWORK,
            Point.MON_IDLE,
            Point.MON_CASH_BOX_FILL,
            Point.MON_DAY_LIMIT};

    private static final String MONITORING_LOADER_TAG = "monitoring_loader";

    private IMonitoringView view;
    private MonitoringModel model;
    private UniversalLoaderCallback monitoringLoader;

    public MonitoringController(IMonitoringView view, Bundle savedInstanceState) {
        super(view.getBaseFragment());
        this.view = view;
        if (savedInstanceState != null && savedInstanceState.containsKey(MonitoringModel.MONITORING_MODEL)) {
            model = savedInstanceState.getParcelable(MonitoringModel.MONITORING_MODEL);
        }
        // A restored model is shown by the fragment's onResume and is not loaded again.
        if (model == null) {
            model = new MonitoringModel();
            loadData();
        }
    }

    private void loadData() {
        view.showProgress(true);
        Bundle args = new Bundle();
        args.putString(MONITORING_LOADER_TAG, Boolean.toString(isCheck()));
        monitoringLoader = new UniversalLoaderCallback(args, this, LoaderId.LOADER_ID_MON_TERMINALS);
    }

    public void forceUpdate() {
        if (monitoringLoader != null) {
            view.showProgress(true);
            monitoringLoader.forceLoad();
        } else {
            loadData();
        }
    }

    public int getItemPosition() {
        return model.getItemPosition();
    }

    public void setItemPosition(int itemPosition) {
        model.setItemPosition(itemPosition);
    }

    /**
     * The loaded points that have the problem chosen in the action bar list; null before the first
     * load.
     */
    public List<Point> getPoints() {
        Snapshot snapshot = model.getSnapshot();
        if (snapshot == null || snapshot.getPoints() == null) {
            return null;
        }
        int position = model.getItemPosition();
        return snapshot.getPointsByProblem(position >= 0 && position < PROBLEMS.length
                ? PROBLEMS[position] : Snapshot.SNAP_ANY);
    }

    public String getSearchParam() {
        return model.getSearchParam();
    }

    public void setSearchParam(String searchParam) {
        model.setSearchParam(searchParam);
    }

    /**
     * The grouping: MonitoringAdapterV2.TYPE_CITY, or TYPE_AGENT while subagents are shown.
     */
    public int getCheck() {
        return model.getCheck();
    }

    /**
     * Whether the subagents switch is on.
     */
    public boolean isCheck() {
        return model.getCheck() == MonitoringAdapterV2.TYPE_AGENT;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked != isCheck()) {
            model.setCheck(isChecked ? MonitoringAdapterV2.TYPE_AGENT : MonitoringAdapterV2.TYPE_CITY);
            // The loader is built anew, because the request parameter changes.
            LoaderUtils.killLoader(view.getBaseFragmentActivity(), LoaderId.LOADER_ID_MON_TERMINALS);
            loadData();
        }
    }

    public void sendCmd(Point point) {
        model.setCurrentPoint(point);
        DialogHelper.showCommandCreateDialog(view.getBaseFragmentActivity(), point.getId(), this);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(MonitoringModel.MONITORING_MODEL, model);
    }

    @Override
    public void updateData(Object data) {
        model.setSnapshot((Snapshot) data);
        view.showProgress(false);
        if (view.isFragmentAdded()) {
            view.updateView(getPoints(), getSearchParam(), getCheck());
        }
    }

    @Override
    public void onError() {
        view.showProgress(false);
        if (view.isFragmentAdded()) {
            view.errorView(true);
        }
        LoaderUtils.killLoader(view.getBaseFragmentActivity(), LoaderId.LOADER_ID_MON_TERMINALS);
    }

    @Override
    public void onStart() {
        if (view.isFragmentAdded()) {
            view.showProgress(true);
        }
    }

    @Override
    public void onResult(Command command) {
        if (view.isFragmentAdded()) {
            view.showProgress(false);
            Point point = model.getCurrentPoint();
            if (point.getCommandList() == null) {
                point.setCommandList(new ArrayList<Command>());
            }
            point.getCommandList().add(command);
            Toast.makeText(view.getBaseFragmentActivity(), R.string.cmd_add_success, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(int errorCode) {
        if (view.isFragmentAdded()) {
            view.showProgress(false);
            DialogHelper.show(view.getBaseFragmentActivity(), errorCode);
        }
    }

    @Override
    public void onError(Exception ex) {
        if (view.isFragmentAdded()) {
            view.showProgress(false);
            DialogHelper.show(view.getBaseFragmentActivity(),
                    view.getBaseFragmentActivity().getString(R.string.task_network_error), ex);
        }
    }
}
