/*
 * Shows the stored watchlist entries in a list under a header row and fills in each entry's
 * percentage from network responses. onAttach keeps the hosting activity, which onCreateView needs
 * to set up the action bar. onResume then rereads the entries from DatabaseHelper and builds a
 * fresh WatchlistAdapter. It starts one request per entry by type: a real price for type 1, the
 * weekly fund ranking for type 2 and the portfolio for type 3. Each callback writes a percentage
 * into the matching entries of the shared watchlists list and notifies the adapter, and the
 * options menu opens SearchViewActivity.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.activities.SearchViewActivity;
import com.ralvimex.adapters.WatchlistAdapter;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.Fund;
import com.ralvimex.model.Portfolio;
import com.ralvimex.model.RealPrice;
import com.ralvimex.model.Watchlist;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;
import com.ralvimex.views.WatchlistHeaderView;

import java.io.Serializable;
import java.util.ArrayList;

public class WatchlistFragment extends BaseFragment {

	ListView listView;
	WatchlistAdapter adapter;
	/**
	 * Set to the last portfolio received in onResume; being static, it is shared by every instance
	 * and stays set after this fragment is gone.
	 */
	public static Portfolio portfolio;
	private WatchlistHeaderView header;
	private ArrayList<Watchlist> watchlists;
	private BaseActivity activity;
	private ProgressBar loadingBar;
	/**
	 * Holds -2 when a session is active, matching the extra row added in onResume, and otherwise
	 * keeps the int default 0; an entry whose id equals it gets no request and is passed over by
	 * the callbacks.
	 */
	private int headerId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without this the fragment's onCreateOptionsMenu is not called, so the search item would
		// never appear.
		setHasOptionsMenu(true);
		// The cast requires the host to be a BaseActivity; onCreateView reads this field, so it
		// depends on onAttach having run first, as the fragment lifecycle ensures.
		this.activity= (BaseActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_watch_list, container, false);
		if (activity.getSupportActionBar() != null) {
			activity.getSupportActionBar().setTitle(
					getString(R.string.watchlist));
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			activity.getSupportActionBar().setHomeButtonEnabled(true);
		}
		loadingBar = (ProgressBar) rootView
				.findViewById(R.id.loading);
		loadingBar.setVisibility(View.GONE);
		listView = (ListView) rootView
				.findViewById(R.id.strategie__list);

        // The header is added here, before onResume sets an adapter, which older ListView versions
        // require; list positions then count it as the first row.
        header = new WatchlistHeaderView(WatchlistFragment.this, context);
        listView.addHeaderView(header);
        header.gainValue.setText(context.getString(R.string.daily_return));

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// A screen view is sent on every onStart, so each return to this screen is counted again.
		com.google.android.gms.analytics.Tracker mTracker;

		// Get tracker.
		mTracker = ((RalviMexApp) getActivity().getApplication())
				.getTracker(RalviMexApp.TrackerName.APP_TRACKER);

		// Set screen name.
		mTracker.setScreenName("Watchlist Moneyscope 2.0");

		// Send a screen view.
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

	}

	@Override
	public void onResume() {
		super.onResume();
		// The entries are reread on every resume, so changes stored while the user was away show
		// up on return.
		DatabaseHelper databaseHelper = new DatabaseHelper(getActivity(),
				3);
		watchlists = databaseHelper.getWatchlist();
		databaseHelper.getUser();
		// A signed-in user keeps every stored entry plus one blank row with id -2 at the end, and
		// headerId takes the same -2 so the request loop and the callbacks pass over that row.
		if (UserSession.signedIn) {
			// Extra entry marked with id -2
			Watchlist addPortfolioRow = new Watchlist();
			addPortfolioRow.setId(-2);
			headerId= -2;
			watchlists.add(addPortfolioRow);
		}else{
			// Without a session, portfolio entries (type 3) are left out
			ArrayList<Watchlist> tempWatchlist = new ArrayList<Watchlist>();
			// Filtering copies into a new list instead of removing in place, so the loop index
			// never skips an entry.
			for(int q=0;q<watchlists.size();q++){
				if(watchlists.get(q).getType()!=3 ){
					tempWatchlist.add(watchlists.get(q));
				}
			}
			watchlists = tempWatchlist;
		}
		// A new adapter is built on each resume, and setCount gets the size after the extra row
		// was added or the type 3 rows were dropped.
		adapter = new WatchlistAdapter(getActivity(), watchlists, 0);
		listView.setAdapter(adapter);
		adapter.setCount(watchlists.size());

		// One request starts per entry, so two type 2 entries fetch the same ranking twice; each
		// response updates every matching entry, not only the one that started it.
		for (int i = 0; i < watchlists.size(); i++) {
			if (watchlists.get(i).getId() != headerId) {
				if (watchlists.get(i).getType() == 1) {
					ApiRequests.fetchRealPrice(watchlists.get(i).getName(),
							new ResultCallback<RealPrice>() {
								@Override
								public void onSuccess(RealPrice realPrice) {
									// Matching is by entry name against the ticker, so every
									// non-header entry with that name gets the percentage,
									// whatever its type.
									for (int j = 0; j < watchlists.size(); j++) {
										if (watchlists.get(j).getId() != headerId) {
											if (watchlists
													.get(j)
													.getName()
													.equals(realPrice
															.getTicker())) {
												watchlists.get(j)
														.setPercentage(
																realPrice
																		.getPercentage());
												adapter.notifyDataSetChanged();
											}
										}
									}
								}

								// A failed request leaves the entry's percentage unchanged.
								@Override
								public void onFailure(Throwable e) {
								}
							});
				}
				if (watchlists.get(i).getType() == 2) {
					ApiRequests
							.fetchWeeklyRanking(getActivity(),
									new ResultCallback<ArrayList<Fund>>() {
										@Override
										public void onSuccess(
												ArrayList<Fund> funds) {
											// Each fund in the ranking is compared with each entry
											// by manager name; on a match the fund's daily
											// performance becomes that entry's percentage and the
											// adapter is notified once per match.
											for (int k = 0; k < funds.size(); k++) {
												for (int j = 0; j < watchlists
														.size(); j++) {
													if (watchlists.get(j)
															.getId() != headerId) {
														if (watchlists
																.get(j)
																.getName()
																.equals(funds
																		.get(k)
																		.getManager_name())) {
															watchlists
																	.get(j)
																	.setPercentage(
																			funds.get(
																					k)
																					.getDaily_performance());
															adapter.notifyDataSetChanged();
														}
													}
												}
											}
										}

										@Override
										public void onFailure(Throwable error) {
										}
									});
				}
				if (watchlists.get(i).getType() == 3
						&& headerId != -1) {
					// Credentials come from UserSession and the entry id picks the portfolio; the
					// response is matched back by portfolio id, not by name.
					ApiRequests.fetchPortfolio(getActivity(),
							UserSession.username, UserSession.password,
							watchlists.get(i).getId(),
							new ResultCallback<Portfolio>() {
								@Override
								public void onSuccess(Portfolio p) {
									portfolio = p;
									for (int j = 0; j < watchlists.size(); j++) {
										if (watchlists.get(j).getId() == p
												.getId()) {
											float sumX = 0f;
											float sum1X = 0f;
											float sumWeight = 0f;
											for (int h = 0; h < p.getItems()
													.size(); h++) {
												sumX += (p.getItems().get(h)
														.getSecurity()
														.getToday_price_static() / p
														.getItems().get(h)
														.getEntry_price());
												// sumWeight is today's value of all holdings and
												// sum1X is each share count times today's price
												// minus today's activity. Example: 10 shares at 110
												// with activity 10 give 1100 and 1000, so the
												// percentage is (1100 / 1000 - 1) * 100 = 10.
												sumWeight += (p.getItems().get(h).getShares() * p.getItems().get(h).getSecurity().getToday_price_static());
												sum1X += (p.getItems().get(h)
														.getSecurity()
														.getToday_price_static() - p
														.getItems().get(h)
														.getSecurity()
														.getToday_activity())
														* (p.getItems().get(h)
																.getShares());
											}
											// Daily return: today's value against the value before today's move
											watchlists
													.get(j)
													.setPercentage(
															(float) ((sumWeight / sum1X - 1) * 100));
											adapter.notifyDataSetChanged();
										}
									}
								}

								@Override
								public void onFailure(Throwable e) {
								}
							});
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds menu_search, whose search_alone item is handled in onOptionsItemSelected.
		inflater.inflate(R.menu.menu_search, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;

		// The search item is handled only when the app status is not 0; in every other case the
		// superclass decides.
		if (UserSession.getAppStatus() != 0) {
			int id = item.getItemId();
			if (id == R.id.search_alone) {
				Intent intent = new Intent(getActivity(),
						SearchViewActivity.class);
				// The cast makes the compiler pick the Serializable overload of putExtra for the
				// explicit null portfolio.
				intent.putExtra("portfolio", (Serializable) null);
				getActivity().startActivity(intent);
				bRet = true;
			} else
				bRet = super.onOptionsItemSelected(item);
		} else {
			bRet = super.onOptionsItemSelected(item);
		}
		return bRet;
	}
}
