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
	 * Static fields point at the labels of the latest instance. These reuse the time-graph ids but
	 * show the shares and price texts.
	 */
	public static TextView yesterdayLabel;
	public static TextView todayLabel;

	public TickerLegendGraphView(View layout, Context context) {
		super(context);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.item_ticker_legend_graph, this);
		
		yesterdayLabel = (TextView) v.findViewById(R.id.time_graph_yesterday);
		yesterdayLabel.setTypeface(typeface);
		todayLabel = (TextView) v.findViewById(R.id.time_graph_today);
		todayLabel.setTypeface(typeface);
		
		yesterdayLabel.setText(context.getString(R.string.shares));
		todayLabel.setText(context.getString(R.string.price2));
		
		
	}

}
