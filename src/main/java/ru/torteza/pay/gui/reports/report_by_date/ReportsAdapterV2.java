/*
 * Lists report rows with a header row first and a totals row last. The totals are computed here by
 * summing every row.
 */
package ru.torteza.pay.gui.reports.report_by_date;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;

import slat.model.PointStatisticsEntry;

public class ReportsAdapterV2 extends RecyclerView.Adapter<ReportsHolder> {

    private ArrayList<PointStatisticsEntry> reports;
    private BaseFragmentActivity context;

    public ReportsAdapterV2(List<PointStatisticsEntry> reports, BaseFragmentActivity context) {
        // The list must be an ArrayList, because it is cast before cloning. The clone is a shallow
        // copy, so inserting the null header row leaves the caller's list unchanged.
        this.reports = (ArrayList<PointStatisticsEntry>) ((ArrayList<PointStatisticsEntry>) reports).clone();
        this.reports.add(0,null);
        this.context = context;
    }

    @Override
    public ReportsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // A size of 1 means only the header is present, so the single-entry layout is used for
        // that case.
        if (reports.size() == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_reports_entry, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_reports, parent, false);
        }
        return new ReportsHolder(view, context.getString(R.string.reports_sum_format));
    }

    @Override
    public void onBindViewHolder(ReportsHolder holder, int position) {
        // The position one past the last stored item is the totals footer.
        if (position == reports.size()) holder.fill(totalFooter());
        else holder.fill(reports.get(position));
    }

    private PointStatisticsEntry totalFooter() {
        // Sums every real row and skips the null header; the count and the three sums go into a
        // new entry named with the "total" string.
        long commission = 0, received = 0, income = 0;
        int numbers = 0;
        for (PointStatisticsEntry pse : reports) {
            if (pse != null) {
                commission += pse.getTotalSumCommision();
                received += pse.getTotalSumReceive();
                income += pse.getTotalSumIncome();
                numbers += pse.getCount();
            }
        }
        return new PointStatisticsEntry(context.getString(R.string.total), numbers, 0, received, commission, income);
    }

    @Override
    public int getItemCount() {
        // Three rows give size 4 (header plus rows) and a count of 5, with the footer at position
        // 4. An empty input gives size 1 and a count of 1, so only the header is shown.
        return (reports.size() <= 1 && !reports.isEmpty() ? 0 : 1) + reports.size();
    }
}
