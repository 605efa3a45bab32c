/*
 * Inflates the ticker-name item and applies the regular Roboto face to its ticker and company
 * labels; no text is set here.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.R;

public class TickerNameGraphView extends LinearLayout {
	
	/**
	 * Static, so these fields track only the most recently constructed instance, and an older
	 * instance's labels can no longer be reached through them.
	 */
	public static TextView tickerNameLabel;
	public static TextView companyNameLabel;
	

	public TickerNameGraphView(View layout, Context context) {
		super(context);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.item_ticker_name_graph, this);
		
		tickerNameLabel = (TextView) v.findViewById(R.id.ticker_graph_name);
		tickerNameLabel.setTypeface(typeface);
        companyNameLabel = (TextView) v.findViewById(R.id.compnay_graph_name);
        companyNameLabel.setTypeface(typeface);
        
	}

}
