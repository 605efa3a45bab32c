/*
 * Inflates the year-graph item and sets its start and end labels to fixed year strings at 16 sp in
 * the regular Roboto face.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.R;

public class YearGraphView extends LinearLayout {
	
	/**
	 * Static, like the labels of the other graph views, so each instance overwrites these and they
	 * point at the latest instance's labels.
	 */
	public static TextView startLabel;
	public static TextView endLabel;

	public YearGraphView(View layout, Context context) {
		super(context);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.item_ticker_year_graph, this);
		
		startLabel = (TextView) v.findViewById(R.id.time_graph_yesterday);
		startLabel.setTypeface(typeface);
		// The size is given in scaled pixels, so it follows the user's font-size setting.
		startLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		endLabel = (TextView) v.findViewById(R.id.time_graph_today);
		endLabel.setTypeface(typeface);
		endLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		
		startLabel.setText("2009");
		endLabel.setText("2014");
		
		
	}

}
