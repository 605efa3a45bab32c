/*
 * Builds the alerts screen from two independent requests that onStart starts through loadAlerts.
 * The Firebase topic subscriptions for this device's instance token fill the general list with
 * five toggle rows. Only when UserSession.signedIn is true, the user's price alerts fill the
 * personal list. Each topic row is an AlertItem whose index ties it to one Firebase topic, and
 * updateSubscription subscribes or unsubscribes that topic when the row's state changes. The
 * AlertItem array is built on the first load, successful or fallback, and reused afterwards.
 * Pending requests are cancelled in onStop.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.model.FirebaseTopics;
import com.ralvimex.model.PriceAlert;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.RequestManager;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;
import com.ralvimex.views.AddAlertView;
import com.ralvimex.views.AlertItemView;
import com.ralvimex.views.GeneralAlertsMenuItemView;

import java.util.ArrayList;

public class AlertsFragment extends BaseFragment {

	private Context context;
	private View rootView;
	private LinearLayout mineContainer;
	private LinearLayout generalContainer;
	private BaseActivity activity;
	private ProgressBar progressBar;
	/**
	 * Created once by addAlertItems and kept for the life of this fragment instance; array
	 * position i holds the row whose AlertItem.index is i, from 0 to 4.
	 */
	private AlertItem[] alertItems;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		// The host must be a BaseActivity, since the cast throws ClassCastException otherwise;
		// onCreateView needs it for the support action bar.
		this.activity = (BaseActivity) getActivity();
		// Turns on the options-menu callbacks, onCreateOptionsMenu and onOptionsItemSelected, for
		// this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_alerts, container,
				false);

		Typeface robotoBold = Typeface.createFromAsset(
				context.getAssets(), "fonts/Roboto-Bold.ttf");
		Typeface robotoLight = Typeface.createFromAsset(
				this.context.getAssets(), "fonts/Roboto-Light.ttf");
		// mineContainer receives the price-alert views and generalContainer the topic rows; both
		// are filled later by the loadAlerts callbacks, not here.
		this.mineContainer = (LinearLayout) this.rootView
				.findViewById(R.id.frag_alerts_mine_placeHolder);
		this.generalContainer = (LinearLayout) this.rootView
				.findViewById(R.id.frag_alerts_general_placeHolder);
		this.progressBar = (ProgressBar) this.rootView
				.findViewById(R.id.loading);
		TextView topText = (TextView) this.rootView
				.findViewById(R.id.alert_text_top);
		TextView downText = (TextView) this.rootView
				.findViewById(R.id.alert_text_down);
		topText.setTypeface(robotoBold);
		downText.setTypeface(robotoBold);

        if (activity.getSupportActionBar() != null){
            activity.getSupportActionBar().setTitle(
                    getString(R.string.alerts));
            activity.getSupportActionBar()
                    .setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar()
                    .setHomeButtonEnabled(true);
        }

		return this.rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		com.google.android.gms.analytics.Tracker tracker = ((RalviMexApp) getActivity().getApplication()).getTracker(RalviMexApp.TrackerName.APP_TRACKER);

		tracker.setScreenName("Alerts ralviMex 2.0");
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		// Clearing first keeps a repeated start from stacking a second set of topic rows under the
		// old ones. The progress bar is then the only child until a topic callback appends the
		// rows after it.
		this.generalContainer.removeAllViews();
		this.generalContainer.addView(progressBar);
		if (this.progressBar != null) {
			this.progressBar.setVisibility(View.VISIBLE);
		}
		this.loadAlerts();
	}

	/**
	 * Expects subs to hold at least five flags ordered like the AlertItem indices: recent
	 * transactions, daily gainer, daily loser, weekly performance, news. The flags are read only
	 * while alertItems is null. Later calls reuse the existing items and their current enabled
	 * state, so a repeat load shows what the user last toggled rather than what the server
	 * returned.
	 */
	private void addAlertItems(boolean[] subs) {
		if (alertItems == null) {
			alertItems = new AlertItem[] {
				new AlertItem(getResources().getString(R.string.recent_trx),
						getResources().getString(R.string.alerts_billionaire_buys_or_sells), 0,subs[0]),
				new AlertItem(getResources().getString(R.string.daily_gainer),
						getResources().getString(R.string.stock_gain_most_day), 1,subs[1]),
				new AlertItem(getResources().getString(R.string.daily_loser),
						getResources().getString(R.string.stock_loses_most_a_day), 2,subs[2]),
				new AlertItem(getResources().getString(R.string.weekly_performance),
						getResources().getString(R.string.billionaires_beat_sp_week), 3,subs[3]),
				new AlertItem(getResources().getString(R.string.billionaire_news),
						getResources().getString(R.string.breaking_news_billionaire), 4,subs[4]),
			};
		}						
		// Each row is given the total and its own position, e.g. 5 and 0 for the first row and 5
		// and 4 for the last.
		int length = alertItems.length;
		for (int i = 0; i < length; i++) {
			generalContainer.addView(new GeneralAlertsMenuItemView(context, alertItems[i], length, i));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the requests ApiRequests still has pending for the host activity, the
		// counterpart of the load started in onStart.
		ApiRequests.cancelPendingRequests(getActivity());
	}

	/**
	 * The two requests run independently. The topic rows and the price alerts can arrive in either
	 * order, and a failure in one does not change how the other is handled.
	 */
	public void loadAlerts() {
        ApiRequests.loadFirebaseTopics(getActivity(), FirebaseInstanceId.getInstance().getToken(),
                getActivity().getString(R.string.firebase_apikey), new ResultCallback<FirebaseTopics>() {
                    @Override
                    public void onSuccess(FirebaseTopics result) {
                        // The order must match the AlertItem indices used by addAlertItems and
                        // updateSubscription: position 0 is RecentTransactionsAlert and position 4
                        // is NewsAlert.
                        boolean subscriptions[] = new boolean[] {
                                result.isRecentTransactionAlert(),
                                result.isDailyGainerAlert(),
                                result.isDailyLoserAlert(),
                                result.isWeeklyPerformanceAlert(),
                                result.isNewsAlert()
                        };

                        addAlertItems(subscriptions);

                        // The bar stays in generalContainer above the new rows and is only hidden
                        // here.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error){
                        // Subscribe to the default topics
                        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("RecentTransactionsAlert");
                        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("WeeklyPerformanceAlert");
                        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("NewsAlert");
                        com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic("DailyGainerAlert");
                        com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic("DailyLoserAlert");
                        // These flags must stay in step with the calls above: true for the three
                        // topics passed to subscribeToTopic(), false for the two passed to unsubscribeFromTopic().
                        boolean subscriptions[] = new boolean[] {true, false, false, true, true};

                        addAlertItems(subscriptions);

                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });

        // Price alerts need the stored username and password, so guests see only the topic rows
        // and mineContainer is left as the layout built it.
        if (UserSession.signedIn) {
            ApiRequests.fetchPriceAlerts(getActivity(), UserSession.username, UserSession.password, new ResultCallback<ArrayList<PriceAlert>>() {
                @Override
                public void onSuccess(ArrayList<PriceAlert> result) {
                    // Clearing first makes a repeated load replace the views rather than append to
                    // them.
                    mineContainer.removeAllViews();

                    // The add-alert view comes first and is told how many alerts exist; with an
                    // empty list it is the only child. With three alerts, the rows that follow get
                    // length 3 and positions 0, 1 and 2.
                    mineContainer.addView(new AddAlertView(context, result.size()));

                    int i = 0;
                    int  length = result.size();
                    for (PriceAlert alert : result) {
                        mineContainer.addView(new AlertItemView(AlertsFragment.this, context, alert, length, i));
                        i++;
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // The first listener retries and the second gives up and empties
                    // mineContainer. Both reset RequestManager.INSTANCE.dialogShown once the user
                    // has chosen.
                    ApiRequests.handleRequestError(getActivity(), error, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry runs the whole load again, topics as well as price alerts, so
                            // the topic rows are cleared first, as onStart does.
                            generalContainer.removeAllViews();
                            generalContainer.addView(progressBar);
                            loadAlerts();
                            RequestManager.INSTANCE.dialogShown = false;
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mineContainer.removeAllViews();
                            RequestManager.INSTANCE.dialogShown = false;
                        }
                    });
                }
            });
        }
	}

	/**
	 * Adds no items of its own to the menu.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	/**
	 * Non-static inner class, so each instance is tied to the enclosing fragment. It holds one
	 * topic row's texts, its position in the topic order and whether this device is taken to be
	 * subscribed.
	 */
	public class AlertItem {
		public String title;
		public String description;
		public boolean enabled;
		public int index;

		public AlertItem(String title, String description, int index, boolean enabled) {
			this.title = title;
			this.description = description;
			this.index = index;
			this.enabled = enabled;
		}

        /**
         * Calls Firebase only when the requested state differs from enabled, then records the new
         * state. For example, index 1 with enabled false and subscribe true subscribes
         * DailyGainerAlert and sets enabled to true; a second call with true does nothing. An
         * index outside 0 to 4 makes no Firebase call but still updates enabled.
         */
        public void updateSubscription(boolean subscribe) {
            if (subscribe && !this.enabled) {
                if (this.index == 0) {
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("RecentTransactionsAlert");
                } else if (this.index == 1) {
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("DailyGainerAlert");
                } else if (this.index == 2) {
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("DailyLoserAlert");
                } else if (this.index == 3) {
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("WeeklyPerformanceAlert");
                } else if (this.index == 4) {
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("NewsAlert");
                }
            } else if (!subscribe && this.enabled) {
                if (this.index == 0) {
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic("RecentTransactionsAlert");
                } else if (this.index == 1) {
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic("DailyGainerAlert");
                } else if (this.index == 2) {
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic("DailyLoserAlert");
                } else if (this.index == 3) {
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic("WeeklyPerformanceAlert");
                } else if (this.index == 4) {
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic("NewsAlert");
                }
            }

            this.enabled = subscribe;
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
