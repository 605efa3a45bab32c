/*
 * Shows a form for creating a price alert on one security and submits it to the server. The host
 * must call populateSecurity after onCreateView. That call records the security id and adds two
 * list headers. One shows the price label. The other holds the ticker, price input, above/below
 * radios and repeat toggle. The save menu item reads those inputs into a PriceAlert and sends it
 * with the static UserSession credentials. On success it shows a toast and finishes the host
 * activity.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.adapters.NewsAdapter;
import com.ralvimex.model.News;
import com.ralvimex.model.PriceAlert;
import com.ralvimex.model.Security;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.views.PriceAlertView;
import com.ralvimex.views.WatchlistHeaderView;

import java.util.ArrayList;

public class AddAlertFragment extends Fragment {

    /**
     * Set in onAttach and used later for toasts and to finish the activity from the request
     * callback.
     */
    private Context context;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private PriceAlertView tickerHeader;
    private NewsAdapter adapter;
    private WatchlistHeaderView priceHeader;
    /**
     * Set only by populateSecurity, so a save before that call sends the int default 0.
     */
    private int securityId;


    public AddAlertFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // Without this, onCreateOptionsMenu is never called and the save item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The cast assumes the application class is RalviMexApp.
        com.google.android.gms.analytics.Tracker t = ((RalviMexApp) getActivity().getApplication()).getTracker(
                RalviMexApp.TrackerName.APP_TRACKER);
        // Report this screen to analytics.
        t.setScreenName("Add Alert ralviMex 2.0");
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_add_alert, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        listView = (ListView) v.findViewById(R.id.home_fragment_list);
        // The screen has nothing to refresh, so the pull gesture is turned off.
        swipeRefreshLayout.setEnabled(false);

        return v;
    }

    /**
     * Requires onCreateView to have run, since listView is used here. The adapter starts with an
     * empty list, so the list shows only the two headers. The headers are added before setAdapter
     * because older platform versions reject headers added afterwards.
     */
    public void populateSecurity(Security security) {

        securityId = security.getId();
        ArrayList<News> featureList = new ArrayList<News>();

        adapter = new NewsAdapter(getActivity(), R.layout.item_news, featureList, 0);

        priceHeader = new WatchlistHeaderView(this, getActivity());
        priceHeader.gainValue.setText(getContext().getString(R.string.price2));
        tickerHeader = new PriceAlertView(getActivity(), security.getTicker());

        listView.addHeaderView(priceHeader);
        listView.addHeaderView(tickerHeader);

        listView.setAdapter(adapter);

        // The spinner from the layout stays up until the form is built here.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_portfolio, menu);
        MenuItem item = menu.findItem(R.id.menu_edit_portfolio_save);
        item.setEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_edit_portfolio_save) {
            // The spinner is shown and the item disabled to block repeat submits while the request
            // runs. Every path below turns both back.
            progressBar.setVisibility(View.VISIBLE);
            item.setEnabled(false);
            String priceStr = tickerHeader.priceInput.getText().toString();
            boolean isAbove = tickerHeader.aboveRadio.isChecked();
            boolean isBelow = tickerHeader.belowRadio.isChecked();

            boolean repeats = tickerHeader.repeatToggle.isChecked();
            float price = 0;
            // A value such as "12.5" parses to 12.5f. An empty or non-numeric field throws, and
            // the method then shows a toast and returns false without sending anything.
            if (priceStr != null) {
                try {
                    price = Float.valueOf(priceStr);
                } catch (NumberFormatException e) {
                    item.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, getResources().getString(R.string.price_a_number), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            PriceAlert alert = new PriceAlert();
            alert.setPrice(price);
            alert.setRepeat(repeats);
            // The direction travels as one flag: true when the above radio is checked, false
            // otherwise.
            alert.setGo_above(isAbove);
            alert.setSecurity_id(securityId);

            // With no stored credentials no request is made, and the user is asked to log in.
            if (UserSession.username != null && UserSession.password != null) {
                ApiRequests.createPriceAlert(getActivity(), UserSession.username, UserSession.password, alert, new ResultCallback<PriceAlert>() {
                    @Override
                    public void onSuccess(PriceAlert alert) {
                        item.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        // The kept context still serves after the user has left the screen.
                        Toast.makeText(context, context.getResources().getString(R.string.price_alert_created), Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();

                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failed request only restores the UI, with no message.
                        item.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                item.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                String msg = getString(R.string.please_login);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
            // Returning true marks the save event as handled.
            return true;
        }

        // Other menu items get the default handling.
        return super.onOptionsItemSelected(item);
    }

}
