/*
 * Inflates watchlist_header_view into itself and applies the bundled Roboto Regular font to its
 * two labels. It sets no text, so the code that creates it fills tickerName and gainValue.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.R;

public class WatchlistHeaderView extends LinearLayout {

	/**
	 * Public so the creating code can write the ticker and gain text straight after construction.
	 */
	public TextView tickerName;
	public TextView gainValue;

	public WatchlistHeaderView(Fragment fragment, Context context) {

		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.watchlist_header_view, this);

		Typeface tfR = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
		Typeface tfL = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");

		tickerName = (TextView) v.findViewById(R.id.ticker_name);
		gainValue = (TextView) v.findViewById(R.id.gain_value);

		tickerName.setTypeface(tfR);
		gainValue.setTypeface(tfR);

	}

}
