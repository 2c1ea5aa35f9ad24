/*
 * Hosts a point's detail screen as a tabbed pager with a state page and, for some point types, a
 * commands page. It creates the controller from its arguments and saved state, then builds the
 * pager and tabs. If no point is available, it shows a message and goes back. The add-command menu
 * item is visible only while the commands page is selected. Choosing it starts command creation
 * through the controller, whose callbacks reach back into the commands page for progress and list
 * refresh.
 */
package ru.torteza.pay.gui.mon.pointdetal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.mon.pointdetal.pointcmd.PointCmdFragment;
import ru.torteza.pay.gui.mon.pointdetal.pointinfo.PointInfoFragment;
import ru.torteza.pay.util.FragmentUtilsV2;
import ru.torteza.pay.util.Utils;

import slat.model.Point;

public class MainPointDetailFragment extends BaseFragment implements IMainPointDetailView, ViewPager.OnPageChangeListener{

    /**
     * Compared with the controller's page count to decide whether the tab strip is shown.
     */
    private static final int MIN_PAGE_COUNT = 1;

    /**
     * Pager positions: the info page is first and the commands page second, matching the adapter's
     * getItem and getPageTitle.
     */
    private static final int PAGE_INFO = 0;
    private static final int PAGE_CMD = 1;

    /**
     * Bundle key for the point, used for the fragment arguments and for the controller's saved
     * model.
     */
    public static final String POINT_TAG = "point";

    private transient ViewPager pager;
    private transient FragmentPagerAdapter pagerAdapter;
    private MenuItem addCommand;
    private MainPointDetailController controller;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_main_point_detal, container, false);
        // The controller is rebuilt on every view creation and restores its model from
        // savedInstanceState when the fragment is recreated.
        controller = new MainPointDetailController(this, getArguments(), savedInstanceState);

        // Without a point, the pager cannot be built, so the user is told and sent back.
        if (controller.getPoint() == null){
            Toast.makeText(getBaseFragmentActivity(), getString(R.string.point_info_error), Toast.LENGTH_LONG).show();
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        } else {
            pager = (ViewPager) view.findViewById(R.id.point_pager);
            // The child fragment manager makes the page fragments belong to this fragment, so they
            // can be found again by position.
            pagerAdapter = new PointFragmentPageAdapter(getChildFragmentManager(), controller.getPoint());
            pager.setAdapter(pagerAdapter);
            TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_point);
            tabLayout.setupWithViewPager(pager);

            // With a single page, tabs add nothing, so the strip is hidden.
            if (controller.getPageCount() == MIN_PAGE_COUNT){
                tabLayout.setVisibility(View.GONE);
            }

            initBaseMenu(false, getString(R.string.point_detail_title), null, null);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller stores its model under POINT_TAG so that the next onCreateView can
        // restore it.
        controller.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.point_detail, menu);

        addCommand = menu.findItem(R.id.action_add_command);
        // Visible on the commands page only; the menu is rebuilt when the pager changes its
        // primary page, so it follows the current page. onPageSelected toggles it afterwards.
        addCommand.setVisible(pager.getCurrentItem() == PAGE_CMD);

        // Removing before adding keeps this fragment registered only once, even though the menu
        // can be created many times.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both home and add-command still fall through to the superclass handler, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        } else if (item.getItemId() == R.id.action_add_command){
            controller.sendCmd();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the commands page that already exists in the child fragment manager through the pager
     * adapter instead of creating a new one, then has it rebuild its list from the updated point.
     */
    @Override
    public void updateCommandList(Point point) {
        ((PointCmdFragment)Utils.findFragmentByPosition(getChildFragmentManager(), pager, pagerAdapter, PAGE_CMD)).updateList(point);
    }

    /**
     * Shows the base progress indicator and mirrors it on the commands page found by position.
     */
    @Override
    public void showProgress(boolean progress) {
        super.showProgress(progress);
        ((PointCmdFragment)Utils.findFragmentByPosition(getChildFragmentManager(), pager, pagerAdapter, PAGE_CMD)).showProgress(progress);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the two known positions change the item, and any other position leaves it as it is.
        if (position == PAGE_INFO){
            addCommand.setVisible(false);
        } else if (PAGE_CMD == position){
            addCommand.setVisible(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pager adapter bound to one point: position 0 builds the info page, and any other position
     * builds the commands page.
     */
    private class PointFragmentPageAdapter extends FragmentPagerAdapter {

        private Point point;

        public PointFragmentPageAdapter(FragmentManager fm, Point point) {
            super(fm);
            this.point = point;
        }

        @Override
        public Fragment getItem(int position) {
            return (position == PAGE_INFO) ? PointInfoFragment.newInstance(point) : PointCmdFragment.newInstance(point);
        }

        @Override
        public int getCount() {
            // Delegates to the controller, so the pager and the tab-hiding check always agree on
            // the page count.
            return controller.getPageCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same rule as getItem: position 0 is the state tab, and everything
            // else is the commands tab.
            return (position == PAGE_INFO) ? getString(R.string.point_detail_state) : getString(R.string.point_detail_commands);
        }
    }

}
