/*
 * Inflates the legend item and sets its two labels to the shares and price strings in the regular
 * Roboto face.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.R;

public class TickerLegendGraphView extends LinearLayout {
	
	/**
	 * Both labels are static, so each new instance replaces them, and they refer to the views of
	 * the most recently built legend.
	 */
	public static TextView sharesLabel;
	public static TextView priceLabel;

	public TickerLegendGraphView(View layout, Context context) {
		super(context);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.item_ticker_legend_graph, this);
		
		// The legend reuses the time_graph_yesterday and time_graph_today ids for its shares and
		// price labels.
		sharesLabel = (TextView) v.findViewById(R.id.time_graph_yesterday);
		sharesLabel.setTypeface(typeface);
		priceLabel = (TextView) v.findViewById(R.id.time_graph_today);
		priceLabel.setTypeface(typeface);
		
		sharesLabel.setText(context.getString(R.string.shares));
		priceLabel.setText(context.getString(R.string.price2));
		
		
	}

}
