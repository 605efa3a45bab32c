/*
 * Builds one clickable row for a strategy. It inflates item_gainer_view into itself, uses the
 * bundled Roboto Regular font for both labels, and fills them with the strategy's manager name and
 * security ticker. A tap opens StockProfileActivity for that strategy's security.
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
import com.ralvimex.R;
import com.ralvimex.model.Strategyltb;

public class GainerItemView extends LinearLayout {

	private TextView managerName;
	private TextView tickerLabel;


	public GainerItemView(View view, final Context context, final Strategyltb strategy) {

		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v;
		// With a non-null root, inflate attaches the layout to this view and returns the root, so
		// v is this row itself and the click listener below covers the whole row.
		v = inflater.inflate(R.layout.item_gainer_view, this);
		Typeface tfR = Typeface.createFromAsset(context.getAssets(),
		"fonts/Roboto-Regular.ttf");
		Typeface tfL = Typeface.createFromAsset(context.getAssets(),
		"fonts/Roboto-Light.ttf");

		managerName = (TextView) v.findViewById(R.id.ticker_name);
		tickerLabel = (TextView) v.findViewById(R.id.gain_value);

		managerName.setTypeface(tfR);
		tickerLabel.setTypeface(tfR);

		managerName.setText(strategy.getManager_name());

		// The ticker goes into the view with id gain_value and is painted in byte_blue_line, while
		// the manager name goes into ticker_name; the field names follow those ids, not the text
		// they show.
		tickerLabel.setText(String.valueOf(strategy.getSecurity_ticker()));
		tickerLabel.setTextColor(getResources().getColor(R.color.byte_blue_line));
	v.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, StockProfileActivity.class);
			// The extras carry the security's id and name under the keys "id" and "name", not the
			// manager shown in the row; the final strategy captured here ties each row to its own
			// security.
			intent.putExtra("id", strategy.getSecurity_id());
			intent.putExtra("name", strategy.getSecurity_name());
			context.startActivity(intent);
        }
	});

	}

}
