/*
 * Loads the weekly ranking of funds through ApiRequests, sorts it with
 * FundYearlyPerformanceComparator and shows it in a ListView below a fixed header row. A progress
 * bar shows until the data arrives, and an offline panel replaces it if the request fails. The
 * request starts from onCreateView, so each new view hierarchy loads the list again; onStart only
 * reports the screen view.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralvimex.FundYearlyPerformanceComparator;
import com.ralvimex.RalviMexApp;
import com.ralvimex.adapters.BillionaireAdapter;
import com.ralvimex.model.Fund;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;
import com.ralvimex.views.OfflineView;

import java.util.ArrayList;
import java.util.Collections;

public class BillionaireListFragment extends BaseFragment {
	/**
	 * Holds the same list object that is passed to the adapter, so after sorting it is in the
	 * displayed order.
	 */
	ArrayList<Fund> funds;
	private Context context;
	private ListView listView;
	private BaseActivity activity;
	private ProgressBar progressBar;
	private LinearLayout offlineView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		this.activity = (BaseActivity) getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		com.google.android.gms.analytics.Tracker tracker = ((RalviMexApp) getActivity().getApplication()).getTracker(RalviMexApp.TrackerName.APP_TRACKER);

		tracker.setScreenName("Billionaire List ralviMex 2.0");
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_billionaire, container,
				false);

		if (activity.getSupportActionBar() != null){
            activity.getSupportActionBar().setTitle(
                    getString(R.string.billonaires));
            activity.getSupportActionBar()
           .setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar()
            .setHomeButtonEnabled(true);
        }

		listView = (ListView) view.findViewById(R.id.recent_fragment_list);
		View headerView = inflater.inflate(R.layout.header_billionaire_list, null);
		// Added before loadFunds sets the adapter, so the header takes list position 0 and the
		// first fund sits at position 1.
		listView.addHeaderView(headerView);
		
		progressBar = (ProgressBar) view.findViewById(R.id.loading);
		offlineView = (LinearLayout) view.findViewById(R.id.offline_view);
		
		loadFunds();
		return view;
	}

	public void loadFunds() {
		ApiRequests.fetchWeeklyRanking(getActivity(), new ResultCallback<ArrayList<Fund>>() {
			@Override
			public void onSuccess(ArrayList<Fund> result) {
				funds = result;
				// The sort is in place and runs before the adapter is built, so the adapter
				// receives the list already ordered.
				Collections.sort(result, new FundYearlyPerformanceComparator());

                // A null context means the fragment is no longer attached; the result is then
                // dropped without touching the views.
                if (getContext() != null) {
                    ArrayAdapter<Fund> adapter = new BillionaireAdapter(context, result);
                    if (getContext() != null) {
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        progressBar.setVisibility(View.GONE);

                    }
                }
			}

			@Override
			public void onFailure(Throwable error) {
				// The no-connection panel takes the spinner's place; its retry loads the list again.
				progressBar.setVisibility(View.GONE);
				OfflineView.show(BillionaireListFragment.this, offlineView);
			}
		});
	}
}
