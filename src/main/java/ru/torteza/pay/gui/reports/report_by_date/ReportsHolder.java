/*
 * Binds one report row to its five text views. A null entry fills them with the column titles. Any
 * other entry fills them with its name, count and three sums, each formatted with the pattern
 * given to the constructor.
 */
package ru.torteza.pay.gui.reports.report_by_date;

import android.view.View;
import android.widget.TextView;

import java.text.MessageFormat;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.holder.IListHolder;

import slat.model.PointStatisticsEntry;

public class ReportsHolder extends IListHolder<PointStatisticsEntry> {

    private TextView serviceName;
    private TextView serviceCount;
    private TextView serviceReceivedSum;
    private TextView serviceCommissionSum;
    private TextView serviceIncomeSum;
    private String reportsSumFormat;
    /**
     * Set when the inflated layout has no reports_item_name view; fill then writes nothing.
     */
    boolean emptyHolder = false;

    public ReportsHolder(View convertView, String reportsSumFormat) {
        super(convertView);
        this.reportsSumFormat = reportsSumFormat;
        serviceName = (TextView) convertView.findViewById(R.id.reports_item_name);
        serviceCount = (TextView) convertView.findViewById(R.id.reports_item_numbers);
        serviceReceivedSum = (TextView) convertView.findViewById(R.id.reports_item_received);
        serviceCommissionSum = (TextView) convertView.findViewById(R.id.reports_item_commission);
        serviceIncomeSum = (TextView) convertView.findViewById(R.id.reports_item_income);
        emptyHolder = serviceName == null;
    }

    @Override
    public void fill(PointStatisticsEntry statEntry) {
        // A null entry is the adapter's header slot, so it gets the column titles instead of data.
        if (statEntry == null && ! emptyHolder) {
            serviceName.setText(R.string.reports_service_name);
            serviceCount.setText(R.string.reports_qty_payment);
            serviceReceivedSum.setText(R.string.reports_total_received);
            serviceCommissionSum.setText(R.string.commission);
            serviceIncomeSum.setText(R.string.reports_total_income);
        } else if(! emptyHolder){
            serviceName.setText(statEntry.getName());
            serviceCount.setText(Long.toString(statEntry.getCount()));
            // Each sum is divided by 100 as a double, so 12345 is passed to the pattern as 123.45.
            serviceReceivedSum.setText(MessageFormat.format(reportsSumFormat, statEntry.getTotalSumReceive() * 1.0 / 100));
            serviceCommissionSum.setText(MessageFormat.format(reportsSumFormat, statEntry.getTotalSumCommision() * 1.0 / 100));
            serviceIncomeSum.setText(MessageFormat.format(reportsSumFormat, statEntry.getTotalSumIncome() * 1.0 / 100));
        }

    }
}
