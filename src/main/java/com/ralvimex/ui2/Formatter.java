/*
 * Static helpers that turn numbers into display strings: currency amounts scaled to larger units,
 * two-decimal numbers and percentages, and a compact suffix form. The money formatters choose the
 * unit system per build. The China build steps at ten thousand and one hundred million; other
 * builds step by thousands. Unit suffixes come from string resources through the application
 * context. Each String.format call uses the default locale, so the decimal separator follows the
 * device.
 */
package com.ralvimex.ui2;

import com.ralvimex.RalviMexApp;
import com.ralvimex.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Formatter {

    private static DateTime now = new DateTime();

    private static DateTimeFormatter dateFormatter =  DateTimeFormat.forPattern("yyyy-MM-dd");
    private final static DateTimeFormatter timestampFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");



    private static final String[] suffixes = {"", "K", "M","Bs"};

    public static String formatMoney(float f) {
        //FOR CHINA
        if (AppUtils.isChinaBuild(RalviMexApp.getAppContext())) {
            // less than 10.000
            if ( Math.abs(f) < 10000) {
                return "$" + String.format("%.2f", f);
            } else if ( Math.abs(f) >= 10000 && f < 100000000) {
                // The lower bound tests the magnitude but the upper bound tests the signed value,
                // so any negative amount of at least 10000 in magnitude takes this branch. For
                // example, 25000 gives "$2.50" followed by the k_format text.
                return "$" + String.format("%.2f" +
                        RalviMexApp.getAppContext().getString(R.string.k_format), f / 10000.0);
            }
            return "$" + String.format("%.2f" +
                    RalviMexApp.getAppContext().getString(R.string.billion_format), f / 1E08);
        } else {    //FOR INTERNATIONAL
            if ( Math.abs(f) < 1000) {
                return "$" + String.format("%.2f", f);
            } else if ( Math.abs(f) >= 1000 && f < 1000000) {
                // Example: 2500 becomes 2.5 thousand, printed as "$2.50K". 3200000 falls to the
                // next branch and prints as "$3.20" plus the millon_format text.
                return "$" + String.format("%.2fK", f / 1000.0);
            } else if( Math.abs(f) >= 1000000 && f < 1000000000) {
                return "$" + String.format("%.2f" +
                        RalviMexApp.getAppContext().getString(R.string.millon_format), f / 1E06);
            }
            return "$" + String.format("%.2f" +
                    RalviMexApp.getAppContext().getString(R.string.billion_format), f / 1E09);

        }
    }

    public static String formatMoneyPlain(float f) {
        //FOR CHINA
        if (AppUtils.isChinaBuild(RalviMexApp.getAppContext())) {
            // less than 10.000
            if (f < 10000) {
                // Below the first unit step the raw Float.toString form is returned, so 12.5
                // prints as "12.5". These comparisons use the signed value, so every negative
                // amount lands here.
                return "" + f;
            } else if(f >= 10000 && f < 100000000) {
                return "" + String.format("%.2f" +
                        RalviMexApp.getAppContext().getString(R.string.k_format), f / 10000.0);
            }
            return "" + String.format("%.2f" +
                    RalviMexApp.getAppContext().getString(R.string.billion_format), f / 1E08);
        } else {    //FOR INTERNATIONAL
            if (f < 1000) {
                return "" + f;
            } else if(f >= 1000 && f < 1000000) {
                return "" + String.format("%.2fK", f / 1000.0);
            } else if(f >= 1000000 && f < 1000000000) {
                return "" + String.format("%.2f" +
                        RalviMexApp.getAppContext().getString(R.string.millon_format), f / 1E06);
            }
            return "" + String.format("%.2f" +
                    RalviMexApp.getAppContext().getString(R.string.billion_format), f / 1E09);

        }
    }



    public static String formatTwoDecimals(Double f) {
        // Dividing by 1 only unboxes the Double, so a null argument throws NullPointerException.
        double result = f / 1;
        return String.format("%.02f", result);
    }



    public static String formatDecimal(Double f) {
        double result = f / 1;
        return String.format("%.2f", result);
    }



    public static String formatPercent(float f) {
        return String.format("%.2f",f/1.0)+"%";
    }

    public static String formatFixed(float f) {
        return String.format("%.2f",f/1.0);
    }

    public static String formatPercentValue(Double f) {

        double result = f / 1;
        return String.format("%.2f", result)+"%";
    }



    public static String formatFloat(float f) {
        return String.format("%.2f",f);
    }

    public static String formatCompact( double value) {

        int index=0;
        // Each division by 1000 moves one suffix along. For example, 2500000 becomes 2500 and then
        // 2.5 with index 2, returning "2.5M". Only values below 10^12 fit the four suffixes.
        // Values under 1000, negatives included, come back with no suffix.
        while (value >= 1000) {
            value = value /1000;
            index++;
        }

        return value+suffixes[index];
    }



}
