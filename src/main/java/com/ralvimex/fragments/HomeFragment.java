/*
 * Builds the home screen as one ListView: loadHomeData fetches home cards, then adds a stock
 * header, an about view and a news title as list headers and sets an empty NewsAdapter. From
 * inside the card callback it starts two independent requests: news, which shows five rows with a
 * footer that expands to all, and the weekly ranking, which adds a title, a fund list and a second
 * button as footers. Pull-to-refresh strips every header and footer, empties the adapter, reloads
 * and stops the spinner after 5000 ms. A failed card request shows an offline panel whose button
 * retries. The options menu opens search, or the portfolio list when signed in and a sign-in
 * screen when not.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.SearchViewActivity;
import com.ralvimex.activities.SignActivity;
import com.ralvimex.activities.SocialNetworkActivity;
import com.ralvimex.adapters.NewsAdapter;
import com.ralvimex.R;
import com.ralvimex.model.Fund;
import com.ralvimex.model.HomeCards;
import com.ralvimex.model.News;
import com.ralvimex.model.ObjectHeader;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;
import com.ralvimex.ui2.AppUtils;
import com.ralvimex.views.AboutView;
import com.ralvimex.views.MoreNewsFooterView;
import com.ralvimex.views.OfflineView;
import com.ralvimex.views.StockHeaderView2;
import com.ralvimex.views.TitleView;
import com.ralvimex.views.WeeklyFundsView;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment
{

	private ListView listView;
	private ProgressBar loadingBar;
	private LinearLayout offlineView;

	private SwipeRefreshLayout swipeRefresh;

	private NewsAdapter adapter;

	/**
	 * Set in onAttach by casting the host, so the host must be a BaseActivity; onCreateView and
	 * the refresh runnables use it for the action bar.
	 */
	private BaseActivity hostActivity;
	private Context context;

	/**
	 * Holds the card list from the most recent successful card request; it is null until then.
	 */
	public ArrayList<HomeCards> homeCards;
	public StockHeaderView2 headerView;

	private AboutView middleHeaderView;
	private TitleView newsHeader, dailyRankingHeader;
	private WeeklyFundsView fundListView;
	/**
	 * Replaced by the news callback with the list it receives; the click handler on the more-news
	 * footer expands the adapter using that callback's own list.
	 */
	public ArrayList<News> newsList;
	private MoreNewsFooterView allBillionairesButton, moreNewsButton;

	/**
	 * False until the first card request succeeds. After that, each later success calls
	 * resetListViews first, so headers and footers from the last load are removed before new ones
	 * are added.
	 */
	private boolean dataLoaded;

	/**
	 * Counts refresh gestures made while the spinner is showing. Only the delayed runnable resets
	 * it to 0, and only when the fragment is still attached.
	 */
	int refreshCount=0;

	public HomeFragment()
	{
		super();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Kept as the attaching activity; loadHomeData reads a string through it, and
		// onOptionsItemSelected casts it to MainActivity.
		this.context = activity;
		hostActivity = (BaseActivity) getActivity();

		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
		// called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sends a screen-view hit to the app's analytics tracker each time the fragment starts.
		com.google.android.gms.analytics.Tracker mTracker = ((RalviMexApp) getActivity().getApplication()).getTracker(RalviMexApp.TrackerName.APP_TRACKER);
		mTracker.setScreenName("Home Fortuneview 2.0");
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);

		// With no host activity, the layout is returned with no fields bound and no load started.
		if (getActivity() != null)
		{
			swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
			offlineView= (LinearLayout) rootView.findViewById(R.id.offline_view);
			offlineView.setVisibility(View.GONE);
			loadingBar= (ProgressBar) rootView.findViewById(R.id.loading);
			listView = (ListView) rootView.findViewById(R.id.home_fragment_list);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			swipeRefresh.setEnabled(true);

			if(hostActivity.getSupportActionBar()!=null)
			{
				hostActivity.getSupportActionBar().setTitle(getString(R.string.app_name));
				hostActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_icon);
				hostActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				hostActivity.getSupportActionBar().setHomeButtonEnabled(true);
			}

			swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);

			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Trace: the first swipe finds the spinner on, so the count becomes 1 and a
					// reload runs. A second swipe within the 5000 ms window makes it 2, which
					// stops the spinner and returns without loading.
					if(swipeRefresh.isRefreshing())
						refreshCount++;

					if(refreshCount>1) {
						swipeRefresh.setRefreshing(false);
						return;
					}
					else
					{
						// A refresh takes away any no-connection panel; a failure adds a new one.
						offlineView.removeAllViews();
						// A non-null adapter means an earlier card load has succeeded, so its
						// headers and footers are removed here before the reload adds new ones.
						if (adapter != null)
						{
							listView.removeHeaderView(headerView);
							listView.removeHeaderView(middleHeaderView);
							listView.removeFooterView(fundListView);
							listView.removeFooterView(allBillionairesButton);
							listView.removeFooterView(dailyRankingHeader);
							listView.removeHeaderView(newsHeader);
							listView.removeFooterView(moreNewsButton);

							// A count of 0 empties the rows while the new data loads.
							adapter.setCount(0);
							adapter.notifyDataSetChanged();
							// dataLoaded is still true, so the success callback also runs
							// resetListViews before it rebuilds the list.
							loadHomeData();

							//TODO: setRefreshing(false) need be improved, remove 5 secs wait thread
							new Handler().postDelayed(new Runnable() {
								@Override public void run()
								{
									// The spinner stops after a fixed 5000 ms, whether or not the
									// requests have finished.
									swipeRefresh.setRefreshing(false);
									if (getActivity() != null)
									{
										if (hostActivity.getSupportActionBar() != null)
											hostActivity.getSupportActionBar().setTitle(getString(R.string.app_name));

										refreshCount = 0;
									}
								}
							}, 5000);
						}
						else
						{
							// No adapter means no load has succeeded yet. This refresh loads again
							// and ends the spinner after 5000 ms.
							loadHomeData();
							new Handler().postDelayed(new Runnable() {
								@Override public void run()
								{
									swipeRefresh.setRefreshing(false);
									if (getActivity() != null)
									{
										if (hostActivity.getSupportActionBar() != null)
											hostActivity.getSupportActionBar().setTitle(getString(R.string.app_name));

										refreshCount = 0;
									}
								}
							}, 5000);
						}
					}
				}
			});

			// The first load must not run resetListViews, because no views have been added yet.
			dataLoaded=false;
			loadHomeData();
		}

		return rootView;
	}

	/**
	 * Each view is null until a card load creates it, so each removal is guarded.
	 */
	public void removeHeaderViews()
	{
		if (headerView != null)
			listView.removeHeaderView(headerView);
		if (middleHeaderView != null)
			listView.removeHeaderView(middleHeaderView);
		if (newsHeader != null)
			listView.removeHeaderView(newsHeader);
	}

	/**
	 * Removes the three headers and four footers that a full load adds, then empties the adapter
	 * so no stale news rows remain.
	 */
	public void resetListViews()
	{
		this.removeHeaderViews();
		if (fundListView != null)
			listView.removeFooterView(fundListView);
		if (allBillionairesButton != null)
			listView.removeFooterView(allBillionairesButton);
		if (dailyRankingHeader != null)
			listView.removeFooterView(dailyRankingHeader);
		if (moreNewsButton != null)
			listView.removeFooterView(moreNewsButton);

		if (adapter != null)
		{
			adapter.setCount(0);
			adapter.notifyDataSetChanged();
		}
	}

	public void loadHomeData()
	{
		// getActivity() is dereferenced before the request, so this must only run while the
		// fragment is attached.
		ApiRequests.fetchHomeCards(getActivity().getLocalClassName(), new ResultCallback<ArrayList<HomeCards>>()
		{
			@Override public void onSuccess(ArrayList<HomeCards> cards)
			{
				if(dataLoaded)
					resetListViews();

				// The cards are wrapped in an ObjectHeader, which is the form StockHeaderView2
				// takes.
				ObjectHeader obj = new ObjectHeader();
				obj.setHomeCard(cards);
				HomeFragment.this.homeCards = cards;

				dataLoaded=true;

				if (getActivity() != null)
				{
					// The order of the addHeaderView calls sets the order on screen: stock header,
					// then about view, then news title.
					headerView = new StockHeaderView2(HomeFragment.this, getActivity(), obj);
					listView.addHeaderView(headerView);
				}

				if (getActivity() != null)
				{
					middleHeaderView = new AboutView(HomeFragment.this, getActivity(), 3);
					listView.addHeaderView(middleHeaderView);
				}

				newsList = new ArrayList<>();
				if (getActivity() != null)
				{
					newsHeader = new TitleView(HomeFragment.this, getActivity(), context.getString(R.string.billionaire_news));
					listView.addHeaderView(newsHeader);
					// An adapter over an empty list is set at once, so the headers show while news
					// is still loading.
					adapter = new NewsAdapter(getActivity(), R.layout.item_news, newsList, 1);
					listView.setAdapter(adapter);
				}

				// The news and ranking requests run independently, so footers appear in whatever
				// order their callbacks add them.
				ApiRequests.fetchHomeNews(getActivity(), "", new ResultCallback<ArrayList<News>>()
				{
					@Override public void onSuccess(ArrayList<News> newsList)
					{
						HomeFragment.this.newsList = newsList;
						if (getActivity() != null)
						{
							// A fresh adapter replaces the empty one. The count is capped at five:
							// 8 items give 5 rows, and 3 items give 3 rows.
							adapter = new NewsAdapter(getActivity(), R.layout.item_news, newsList, 1);

							if (newsList.size() >= 5)
								adapter.setCount(5);
							else
								adapter.setCount(newsList.size());

							listView.setAdapter(adapter);

							moreNewsButton = new MoreNewsFooterView(HomeFragment.this, getActivity(), getActivity().getString(R.string.more_news).toUpperCase(), 0);
							listView.addFooterView(moreNewsButton);

							moreNewsButton.setOnClickListener(new View.OnClickListener() {
								@Override public void onClick(View view)
								{
									// Expands to the full list; with 8 items the rows go from 5 to
									// 8.
									adapter.setCount(newsList.size());
									adapter.notifyDataSetChanged();
								}
							});
						}
					}

					@Override public void onFailure(Throwable e)
					{
						Log.e("ERROR_MSG", "ERROR Get Home News");
					}
				});

				ApiRequests.fetchWeeklyRanking(getActivity(), new ResultCallback<ArrayList<Fund>>() {

					@Override
					public void onSuccess(ArrayList<Fund> fundsList) {

						if (getActivity() != null) {

							dailyRankingHeader = new TitleView(HomeFragment.this, getActivity(), getActivity().getString(R.string.daily_ranking));
							listView.addFooterView(dailyRankingHeader);
							fundListView = new WeeklyFundsView(HomeFragment.this, getActivity(), fundsList);
							listView.addFooterView(fundListView);
							allBillionairesButton = new MoreNewsFooterView(HomeFragment.this, getActivity(), getActivity().getString(R.string.all_billionaires).toUpperCase(), 1);
							listView.addFooterView(allBillionairesButton);
						}
						// Sets the adapter again after the footers are added. It uses whichever
						// adapter the field holds at that moment, which is the empty one if news
						// has not arrived yet.
						listView.setAdapter(adapter);
						// Once the cards are in, only the ranking request hides the loading bar,
						// on success or failure; the news callback never touches it.
						loadingBar.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable e) {
						loadingBar.setVisibility(View.GONE);
						Log.d("ERROR_MSG","Weekly Home");
					}
				});
			}

			@Override public void onFailure(Throwable e)
			{

				// Any failure shows the offline view in place of the loading bar.
				if (e != null)
				{
					loadingBar.setVisibility(View.GONE);
					offlineView.setVisibility(View.VISIBLE);
					// The panel is added only when attached. Its button removes the panel, shows
					// the loading bar again and repeats the whole load.
					if (getActivity() != null) {
						final OfflineView offline = new OfflineView(HomeFragment.this, getActivity());
						offlineView.addView(offline);
						offline.offlineButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								offlineView.removeView(offline);
								offline.setVisibility(View.GONE);
								loadingBar.setVisibility(View.VISIBLE);
								loadHomeData();
							}
						});
					}
				}
			}
		}, true);
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_general, menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		boolean flag = false;

		if (id == R.id.menu_search)
		{
			getActivity().startActivity(new Intent(getActivity(), SearchViewActivity.class));
			flag = true;
		}
		else if (id == R.id.menu_my_portfolio)
		{
			// Without a signed-in session, a regional package opens SocialNetworkActivity and any
			// other package opens SignActivity. Both start on the host with request code 50, so
			// the result goes to the activity.
			if (AppUtils.isRegionalPackage(getActivity()) && !UserSession.signedIn)
			{
				Intent intent = new Intent(getActivity(), SocialNetworkActivity.class);
				getActivity().startActivityForResult(intent, 50);
			}
			else if(!AppUtils.isRegionalPackage(getActivity()) && !UserSession.signedIn)
			{
				Intent intent = new Intent(getActivity(), SignActivity.class);
				getActivity().startActivityForResult(intent, 50);
			}
			else
			{
				//Portfolio list
				FragmentManager fm = ((MainActivity) context).getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// Replaces main_content and adds the transaction to the back stack, so Back
				// returns to the home screen.
				ft.replace(R.id.main_content, new PortfolioListFragment());
				ft.addToBackStack("ok");
				ft.commit();
			}
			// Even after handling the item, the method returns the superclass result rather than
			// true.
			flag = super.onOptionsItemSelected(item);
		}
		else
			flag = super.onOptionsItemSelected(item);

		return flag;
	}
}
