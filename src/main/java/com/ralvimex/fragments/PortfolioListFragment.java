/*
 * Lists the signed-in user's portfolios. onCreateView binds the views, shows the loading bar and
 * hides the header. Then onResume calls refreshPortfolios each time the fragment resumes, so
 * coming back from AddPortfolioActivity reloads the list. refreshPortfolios acts only when
 * UserSession.signedIn is set: it sends a screen hit, fetches portfolios with the session
 * credentials, and sets a PortfolioAdapter that is given this fragment. When no one is signed in,
 * it only logs an error.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.activities.AddPortfolioActivity;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.adapters.PortfolioAdapter;
import com.ralvimex.R;
import com.ralvimex.model.Portfolio;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;

import java.util.ArrayList;

public class PortfolioListFragment extends BaseFragment {


	private View rootView;
	private ListView portfolioList;
	private PortfolioAdapter portfolioAdapter;
	private Context context;
	private ProgressBar loadingBar;
	private ArrayList<String> portfolioNames;
	private FloatingActionButton addButton;
	private RelativeLayout headerLayout;
	private LinearLayout portfolioContainer;
	private BaseActivity hostActivity;
	/**
	 * Static, so it is shared by every instance. It is set to 1 when the add button opens
	 * AddPortfolioActivity.
	 */
	public static int portfolioAction = 0;
	private TextView portfolioNameView;
	private Typeface robotoRegular, robotoLight;

	/**
	 * Static, and replaced with a new untitled Dialog on each onCreateView; this class creates it
	 * but does not show it.
	 */
	private static Dialog loadingDialog;

	public PortfolioListFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		hostActivity = (BaseActivity) getActivity();
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		loadingDialog= new Dialog(context);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootView = inflater.inflate(R.layout.fragment_listportfolios, container, false);
		// Both fonts are loaded from the assets folder, but only robotoRegular is applied here, to
		// the portfolio name view.
		robotoRegular = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular.ttf");

		robotoLight = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Light.ttf");

		if(hostActivity.getSupportActionBar()!=null) {
			hostActivity.getSupportActionBar().setTitle(getString(R.string.my_portfolio));
			hostActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			hostActivity.getSupportActionBar().setHomeButtonEnabled(true);
		}

		loadingBar= (ProgressBar) rootView.findViewById(R.id.loadingPort);
		loadingBar.setVisibility(View.VISIBLE);

		addButton=(FloatingActionButton) rootView.findViewById(R.id.floatbuttom);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// refreshPortfolios makes the button visible only for a signed-in user, so a click
				// starts the add screen only in that state.
				if (addButton.getVisibility() == View.VISIBLE) {
					MainActivity mainActivity = (MainActivity) getActivity();
					Intent addPortfolio = new Intent(context, AddPortfolioActivity.class);
					startActivity(addPortfolio);
					portfolioAction = 1;
				}
			}
		});
		portfolioList = (ListView) rootView.findViewById(R.id.portfolios_fragment_list);
		portfolioNameView = (TextView) rootView.findViewById(R.id.portfolio_name_name);
		headerLayout= (RelativeLayout) rootView.findViewById(R.id.header_portfolio_list);
		portfolioContainer= (LinearLayout) rootView.findViewById(R.id.portfolio_container);
		portfolioNameView.setTypeface(robotoRegular);
		// The header starts hidden, and each signed-in refresh hides it again.
		headerLayout.setVisibility(View.GONE);
		portfolioNames= new ArrayList<String>();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is notified before the refresh, which then replaces it once new data
		// arrives.
		if(portfolioAdapter != null) {
			portfolioAdapter.notifyDataSetChanged();
		}
		refreshPortfolios();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}


	public void refreshPortfolios()
	{

		// If no one is signed in, the loading bar shown by onCreateView stays visible and no
		// request is made.
		if(UserSession.signedIn) {
			headerLayout.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			
			com.google.android.gms.analytics.Tracker mTracker = ((RalviMexApp) getActivity().getApplication()).getTracker(RalviMexApp.TrackerName.APP_TRACKER);
			mTracker.setScreenName("Portfolio List with Account Fortuneview 2.0");
			mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

			SharedPreferences sharedpreferences = context.getSharedPreferences("User_Question", Context.MODE_PRIVATE);
			String question = sharedpreferences.getString("question", "");

			portfolioContainer.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			// The request uses the credentials stored in UserSession.
			ApiRequests.fetchPortfolios(getActivity(), UserSession.username, UserSession.password, new ResultCallback<ArrayList<Portfolio>>() {
			@Override
			public void onSuccess(ArrayList<Portfolio> portfolios) {
				if(getActivity()!=null) {
					// Each success builds a new adapter over the returned list and passes 0 and
					// this fragment to it.
					portfolioAdapter= new PortfolioAdapter(getActivity(), R.layout.item_portfolio_list, portfolios,0, PortfolioListFragment.this);
					portfolioList.setAdapter(portfolioAdapter);
					loadingBar.setVisibility(View.GONE);
				}

			}
			@Override
			public void onFailure(Throwable e) {
				// On failure the loading bar is hidden and any earlier adapter stays in place.
				loadingBar.setVisibility(View.GONE);
			}
		});
		}
		else 
			Log.e("ERROR", getClass().getName() + ": Should not be here (User is not log in) ");
	}

}
