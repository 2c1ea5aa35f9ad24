/*
 * Mutable, serializable bean for one commission rule, with a getter and setter for every field.
 * Money values are ints in hundredths, and percent is a double.
 */
package slat.model;

import java.io.Serializable;
import java.util.List;

/**
 * A service's commission: percent and fix (hundredths), type 0 or 1 (how CommissionCalc applies
 * it), bounds, rounding order and optional sum/time steps.
 */
public class Commission implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized Commission objects readable across builds, as long
     * as the fields stay compatible.
     */
    static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private double percent;
    /**
     * The fixed amount is in hundredths, so 150 means 1.50.
     */
    private int fix;
    private int type;
    private int min;
    private int max;
    private int roundOrder;
    /**
     * Has no initializer, so it stays null until setSteps is called, and code that reads it must
     * allow for null.
     */
    private List<CommissionStep> steps;
    private boolean useTiming;

    public Commission() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public int getFix() {
        return fix;
    }

    public void setFix(int fix) {
        this.fix = fix;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getRoundOrder() {
        return roundOrder;
    }

    public void setRoundOrder(int roundOrder) {
        this.roundOrder = roundOrder;
    }

    public List<CommissionStep> getSteps() {
        return steps;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show
     * through getSteps.
     */
    public void setSteps(List<CommissionStep> steps) {
        this.steps = steps;
    }

    public boolean isUseTiming() {
        return useTiming;
    }

    public void setUseTiming(boolean useTiming) {
        this.useTiming = useTiming;
    }
}
