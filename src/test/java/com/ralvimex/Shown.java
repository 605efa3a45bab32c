package com.ralvimex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The text a user sees on a screen: every shown TextView's text, one per line. */
public class Shown {

    public static String text(View view) {
        if (!view.isShown()) return "";
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
