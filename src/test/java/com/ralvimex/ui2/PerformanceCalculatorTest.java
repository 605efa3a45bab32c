/*
 * Checks how PerformanceCalculator compounds daily returns into cumulative ones, and the Formatter
 * outputs used for the chart labels.
 */
package com.ralvimex.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralvimex.model.Performance;

import org.junit.Test;

import java.util.ArrayList;

public class PerformanceCalculatorTest {

    /** The profile charts compound daily returns from the first day (the base, shown as 0); the labels format them. */
    @Test
    public void dailyReturnsCompoundFromTheFirstDayAndFormat() {
        ArrayList<Performance> days = new ArrayList<>();
        for (double p : new double[]{7, 10, -5, 20}) {
            Performance day = new Performance();
            day.setPerformance(p);
            days.add(day);
        }
        // The first day's 7 is dropped and the base is 0. Then 1.10 gives 10, 1.10 × 0.95 = 1.045
        // gives 4.5, and 1.045 × 1.20 = 1.254 gives 25.4.
        assertArrayEquals(new float[]{0f, 10f, 4.5f, 25.4f}, new PerformanceCalculator().computeCumulativeReturns(days), 1e-4f);
        // An empty list gives an empty array, with no base point.
        assertEquals(0, new PerformanceCalculator().computeCumulativeReturns(new ArrayList<Performance>()).length);
        assertEquals("25.40%", Formatter.formatPercentValue(25.4));
        assertEquals("1.5M", Formatter.formatCompact(1500000));
        // Values below a thousand keep one decimal and get no suffix.
        assertEquals("999.0", Formatter.formatCompact(999));
    }
}
