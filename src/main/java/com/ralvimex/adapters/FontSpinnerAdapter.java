/*
 * Styles a string spinner so that the closed selection is drawn in white, 22sp Roboto Regular
 * loaded from the app assets, while drop-down rows get a white background and black 16sp text.
 * Both overrides cast the view built by ArrayAdapter to TextView, so the layout resource given to
 * the constructor must have a TextView as its root.
 */
package com.ralvimex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvimex.R;

import java.util.ArrayList;

public class FontSpinnerAdapter extends ArrayAdapter<String> {

    ArrayList<String> items;
    Context context;

    public FontSpinnerAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        view.setBackgroundResource(R.color.white);
        ((TextView) view).setTextSize(16f);
        ((TextView) view).setTextColor(getContext().getResources().getColorStateList(android.R.color.black));
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The font files are loaded from the assets again on every getView call.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        ((TextView) view).setTextSize(22f);
        ((TextView) view).setTypeface(typeface);
        ((TextView) view).setTextColor(getContext().getResources().getColorStateList(android.R.color.white));
        return view;
    }
}
