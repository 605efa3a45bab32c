/*
 * Restyles the views of a plain string ArrayAdapter. The closed item shows as 22sp white text in
 * Roboto Regular. Drop-down entries get a white background and 16sp black text.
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

public class StyledStringAdapter extends ArrayAdapter<String> {


    ArrayList<String> items;
    Context context;

    /**
     * Both overrides cast the superclass's view to TextView, so the resource passed here must be a
     * layout whose root is a TextView.
     */
    public StyledStringAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {

        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // The superclass inflates or reuses the drop-down row and sets its text before this method
        // restyles it.
        View v = super.getDropDownView(position, convertView, parent);

        v.setBackgroundResource(R.color.white);
        ((TextView) v).setTextSize(16);
        ((TextView) v).setTextColor(getContext().getResources().getColorStateList(android.R.color.black));

        return v;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = super.getView(position, convertView, parent);

        Typeface font_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface font_light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        ((TextView) v).setTextSize(22);
        ((TextView) v).setTypeface(font_regular);
        ((TextView) v).setTextColor(getContext().getResources().getColorStateList(android.R.color.white));

        return v;

    }


}
