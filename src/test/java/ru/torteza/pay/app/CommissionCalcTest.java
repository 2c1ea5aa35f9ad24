/*
 * Checks that CommissionCalc.calcIn2 finds the sum to pay in for a wanted sum out, both through
 * the percent-and-rounding path and through the step search. The commission helper builds a type 0
 * commission with only percent and round order set.
 */
package ru.torteza.pay.app;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import slat.model.Commission;
import slat.model.CommissionStep;

/**
 * The sum paid in for a wanted sum out: it must give that sum out again.
 */
@RunWith(RobolectricTestRunner.class)
public class CommissionCalcTest {

    private static Commission commission(double percent, int roundOrder) {
        Commission commission = new Commission();
        commission.setType(0);
        commission.setPercent(percent);
        commission.setRoundOrder(roundOrder);
        return commission;
    }

    @Test
    public void closedFormTruncatesAndRoundsAsTheSumOut() {
        // With 2 percent and round order 0, 74 out needs 75 in. With round order 10, 1000 out
        // needs 1030 in, and calcOut2 on that 1030 gives back exactly 1000, the round trip the
        // class comment asks for.
        assertEquals(75, CommissionCalc.calcIn2(74, commission(2, 0)).getSumIn());
        Commission rounded = commission(2, 10);
        SumResult result = CommissionCalc.calcIn2(1000, rounded);
        assertEquals(1030, result.getSumIn());
        assertEquals(1000, CommissionCalc.calcOut2(result.getSumIn(), rounded).getSumOut());
    }

    @Test
    public void stepSearchFindsAnInputAboveTheFirstBound() {
        Commission commission = commission(0, 0);
        CommissionStep step = new CommissionStep();
        step.setPercentValue(50);
        commission.setSteps(Collections.singletonList(step));
        // The flat percent is 0 and only the step carries one (50), so the in-sum found comes from
        // the step search; it must still yield the wanted 1000 out.
        assertEquals(1000, CommissionCalc.calcIn2(1000, commission).getSumOut());
    }
}
