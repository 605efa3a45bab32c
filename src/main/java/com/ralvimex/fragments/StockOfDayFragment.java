/*
 * Shows the stock-of-the-day list: onCreateView sets the action bar, finds the list and progress
 * bar, then requests the data through ApiRequests, and the success callback hands the result to
 * showStocks, which fills the list and hides the spinner. onStart reports a screen view to the
 * app's analytics tracker each time the fragment starts. A failed request leaves the progress bar
 * showing and the list empty.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralvimex.RalviMexApp;
import com.ralvimex.adapters.StockDayAdapter2;
import com.ralvimex.model.StockDay;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;

import java.util.ArrayList;

public class StockOfDayFragment extends BaseFragment {

    /**
     * Set in onAttach; only used for the support action bar.
     */
    private BaseActivity activity;
    private StockDayAdapter2 adapter;
    private ListView listView;
    private ProgressBar progressBar;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (BaseActivity) getActivity();

    }

    @Override
    public void onStart() {
        super.onStart();

        // The application object must be a RalviMexApp for this cast to succeed.
        com.google.android.gms.analytics.Tracker t = ((RalviMexApp) getActivity().getApplication()).getTracker(
                RalviMexApp.TrackerName.APP_TRACKER);

        t.setScreenName("Stock of the Day Moneybase 2.0");
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_day, container, false);
        // The braceless outer if guards only the inner if; the view lookups and the load below run
        // either way.
        if (getActivity() != null)
            if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(getString(R.string.stock_of_day));
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }
        listView = (ListView) view.findViewById(R.id.recent_fragment_list);
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        loadStocks();
        return view;
    }

    private void loadStocks() {
        ApiRequests.fetchStockOfTheDay(getActivity(), new ResultCallback<ArrayList<StockDay>>() {
            @Override
            public void onSuccess(ArrayList<StockDay> result) {
                // The reply can arrive after the fragment has detached; this check skips touching
                // views that no longer belong to a live activity.
                if (getActivity() != null)
                    showStocks(result);
            }

            @Override
            public void onFailure(Throwable ex) {
            }
        });
    }

    public void showStocks(ArrayList<StockDay> stocks) {
        // Each pass replaces the adapter, so only the last pass stays. For 5 stocks, the list ends
        // with the adapter whose item count was set to 5. An empty result never enters the loop,
        // so the progress bar stays visible.
        for (int i = 0; i < stocks.size(); i++) {
            if (getActivity() != null) {
                adapter = new StockDayAdapter2(getActivity(), R.layout.item_stock_day, stocks, 0);
                listView.setAdapter(adapter);
                adapter.setItemCount(i + 1);
                progressBar.setVisibility(View.GONE);
            }

        }
    }
}
