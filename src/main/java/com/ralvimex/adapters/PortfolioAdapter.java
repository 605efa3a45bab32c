/*
 * Fills each portfolio row by looking up its three text views on every bind, with no view holder.
 * It sets the name, the formatted net worth and the colored daily gain from the Portfolio at that
 * position. Rows are reused when the list hands one back, and each bind replaces the click
 * listener so a tap opens the portfolio the row now shows.
 */
package com.ralvimex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvimex.activities.PortfolioActivity;
import com.ralvimex.fragments.PortfolioListFragment;
import com.ralvimex.model.Portfolio;
import com.ralvimex.R;
import com.ralvimex.ui2.Formatter;

import java.util.ArrayList;

/**
 * The signed-in user's portfolios: name, value and daily gain. A tap opens the portfolio screen
 * with the whole Portfolio as the "portfolio" extra.
 */
public class PortfolioAdapter extends ArrayAdapter<Portfolio> {

	/**
	 * The caller's list, shared with the superclass; getCount and getView read it directly.
	 */
	private ArrayList<Portfolio> portfolios;
	private Context context;
	private int layoutId;
	private int viewType;
	private PortfolioListFragment fragment;

	public PortfolioAdapter(Context context, int layoutId, ArrayList<Portfolio> portfolios, int viewType, PortfolioListFragment fragment) {
		super(context, layoutId, portfolios);
		this.context = context;
		this.layoutId = layoutId;
		this.portfolios = portfolios;
		this.viewType = viewType;
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// One row per portfolio; an empty list shows no rows.
		return portfolios.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		View viewToReturn = view;
		if (viewToReturn == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated only when the list has no view to recycle.
			viewToReturn = inflater.inflate(layoutId, parent, false);
		}

		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface fontLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

		// Looked up on every bind because the row keeps no holder.
		TextView name = (TextView) viewToReturn.findViewById(R.id.portfolio_name);
		TextView value = (TextView) viewToReturn.findViewById(R.id.portfolio_value);
		TextView gain = (TextView) viewToReturn.findViewById(R.id.portfolio_gain);

		name.setTypeface(font);
		value.setTypeface(fontLight);
		gain.setTypeface(font);

		final Portfolio portfolio = portfolios.get(position);
		name.setText(portfolio.getName());
		// Net worth and gain go through Formatter's money and percent formats.
		value.setText(Formatter.formatMoney(portfolio.getCorrect_networth()));
		gain.setText(Formatter.formatPercent(portfolio.getCorrect_gain()));

		// A gain of exactly zero is shown green, as in the watchlist.
		if (portfolio.getCorrect_gain() >= 0) {
			// Colors come from resources; for example a gain of -0.5 is shown red, while 0.0 and
			// 1.2 are shown green.
			gain.setTextColor(context.getResources().getColor(R.color.greengain));
		} else {
			gain.setTextColor(context.getResources().getColor(R.color.redgain));
		}

		viewToReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PortfolioActivity.class);
				// This putExtra call compiles only because Portfolio is Serializable or
				// Parcelable.
				intent.putExtra("portfolio", portfolio);
				context.startActivity(intent);
			}
		});

		return viewToReturn;
	}
}
