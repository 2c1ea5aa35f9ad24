package slat.model;

import java.io.Serializable;
import java.sql.Time;

/**
 * One commission step: for a sum, the percent or fixed value with bounds, valid between fromTime
 * and toTime (time of day, JSON "HH:mm:ss") on the days of the days bitmask (Monday = bit 0).
 */
public class CommissionStep implements Serializable {

    static final long serialVersionUID = 1L;

    private int sum;
    private double percentValue;
    private int fixedValue;
    private int min;
    private int max;
    private Time fromTime;
    private Time toTime;
    private Integer days;

    public CommissionStep() {
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public double getPercentValue() {
        return percentValue;
    }

    public void setPercentValue(double percentValue) {
        this.percentValue = percentValue;
    }

    public int getFixedValue() {
        return fixedValue;
    }

    public void setFixedValue(int fixedValue) {
        this.fixedValue = fixedValue;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public Time getFromTime() {
        return fromTime;
    }

    public void setFromTime(Time fromTime) {
        this.fromTime = fromTime;
    }

    public Time getToTime() {
        return toTime;
    }

    public void setToTime(Time toTime) {
        this.toTime = toTime;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }
}
