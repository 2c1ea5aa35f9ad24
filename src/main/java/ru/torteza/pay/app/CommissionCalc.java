/*
 * Computes payment commissions on integer sums. calcOut2 turns an amount paid in into the amount
 * passed on and the commission, using either the base percent and fee or a step chosen by amount
 * and time window, then applying minimum, maximum and rounding. calcIn2 works backwards to the
 * amount to pay in for a wanted output, by a closed form when there are no steps and otherwise by
 * bisection over calcOut2. isStepEnable decides whether a step applies at a moment, and results
 * are SumResult objects built as in, out, commission.
 */
package ru.torteza.pay.app;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import ru.torteza.pay.util.DoubleUtils;

import slat.model.Commission;
import slat.model.CommissionStep;

public class CommissionCalc {

    /**
     * Static-only class; the constructor throws to stop instantiation, even by reflection.
     */
    private CommissionCalc() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * A null step, a null time, or a step without a day mask or time window counts as enabled.
     * Otherwise the time of day must lie within from..to, both ends inclusive, and the weekday bit
     * must be set; an exception while parsing is logged and the step is then treated as enabled.
     */
    public static synchronized boolean isStepEnable(CommissionStep step, Date time) {
        boolean result = false;
        if (step != null && step.getDays() != null && step.getFromTime() != null && step.getToTime() != null && time != null) {
            try {
                // Formatting and reparsing with HH:mm:ss drops the date, leaving a time of day
                // that is compared with the step's times; with 09:00:00 to 18:00:00, a time of
                // 18:00:00 is still inside.
                SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.US);

                if (step.getFromTime().after(timeFormatter.parse(timeFormatter.format(time)))
                        || step.getToTime().before(timeFormatter.parse(timeFormatter.format(time)))) {
                    return result;
                }
                GregorianCalendar dayCalendar = new GregorianCalendar();
                dayCalendar.setTime(time);
                int day = dayCalendar.get(Calendar.DAY_OF_WEEK);
                // Day bits start with Monday (bit 0); Sunday is bit 6
                if (day == 1) {
                    day = 6;
                } else {
                    day -= 2;
                }
                // A Wednesday has DAY_OF_WEEK 4, giving bit 2; a mask of 31 covers Monday to
                // Friday, so it passes, while Sunday needs 64.
                if ((step.getDays() & (1 << day)) == 0) {
                    return result;
                }


            } catch (Exception ex) {
                Logger.e("ERROR", ex);
            }
            result = true;
        } else {
            result = true;
        }
        return result;
    }

    public static SumResult calcOut2(int inSum, Commission commission) {
        // Zero and a null commission are rejected; negative sums are not.
        if (inSum == 0) {
            throw new IllegalArgumentException("Сумма платежа не может быть 0");
        }
        if (commission == null) {
            throw new IllegalArgumentException("Ставка комиссии не может быть null");
        }

        Date time = new Date();
        int sumCommission = 0;
        double percentValue = commission.getPercent();
        int fixedValue = commission.getFix();

        CommissionStep cs = null;
        if (commission.getSteps() != null && !commission.getSteps().isEmpty()) {

            List<CommissionStep> steps = commission.getSteps();
            // Sorting by threshold, largest first, makes the loop take the largest enabled step
            // whose sum does not exceed inSum: with steps at 0, 500 and 1000, an input of 700
            // picks 500. If none fits, the base percent and fee stay. The sort reorders the list
            // returned by getSteps.
            Collections.sort(steps, new Comparator<CommissionStep>() {
                @Override
                public int compare(CommissionStep o1, CommissionStep o2) {
                    return o2.getSum() - o1.getSum();
                }
            });
            for (CommissionStep step : commission.getSteps()) {
                if (isStepEnable(step, time) && step.getSum() <= inSum) {
                    cs = step;
                    percentValue = step.getPercentValue();
                    fixedValue = step.getFixedValue();
                    break;
                }
            }
        }
        // Type 0 takes the percent of the input (999 at 2% gives 19, as the cast truncates); type
        // 1 treats the percent as already inside the input (1020 at 2% gives 20). Any other type
        // leaves only the fixed fee.
        if (commission.getType() == 0) {
            sumCommission = (int) (inSum * percentValue / 100);
        } else if (commission.getType() == 1) {
            sumCommission = (int) (inSum * percentValue / (100 + percentValue));
        }
        sumCommission += fixedValue;

        // A step's own non-zero limit wins over the commission's; when the step limit does not
        // apply, the commission's limit is still checked. Zero means no limit.
        if (cs != null && cs.getMin() != 0 && sumCommission < cs.getMin()) {
            sumCommission = cs.getMin();
        } else if (commission.getMin() != 0 && sumCommission < commission.getMin()) {
            sumCommission = commission.getMin();
        }

        if (cs != null && cs.getMax() != 0 && sumCommission > cs.getMax()) {
            sumCommission = cs.getMax();
        } else if (commission.getMax() != 0 && sumCommission > commission.getMax()) {
            sumCommission = commission.getMax();
        }

        // Rounding always adds a full step and subtracts the remainder: with 10, 23 becomes 30 and
        // 20 also becomes 30.
        if (commission.getRoundOrder() != 0) {
            int rest = sumCommission % commission.getRoundOrder();
            sumCommission += commission.getRoundOrder();
            sumCommission -= rest;
        }

        // The commission cannot exceed the input: 50 in with 60 commission gives -10 out, so the
        // commission becomes 50 and the result is reported as 50, 0, 50.
        int sumOut = inSum - sumCommission;
        if (sumOut < 0) {
            sumCommission -= sumOut;
            sumOut = 0;
        }
        return sumOut == 0 ? new SumResult(inSum, 0, inSum) : new SumResult(inSum, sumOut, sumCommission);
    }

    public static SumResult calcIn2(int sumOut, Commission commission) {
        SumResult result;
        // A null commission fails with NullPointerException on this first access.
        double maxPercent = commission.getPercent();
        int maxFixed = commission.getFix();
        Date time = new Date();
        if (commission.getSteps() != null && !commission.getSteps().isEmpty()) {
            // The maxima cover every step, enabled or not, since they only bound the search. An
            // enabled step whose threshold equals sumOut and whose percent is zero answers at
            // once: 500 with a fee of 15 gives 515 in.
            for (CommissionStep step : commission.getSteps()) {
                maxPercent = Math.max(maxPercent, step.getPercentValue());
                maxFixed = Math.max(maxFixed, step.getFixedValue());

                if (isStepEnable(step, time) && step.getSum() == sumOut && DoubleUtils.isDoubleZero(step.getPercentValue())) {
                    return new SumResult(sumOut + step.getFixedValue(), sumOut, step.getFixedValue());
                }
            }

            // Binary search for the input sum whose output sum equals the requested one
            int begin = sumOut;
            // The upper bound starts from the largest percent and the largest fixed fee (1000 at 2%
            // plus 10 gives 1031) and doubles while it still yields less than sumOut, as a type 0
            // percent, a minimum or rounding can need more.
            int end = (int) Math.round(sumOut + sumOut * (maxPercent / 100.0) + maxFixed) + 1;
            while (calcOut2(end, commission).getSumOut() < sumOut) {
                end *= 2;
            }
            int preCenter = 0;
            // begin moves to midpoints whose output is too small and end to those at or above the
            // target; the loop ends on an exact match. If the midpoint repeats, no integer input
            // yields exactly sumOut, as when rounding skips that value, and an
            // IllegalArgumentException is thrown.
            do {
                int curCenter = begin + (end - begin) / 2;
                if (curCenter == preCenter) {
                    Logger.e("SumIn не може быть рассчитан при данной комиссии: " + commission);
                    throw new IllegalArgumentException("SumIn не може быть рассчитан при данной комиссии");
                }
                preCenter = curCenter;
                result = calcOut2(curCenter, commission);
                if (result.getSumOut() - sumOut < 0) {
                    begin = curCenter;
                } else {
                    end = curCenter;
                }
            } while (result.getSumOut() - sumOut != 0);
            return result;
        }
        long comm;
        // With no steps, a closed form is used, truncated as calcOut2 truncates. Type 1 adds p/100,
        // so 1000 at 2% gives 20. Type 0 adds p/(100−p), so 980 at 2% gives 20 and an input of
        // 1000; 74 at 2% gives 1 (75 in, as 76 would give 75 out).
        if (commission.getType() == 1) {
            comm = (long) Math.floor((sumOut + commission.getFix()) * maxPercent / 100) + commission.getFix();
        } else {
            comm = (long) Math.floor((sumOut + commission.getFix()) * maxPercent / (100.0 - maxPercent))
                    + commission.getFix();
        }
        // The minimum is applied as calcOut2 applies it, and the maximum only when non-zero.
        comm = Math.max(comm, commission.getMin());
        if (commission.getMax() != 0) {
            comm = Math.min(comm, commission.getMax());
        }
        // Rounded up by a full step, as calcOut2 rounds.
        if (commission.getRoundOrder() != 0) {
            comm += commission.getRoundOrder() - comm % commission.getRoundOrder();
        }

        result = new SumResult((int) comm + sumOut, sumOut, (int) comm);

        return result;
    }
}
