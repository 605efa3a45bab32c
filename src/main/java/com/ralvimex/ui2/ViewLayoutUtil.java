/*
 * Paints a given view's background white; the two methods do the same thing and change only the
 * background colour.
 */
package com.ralvimex.ui2;

import android.graphics.Color;
import android.view.View;

public class ViewLayoutUtil {

    public static void setWhiteBackground(View view, int width, int height) {
        view.setBackgroundColor(Color.WHITE);
    }

    public static void setWhiteBackgroundAlt(View view, int width, int height) {
        view.setBackgroundColor(Color.WHITE);
    }

}
