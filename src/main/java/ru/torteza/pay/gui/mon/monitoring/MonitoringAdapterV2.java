/*
 * Builds a flat RecyclerView list of monitoring points, filtered by search text and grouped under
 * section headers by city or by agent, ending with one total-cash row. The constructor builds that
 * list once: it sorts the given points in place, walks them, adds a header whenever the group key
 * changes, then the point itself, and finally the total. The RecyclerView callbacks only read this
 * fixed list, with view type 0 giving a point row, 1 a section header and 2 the total row.
 */
package ru.torteza.pay.gui.mon.monitoring;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IHolderLongClickListener;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.holder.UniversalListItem;
import ru.torteza.pay.gui.mon.monitoring.items.PointListItem;
import ru.torteza.pay.gui.mon.reports.holders.payment.SectionListItem;
import ru.torteza.pay.gui.mon.monitoring.items.TotalCashListItem;

import slat.model.Point;

public class MonitoringAdapterV2 extends RecyclerView.Adapter<IListHolder> {

    private BaseFragmentActivity activity;
    /**
     * Filled only in the constructor and never changed afterwards, so a new search or grouping
     * needs a new adapter.
     */
    private List<UniversalListItem> listItems;
    private IHolderClickListener listener;
    private IHolderLongClickListener longListener;

    /**
     * Values for condition; any other value leaves the order unchanged and adds no headers, giving
     * only point rows and the total.
     */
    public static final int TYPE_AGENT = 1;
    public static final int TYPE_CITY = 2;


    /**
     *  Класс адаптера для работы со списком терминалов и сортировкой по городам и агенту.
     * <p>
     * {@link #MonitoringAdapterV2(BaseFragmentActivity, List, int, String, IHolderClickListener, IHolderLongClickListener)} здесь мы формируем список элементов для рендеринга.
     * <p>
     * {@link #onCreateViewHolder(ViewGroup, int)} - в зависимости от полученного типа создаем определенный холдер.
     * <p>
     * {@link #onBindViewHolder(IListHolder, int)} - вставляем полученные данные в холдер.
     * <p>
     * {@link #getItemViewType(int)} - возвращаем тип структуры.
     * <p>
     */
    public MonitoringAdapterV2(BaseFragmentActivity activity,
                               List<Point> points,
                               int condition,
                               String searchParam,
                               IHolderClickListener listener,
                               IHolderLongClickListener longListener) {
        this.activity = activity;
        this.listener = listener;
        this.longListener = longListener;
        listItems = new LinkedList<>();
        long totalCash = 0;
        String currentSection = null;
        if (points != null && !points.isEmpty()) {
            // Sorting happens before filtering and reorders the passed-in list itself; points with
            // equal keys keep their relative order because Collections.sort is stable.
            sort(points, condition);
            for (Point item : points) {
                // A point is kept when its name, city or address contains the search text,
                // ignoring case.
                if (item.getName().toLowerCase().contains(searchParam.toLowerCase())
                        || item.getCity().toLowerCase().contains(searchParam.toLowerCase())
                        || item.getAddress().toLowerCase().contains(searchParam.toLowerCase())) {

                    if (condition == TYPE_CITY) {
                        // currentSection starts as null, so the first matching point always opens a
                        // section. Later points open one only when the city changes.
                        if (!item.getCity().equals(currentSection)) {
                            currentSection = item.getCity();
                            listItems.add(new UniversalListItem(currentSection, 1));
                        }
                    } else if (condition == TYPE_AGENT) {
                        // Points without an agent get no header and leave currentSection as it is, so
                        // they fall under the previous agent's section.
                        if (item.getAgent() != null && !item.getAgent().equals(currentSection)) {
                            currentSection = item.getAgent();
                            listItems.add(new UniversalListItem(currentSection, 1));
                        }
                    }

                    listItems.add(new UniversalListItem(item));
                    totalCash += item.getCashSum();
                }
            }
            // The total row is added even when nothing matched, so a non-empty input always yields
            // at least one item; the sum is divided by 100 and shown as a whole number, e.g. 12345
            // becomes 123.45 and is displayed as "123".
            listItems.add(new UniversalListItem(MessageFormat.format("{0,number,integer}", totalCash * 1D / 100D), 2));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type stored in each item decides which holder onCreateViewHolder builds for that
        // position.
        return listItems.get(position).getType();
    }

    @Override
    public IListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        IListHolder<UniversalListItem> holder = null;
        // Only the point holder gets the activity and both click listeners, so taps and long
        // presses are reported for point rows alone.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_monitoring_item, viewGroup, false);
                holder = new PointListItem(activity, v, listener, longListener);
                break;
            case 1:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_monitoring_section, viewGroup, false);
                holder = new SectionListItem(v);
                break;
            case 2:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_monitoring_totalcash, viewGroup, false);
                holder = new TotalCashListItem(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(IListHolder holder, int position) {
        holder.fill(listItems.get(position));
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * Метод сортировки списка по агенту и городу.
     *
     * @param points    - исходный список.
     * @param condition - условие сортировки.
     */
    private void sort(List<Point> points, final int condition) {
        if (points != null && !points.isEmpty()) {
            Collections.sort(points,
                    new Comparator<Point>() {
                        @Override
                        public int compare(Point lhs, Point rhs) {
                            if (condition == TYPE_AGENT) {
                                if (lhs.getAgent() == null || rhs.getAgent() == null) {
                                    // A point with no agent compares greater than one with an
                                    // agent, and two null agents compare equal, so agents "B",
                                    // null, "A" sort to "A", "B", null.
                                    return lhs.getAgent() == rhs.getAgent() ? 0 : (lhs.getAgent() == null ? 1 : -1);
                                }
                                return lhs.getAgent().compareTo(rhs.getAgent());
                            } else if (condition == TYPE_CITY) {
                                // Header detection in the constructor relies on equal cities being
                                // adjacent after this sort.
                                return lhs.getCity().compareTo(rhs.getCity());
                            }
                            return 0;
                        }
                    });
        }
    }
}
