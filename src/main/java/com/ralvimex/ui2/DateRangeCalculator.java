/*
 * Turns a short period code into a from/to pair of calendar dates that ends today. getDateRange
 * reads the clock once and formats both ends with the same year-month-day pattern.
 */
package com.ralvimex.ui2;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateRangeCalculator {


    public DateRangeCalculator() {


    }

    public String [] getDateRange(String range ) {

        String [] result = new String[2];



        DateTime now = new DateTime();

        DateTime start = null;

        // Codes are matched without regard to case. Months and years are fixed day counts, so "1y"
        // is 365 days and "5y" is 1825 days, not calendar years. Any other code leaves start null,
        // and a null range throws here.
        if (range.equalsIgnoreCase("1w"))
            start = now.minusWeeks(1);
        else if (range.equalsIgnoreCase("1m"))
            start = now.minusDays(30);
        else if (range.equalsIgnoreCase("3m"))
            start = now.minusDays(90);
        else if (range.equalsIgnoreCase("1y"))
            start = now.minusDays(365);
        else if (range.equalsIgnoreCase("5y"))
            start = now.minusDays(365*5);
        else if (range.equalsIgnoreCase("3y"))
            start = now.minusDays(365*3);
        else if (range.equalsIgnoreCase("6m"))
            start = now.minusDays(180);


        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");

        String date_from = formatter.print(start);
        String date_to = formatter.print(now);

        result[0] = date_from;
        result[1] = date_to;

        return result;



    }






}
