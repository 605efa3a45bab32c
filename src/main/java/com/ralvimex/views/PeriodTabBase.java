/*
 * Base LinearLayout whose static periodCode, starting at "3y", is shared by every instance and
 * subclass.
 */
package com.ralvimex.views;

import android.content.Context;
import android.widget.LinearLayout;

public class PeriodTabBase extends LinearLayout {

    public static String periodCode = "3y";
    private static int defaultIndex = 0;

    protected PeriodTabBase(Context context) {
        super(context);
    }

}
