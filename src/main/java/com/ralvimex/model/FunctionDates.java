package com.ralvimex.model;

import com.ralvimex.RalviMexApp;
import com.ralvimex.ui2.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.joda.time.DateTime;

public class FunctionDates {
    public String getStringDate(DateTime dt){
        int mDay = dt.getDayOfMonth();
        int mMonth = dt.getMonthOfYear();
        Calendar cal = Calendar.getInstance();
        // Joda months run 1 to 12 and Calendar months 0 to 11, so March (3) becomes 2. The whole
        // date is set, so today's day (e.g. the 31st) can't roll a shorter month into the next.
        cal.set(dt.getYear(), mMonth - 1, mDay);
        // China and Japan builds get year-month-day digits. All others get the long month name in
        // the app locale followed by the day, without the year.
        if (AppUtils.isChinaBuild(RalviMexApp.getAppContext()) || AppUtils.isJapanBuild(RalviMexApp.getAppContext())) {
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
            return date.format(dt.toDate());
        } else {
            return cal.getDisplayName(Calendar.MONTH, Calendar.LONG, AppUtils.getAppLocale(false)) + " " + mDay;
        }
    }
}
