package slat.model;

/**
 * One row of the point's statistics for a period (statp), per service: the number of payments
 * and the sums received, of commission and of income, in hundredths.
 */
public class PointStatisticsEntry {

    private String name;
    private int count;
    private int serviceId;
    private long totalSumReceive;
    private long totalSumCommision;
    private long totalSumIncome;

    public PointStatisticsEntry(String name, int count, int serviceId, long totalSumReceive, long totalSumCommision,
            long totalSumIncome) {
        this.name = name;
        this.count = count;
        this.serviceId = serviceId;
        this.totalSumReceive = totalSumReceive;
        this.totalSumCommision = totalSumCommision;
        this.totalSumIncome = totalSumIncome;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public long getTotalSumReceive() {
        return totalSumReceive;
    }

    public long getTotalSumCommision() {
        return totalSumCommision;
    }

    public long getTotalSumIncome() {
        return totalSumIncome;
    }
}
