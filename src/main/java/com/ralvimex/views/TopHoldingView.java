/*
 * Inflates item_rest_strategy_view to show one holding's security name, ticker and count, with the
 * count in the byte_blue_line colour. Tapping it opens StockProfileActivity for that security. The
 * texts are read from the holding once, here, while the click reads its id and name at the moment
 * of the tap.
 */
package com.ralvimex.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.model.TopHolding;
import com.ralvimex.R;

public class TopHoldingView extends LinearLayout {

	private TextView tickerName;
	private TextView gainValue;
	private TextView subtitleName;

	public TopHoldingView(View view, final Context context, final TopHolding holding) {

		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = inflater.inflate(R.layout.item_rest_strategy_view, this);

		Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
		Typeface robotoLight = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");

		tickerName = (TextView) view.findViewById(R.id.ticker_name);
		gainValue = (TextView) view.findViewById(R.id.gain_value);
		subtitleName = (TextView) view.findViewById(R.id.subitle_name);

		tickerName.setTypeface(robotoRegular);
		gainValue.setTypeface(robotoRegular);
		subtitleName.setTypeface(robotoLight);

		subtitleName.setText(holding.getSecurity_ticker());
		tickerName.setText(holding.getSecurity_name());
		// String.valueOf turns the count into plain text, with no grouping, sign or percent added.
		gainValue.setText(String.valueOf(holding.getCount()));
		gainValue.setTextColor(getResources().getColor(R.color.byte_blue_line));

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, StockProfileActivity.class);
				// The id and name extras are what StockProfileActivity gets from this row;
				// TopOpportunityView sends the same two keys.
				intent.putExtra("id", holding.getSecurity_id());
				intent.putExtra("name", holding.getSecurity_name());
				
				context.startActivity(intent);
				
			}
		});

	}
}
