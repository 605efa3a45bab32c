/*
 * Shows the full news list, reusing the home layout's swipe container, list and loading bar.
 * loadNews requests news and, on success, builds a NewsAdapter whose count is the whole list, then
 * hides the loading bar. A failed request changes nothing, so the loading bar stays visible.
 * Pull-to-refresh empties the current adapter, reloads and stops the spinner after a fixed 5000
 * ms.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralvimex.RalviMexApp;
import com.ralvimex.adapters.NewsAdapter;
import com.ralvimex.R;
import com.ralvimex.model.News;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;

import java.util.ArrayList;

public class NewsFragment extends BaseFragment {

	private BaseActivity hostActivity;
	private Context context;

	private SwipeRefreshLayout swipeRefresh;
	private ListView listView;
	private ProgressBar loadingBar;
	private NewsAdapter newsAdapter;

	public NewsFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		hostActivity = (BaseActivity) getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		com.google.android.gms.analytics.Tracker mTracker = ((RalviMexApp) getActivity().getApplication()).getTracker(RalviMexApp.TrackerName.APP_TRACKER);
		mTracker.setScreenName("News Fortuneview 2.0");
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		// hostActivity comes from onAttach, which runs before onCreateView.
		if(hostActivity.getSupportActionBar()!=null) {
			hostActivity.getSupportActionBar().setTitle(getString(R.string.news));
			hostActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			hostActivity.getSupportActionBar().setHomeButtonEnabled(true);
		}
		swipeRefresh= (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
		loadingBar= (ProgressBar) rootView.findViewById(R.id.loading);
		listView= (ListView) rootView.findViewById(R.id.home_fragment_list);
		swipeRefresh.setEnabled(true);

		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// the adapter only exists once a load has succeeded
				if (newsAdapter != null) {
					newsAdapter.setCount(0);
					newsAdapter.notifyDataSetChanged();
				}
				// When the reload succeeds, a new adapter replaces the emptied one. Until then the
				// list shows no rows.
				loadNews();
				//TODO: setRefreshing(false) need be improved, remove 5 secs wait thread
				new Handler().postDelayed(new Runnable() {@Override public void run(){swipeRefresh.setRefreshing(false);}}, 5000);
			}
		});

		loadNews();
		return rootView;
	}


	public void loadNews()
	{
		ApiRequests.fetchNews(getActivity(), "", new ResultCallback<ArrayList<News>>() {
			@Override
			public void onSuccess(ArrayList<News> newsList) {
				if(getActivity()!=null) {
					newsAdapter= new NewsAdapter(getActivity(), R.layout.item_news, newsList, 1);
					// Shows every item with no cap: a list of 12 gives 12 rows.
					newsAdapter.setCount(newsList.size());
					listView.setAdapter(newsAdapter);
					loadingBar.setVisibility(View.GONE);
				}
			}

			// Failures are ignored, so the list stays as it was.
			@Override public void onFailure(Throwable e){}
		}, 2);
	}

}
