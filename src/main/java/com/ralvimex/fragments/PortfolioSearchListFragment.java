/*
 * Lists the signed-in user's portfolios fetched from the server and, when one is tapped, saves it
 * as a watchlist in the local database and closes the host activity. Each resume reads the stored
 * credentials into the static UserSession fields and fetches portfolios with them. The fetch
 * callback builds the adapter and the click listener. A tap hands the row's id and name to
 * addWatchlist, whose WatchlistTask writes to the database on a worker thread and finishes the
 * activity afterwards on the main thread. The fetch and the save share the one progress bar, which
 * is shown while either runs.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.adapters.PortfolioSearchAdapter;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.Portfolio;
import com.ralvimex.model.Watchlist;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;

import java.util.ArrayList;

public class PortfolioSearchListFragment extends Fragment {

    /**
     * Static, so one value is shared by every instance of this fragment and lives on past any one
     * of them.
     */
    public static int selectedPosition = 0;
    /**
     * Shown while portfolios load and while a watchlist is saved. It is hidden on a non-empty
     * result, on failure and after the save.
     */
    public ProgressBar progressBar;
    private Context context;
    private BaseActivity activity;
    private ListView listView;
    private Typeface robotoRegular, robotoLight;
    private PortfolioSearchAdapter adapter;
    private View rootView;

    private RelativeLayout headerLayout;
    private LinearLayout container;

    /**
     * Static, so each onCreateView replaces the single dialog shared by all instances.
     */
    private static Dialog progressDialog;


    private TextView portfolioNameView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // Both fields end up holding the host activity. The cast throws ClassCastException if the
        // host is not a BaseActivity.
        this.activity = (BaseActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        rootView = inflater.inflate(R.layout.fragment_portfolio_search_list, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.loading);
        // The progress bar and the header start hidden. loadPortfolios shows the progress bar once
        // it runs from onResume.
        progressBar.setVisibility(View.GONE);

        robotoRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        robotoLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");

        listView = (ListView) rootView.findViewById(R.id.portfolios_fragment_list);
        portfolioNameView = (TextView) rootView.findViewById(R.id.portfolio_name_name);

        headerLayout = (RelativeLayout) rootView.findViewById(R.id.header_portfolio_list);

        this.container = (LinearLayout) rootView.findViewById(R.id.portfolio_container);

        portfolioNameView.setTypeface(robotoRegular);

        headerLayout.setVisibility(View.GONE);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen fetches and rebuilds the list again.
        loadPortfolios();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void loadPortfolios() {
        DatabaseHelper db = new DatabaseHelper(RalviMexApp.getAppContext(), 1);
        // getUser's array is read as username at index 0 and password at index 1. A null username
        // means no stored user.
        String[] userData = db.getUser();

        // Mirrors the stored row into the static UserSession fields. WatchlistTask repeats this,
        // so the session follows the database each time either runs.
        if (userData[0] == null) {
            UserSession.signedIn = false;
            UserSession.username = null;
            UserSession.password = null;
        } else {
            UserSession.signedIn = true;
            UserSession.username = userData[0];
            UserSession.password = userData[1];
        }

        if (UserSession.signedIn) {
            progressBar.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);


            com.google.android.gms.analytics.Tracker t = ((RalviMexApp) getActivity().getApplication()).getTracker(
                    RalviMexApp.TrackerName.APP_TRACKER);
            t.setScreenName("Portfolio List with Account ralviMex 2.0");
            t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

            SharedPreferences sharedPref = context.getSharedPreferences("User_Question", Context.MODE_PRIVATE);
            String question = sharedPref.getString("question", "");

            container.setVisibility(View.GONE);
            // The credentials come straight from the database row rather than from UserSession.
            // The callback can arrive after the fragment has been detached, which is why
            // getActivity is checked before any view is touched.
            ApiRequests.fetchPortfolios(getActivity(), userData[0], userData[1], new ResultCallback<ArrayList<Portfolio>>() {
                @Override
                public void onSuccess(ArrayList<Portfolio> data) {
                    if (getActivity() != null) {
                        // With an empty list a toast is shown and the host activity is closed. The
                        // progress bar is left as is because the activity is ending.
                        if (data.size() == 0) {
                            Toast.makeText(RalviMexApp.getAppContext(), R.string.no_portfolios,
                                    Toast.LENGTH_SHORT).show();

                            getActivity().finish();

                        } else {
                            progressBar.setVisibility(View.GONE);

                            // A new adapter is made on each successful fetch. The click listener
                            // reads rows through the adapter field, so it uses whichever adapter
                            // was set last.
                            adapter = new PortfolioSearchAdapter(getActivity(), R.layout.search_item_portfolio_list, data, 0, PortfolioSearchListFragment.this);
                            listView.setAdapter(adapter);

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Passes the portfolio's id and name, not the list index.
                                    addWatchlist(adapter.getItem(i).getId(), adapter.getItem(i).getName());

                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Throwable err) {
                    // A failure only hides the progress bar. No message is shown, and the list
                    // keeps any adapter it already had.
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {

            // With no stored user nothing is fetched and the progress bar stays hidden; the only
            // effect is this log entry.
            Log.e("ERROR", getClass().getName() + ": Can not be here if user is log out ");

        }
    }

    /**
     * Saves the clicked row's portfolio as a watchlist entry.
     */
    public void addWatchlist(int portfolioId, String name) {
        WatchlistTask task = new WatchlistTask(portfolioId, name);
        task.execute();
    }

    /**
     * Carries the portfolio's id and name into a watchlist. onPreExecute and onPostExecute run on
     * the main thread and touch views, while doInBackground only uses the database.
     */
    private class WatchlistTask extends AsyncTask<Void, Void, Void> {
        private int watchlistId;
        private String watchlistName;

        public WatchlistTask(int watchlistId, String name) {
            this.watchlistId = watchlistId;
            this.watchlistName = name;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... nada) {

            DatabaseHelper db = new DatabaseHelper(RalviMexApp.getAppContext(), 3);
            // The user is read again, and UserSession is refreshed from this worker thread, so the
            // static fields are written off the main thread.
            String[] userData = db.getUser();

            if (userData[0] == null) {
                UserSession.signedIn = false;
                UserSession.username = null;
                UserSession.password = null;
            } else {
                UserSession.signedIn = true;
                UserSession.username = userData[0];
                UserSession.password = userData[1];
            }

            // The portfolio id becomes the watchlist id. The type is 3 for every entry added here.
            Watchlist wl = new Watchlist();
            wl.setId(watchlistId);
            wl.setName(watchlistName);
            wl.setType(3);

            db.addWatchlist(wl);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Skipped if the fragment has been detached by the time the save ends. The database
            // write has already happened either way.
            if (getActivity() != null) {
                progressBar.setVisibility(View.GONE);
                getActivity().finish();
            }
        }
    }

}
