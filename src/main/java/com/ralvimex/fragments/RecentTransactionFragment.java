/*
 * Fetches recent transactions each time the view is created and shows them in a list, also setting
 * the host's action bar title and up navigation. loadTransactions calls the server. A success
 * hands the list to showTransactions, and a non-null failure swaps the progress bar for an offline
 * panel. The panel's button removes itself and calls loadTransactions again. isOffline records the
 * outcome of the latest request, and each start sends a screen view to analytics.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralvimex.RalviMexApp;
import com.ralvimex.adapters.RecentTransactionAdapter;
import com.ralvimex.model.RecentTransaction;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;
import com.ralvimex.views.OfflineView;

import java.util.ArrayList;

/**
 * Shows recent transactions. When the fetch fails, an offline view with a retry button replaces
 * them.
 */
public class RecentTransactionFragment extends BaseFragment {

    /**
     * The host activity cast to BaseActivity in onAttach. A host of any other type throws
     * ClassCastException there.
     */
    private BaseActivity activity;

    private ListView listView;
    private RecentTransactionAdapter adapter;
    /**
     * Holds the latest successful response, which replaces the previous list rather than being
     * merged into it.
     */
    private ArrayList<RecentTransaction> transactions;

    private ProgressBar progressBar;


    /**
     * Becomes true after a non-null failure and false after a success.
     */
    private boolean isOffline = false;

    /**
     * Receives a new OfflineView on each failure, and the retry handler removes that same view
     * again.
     */
    private LinearLayout offlineView;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) getActivity();
        setHasOptionsMenu(true);

    }

    @Override
    public void onStart() {
        super.onStart();
        com.google.android.gms.analytics.Tracker t = ((RalviMexApp) getActivity().getApplication()).getTracker(
                RalviMexApp.TrackerName.APP_TRACKER);
        t.setScreenName("Recent Transaction ralviMex 2.0");
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_transaction, container, false);

        // Only getActivity is null-checked. The action bar itself is reached through the field
        // that onAttach set.
        if (getActivity() != null)
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle(getString(R.string.recent_transaction));
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setHomeButtonEnabled(true);
            }

        offlineView = (LinearLayout) rootView.findViewById(R.id.offline_view);
        offlineView.setVisibility(View.GONE);



        listView = (ListView) rootView.findViewById(R.id.recent_fragment_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading);

        // The request starts here, so recreating the view sends a new one. The progress bar is not
        // hidden first and stays visible until a response arrives.
        loadTransactions();

        return rootView;

    }


    private void loadTransactions() {

        ApiRequests.fetchRecentTransactions(getActivity(), new ResultCallback<ArrayList<RecentTransaction>>() {
            @Override
            public void onSuccess(ArrayList<RecentTransaction> response) {
                transactions = response;
                // showTransactions runs before isOffline is cleared. It hides the progress bar and
                // leaves the offline panel's visibility as it was.
                showTransactions(transactions);
                isOffline = false;
            }

            @Override
            public void onFailure(Throwable err) {
                // Any failure counts as offline: the offline view takes the progress bar's place.
                if (err != null) {
                    isOffline = true;
                    progressBar.setVisibility(View.GONE);
                    offlineView.setVisibility(View.VISIBLE);
                    if (getActivity() != null) {
                        // A null err skips this whole branch, which leaves the progress bar
                        // showing. The local OfflineView shadows the field, so the field is
                        // reached through RecentTransactionFragment.this.
                        final OfflineView offlineView = new OfflineView(RecentTransactionFragment.this, getActivity());
                        RecentTransactionFragment.this.offlineView.addView(offlineView);
                        offlineView.offlineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RecentTransactionFragment.this.offlineView.removeView(offlineView);
                                // This hides the local OfflineView just removed from the panel.
                                // The request then restarts with the progress bar visible.
                                offlineView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                loadTransactions();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Each pass creates a fresh adapter. The last pass leaves itemCount at data.size(), for
     * example 3 for three transactions. An empty list sets no adapter at all.
     */
    private void showTransactions(ArrayList<RecentTransaction> data) {
        // If the fragment is detached, nothing changes and the progress bar stays. A null list
        // still hides the progress bar.
        if (getActivity() != null) {
            if (data != null) {
                for (int i = 0; i < data.size(); ++i) {
                    adapter = new RecentTransactionAdapter(getActivity(), R.layout.item_recent_detail,
                            data, 0);

                    listView.setAdapter(adapter);
                    adapter.setItemCount(i + 1);
                }
            }
            progressBar.setVisibility(View.GONE);
        }
    }
}
