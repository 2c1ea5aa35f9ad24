/*
 * Holds the point shown on the detail screen and runs the command-creation flow for it. The model
 * is restored from saved state when present; otherwise it is built from the point in the fragment
 * arguments. It is parcelled back on save. sendCmd opens a dialog that reports back through the
 * task listener callbacks below. Those callbacks toggle progress, and on success they append the
 * new command to the model's point and redraw the list.
 */
package ru.torteza.pay.gui.mon.pointdetal;

import android.os.Bundle;
import android.widget.Toast;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.Command;
import slat.model.Point;

public class MainPointDetailController implements UniversalTaskListener<Command> {

    private IMainPointDetailView view;
    private MainPointDetailModel model;


    public MainPointDetailController(IMainPointDetailView view, Bundle arguments, Bundle savedInstanceState) {
        // A saved model takes precedence, and the arguments are read only when none was saved or
        // it came back null.
        if (savedInstanceState!=null && savedInstanceState.containsKey(MainPointDetailFragment.POINT_TAG)){
            model = savedInstanceState.getParcelable(MainPointDetailFragment.POINT_TAG);
        }
        if (model == null){
            model = new MainPointDetailModel();
            if (arguments != null && arguments.containsKey(MainPointDetailFragment.POINT_TAG)){
                model.setPoint((Point) arguments.getSerializable(MainPointDetailFragment.POINT_TAG));
            }
        }
        this.view = view;
    }

    public Point getPoint(){
        // The fragment treats a null point as an error and leaves the screen.
        return model != null  ? model.getPoint() : null;
    }

    public int getPageCount() {
        // TPO points get two pages (info and commands), and every other point type gets the info
        // page alone.
        if (getPoint().getPointType() == Point.TPO){
            return PointDetailPageCount.PAGE_COUNT;
        } else
            return  PointDetailPageCount.MIN_PAGE_COUNT;
    }

    public void sendCmd(){
        // The dialog is given this controller as its listener, so the outcome of its task arrives
        // through the callbacks below.
        DialogHelper.showCommandCreateDialog(view.getBaseFragmentActivity(), getPoint().getId(), this);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(MainPointDetailFragment.POINT_TAG, model);
    }


    @Override
    public void onStart() {
        // Callbacks may arrive after the fragment is detached, and the isAdded check keeps them
        // from touching its views or activity.
        if (view.isAdded()) {
            view.showProgress(true);
        }
    }

    @Override
    public void onResult(Command result) {
        if (view.isAdded()) {
            view.showProgress(false);
            // The command is added to the model's own point, so the following redraw and any later
            // save both see it.
            model.getPoint().getCommandList().add(result);
            view.updateCommandList(model.getPoint());
            Toast.makeText(view.getBaseFragmentActivity(), view.getBaseFragmentActivity().getString(R.string.cmd_add_success), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(int errorCode) {
        if (view.isAdded()) {
            view.showProgress(false);
            DialogHelper.show(view.getBaseFragmentActivity(), errorCode);
        }
    }

    @Override
    public void onError(Exception ex) {
        if (view.isAdded()) {
            view.showProgress(false);
            DialogHelper.show(view.getBaseFragmentActivity(), view.getBaseFragmentActivity().getString(R.string.task_network_error), ex);
        }
    }
}
