package com.ralvimex.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvimex.RalviMexApp;
import com.ralvimex.adapters.DisclaimerPagerAdapter;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;
import com.ralvimex.views.SlidingTabLayout;

/**
 * Two-tab disclaimer screen. The tab titles come from titles and the pages come from
 * DisclaimerPagerAdapter.
 */
public class DisclaimersFragment extends BaseFragment {

	ViewPager pager;
	DisclaimerPagerAdapter adapter;
	SlidingTabLayout tabLayout;
	private Context context;
	private BaseActivity activity;
	/**
	 * Must equal the number of entries in titles, currently two.
	 */
	int pageCount = 2;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_disclaimers, container, false);
       
        CharSequence titles[] = {getResources().getString(R.string.disclaimer_ib), getResources().getString(R.string.disclaimer_cimb)};

        // activity is set in onAttach, which runs before onCreateView.
        if (activity.getSupportActionBar() != null){
            activity.getSupportActionBar().setTitle(
                    getString(R.string.disclaimer));
            activity.getSupportActionBar()
           .setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar()
            .setHomeButtonEnabled(true);
        }
         
        // Initiate the adapter and instantiate in ViewPager
        adapter =  new DisclaimerPagerAdapter(getChildFragmentManager(),titles,pageCount);

        // Assigning ViewPager View and setting the adapter
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // Assiging the Sliding Tab Layout View
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabs);
        tabLayout.setDistributeEvenly(true);

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            // Every tab uses the same indicator color, whatever its position.
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }
        }); 

        // Setting the ViewPager For the SlidingTabsLayout
        tabLayout.setViewPager(pager);
        return view;
    }
    
    @Override
	public void onStart() {
		super.onStart();
		com.google.android.gms.analytics.Tracker tracker = ((RalviMexApp) getActivity().getApplication()).getTracker(RalviMexApp.TrackerName.APP_TRACKER);
		tracker.setScreenName("Disclaimer ralviMex 2.0");
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity); 

		this.context = activity;
		// The host must be a BaseActivity; onCreateView uses it for the action bar.
		this.activity = (BaseActivity) getActivity();
		setHasOptionsMenu(true);
	}

}
