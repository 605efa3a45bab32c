/*
 * Checks that DateRangeCalculator.getDateRange returns a start and end date as ISO strings, ending
 * today and starting a fixed day count back.
 */
package com.ralvimex.ui2;

import static org.junit.Assert.assertEquals;

import org.joda.time.LocalDate;
import org.junit.Test;

public class DateRangeCalculatorTest {

    @Test
    public void rangesEndTodayAndStartByFixedDayCounts() {
        DateRangeCalculator calculator = new DateRangeCalculator();
        LocalDate today = new LocalDate();
        String[] week = calculator.getDateRange("1W");
        assertEquals(today.minusDays(7).toString(), week[0]);
        assertEquals(today.toString(), week[1]);
        // Three years is 1095 days, with no allowance for leap days. The lowercase 3y key is
        // accepted too.
        assertEquals(today.minusDays(365 * 3).toString(), calculator.getDateRange("3y")[0]);
    }
}
