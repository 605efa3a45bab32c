/*
 * Wraps a ViewPager filled by a FundPagerAdapter over the given funds. It opens on the page of the
 * fund whose id is 999, or on the first page if no fund has that id.
 */
package com.ralvimex.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvimex.adapters.FundPagerAdapter;
import com.ralvimex.model.Fund;
import com.ralvimex.R;

import java.util.ArrayList;

public class WeeklyFundsView extends LinearLayout {

	private ViewPager pager;
	private FundPagerAdapter fundAdapter;
	private Context context;

	public WeeklyFundsView(Fragment fragment, Context context, ArrayList<Fund> funds) {

		super(context);

		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.view_pager_weekly, this);

		pager = (ViewPager) view.findViewById(R.id.viewpager);

		setupPager(funds);
	}

	/**
	 * Both overrides only delegate to LinearLayout and add no behaviour of their own.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private void setupPager(ArrayList<Fund> funds) {
		if (getContext() != null) {

			fundAdapter = new FundPagerAdapter(getContext(), funds);

			pager.setAdapter(fundAdapter);
			int startPage = 0;
			// The loop runs to the end, so if several funds have id 999 the last one wins: ids 5,
			// 999, 7, 999 start on page 3.
			for (int i = 0; i < funds.size(); i++) {
				if (funds.get(i).getId() == 999) {
					startPage = i;
				}
			}

			pager.setCurrentItem(startPage);

			// With setClipToPadding(false), nearby pages can draw into the pager's padding, and
			// the 12 px page margin keeps them apart.
			pager.setClipToPadding(false);
			pager.setPageMargin(12);

		}
	}

}
