/*
 * Inflates item_opportunities_view to show one opportunity. The ticker is the title and the
 * manager name the subtitle, and the loss is shown as a percentage, red when negative and green
 * otherwise. Tapping it opens StockProfileActivity for that security.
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
import com.ralvimex.model.TopOpportunitie;
import com.ralvimex.R;
import com.ralvimex.ui2.Formatter;

public class TopOpportunityView extends LinearLayout {

	private TextView tickerName;
	private TextView gainValue;
	private TextView subtitleName;

	public TopOpportunityView(View view, final Context context, final TopOpportunitie opportunity) {

		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = inflater.inflate(R.layout.item_opportunities_view, this);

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

		subtitleName.setText(opportunity.getManager_name());
		tickerName.setText(opportunity.getSecurity_ticker());
		// Both the text and the colour below come from the same getLoss value, so their signs
		// always agree.
		gainValue.setText(Formatter.formatPercentValue(opportunity.getLoss()));
		
		// Zero counts as a gain, because only values strictly below 0 turn red: -1.2 is red, while
		// 0 and 3.4 are green.
		if (opportunity.getLoss() < 0) {
			gainValue.setTextColor(getResources().getColor(R.color.redgain));
		} else {
			gainValue.setTextColor(getResources().getColor(R.color.greengain));
		}
		
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, StockProfileActivity.class);
				// The id extra is stored as an Integer through Integer.valueOf and is read from
				// the opportunity when the tap happens.
				intent.putExtra("id", Integer.valueOf(opportunity.getSecurity_id()));
				intent.putExtra("name", opportunity.getSecurity_name());
				
				context.startActivity(intent);
				
			}
		});

	}
}
