/*
 * Binds each row to the name of the portfolio at its position, reusing views the list hands back
 * and looking up the name view on every bind. Choosing a row is left to the list, so the adapter
 * keeps no selection state.
 */
package com.ralvimex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvimex.fragments.PortfolioSearchListFragment;
import com.ralvimex.model.Portfolio;
import com.ralvimex.R;

import java.util.ArrayList;

/**
 * Portfolios to pick from, by name only. The rows set no click listener: the list's item click
 * listener in PortfolioSearchListFragment handles the pick.
 */
public class PortfolioSearchAdapter extends ArrayAdapter<Portfolio> {

	/**
	 * The caller's list, shared with the superclass, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Portfolio> portfolios;
	private Context context;
	private int layoutId;
	private int viewType;
	private PortfolioSearchListFragment fragment;

	public PortfolioSearchAdapter(Context context, int layoutId, ArrayList<Portfolio> portfolios, int viewType, PortfolioSearchListFragment fragment) {
		super(context, layoutId, portfolios);
		this.context = context;
		this.layoutId = layoutId;
		this.portfolios = portfolios;
		this.viewType = viewType;
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return portfolios.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		View viewToReturn = view;
		if (viewToReturn == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated only when there is no recycled row to reuse.
			viewToReturn = inflater.inflate(layoutId, parent, false);
		}

		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

		TextView name = (TextView) viewToReturn.findViewById(R.id.search_portfolio_name);
		name.setTypeface(font);
		// Reads the position straight from the list, so it relies on positions staying below
		// getCount.
		name.setText(portfolios.get(position).getName());

		return viewToReturn;
	}
}
