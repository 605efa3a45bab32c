/*
 * Asks the user to name a new portfolio and creates it on the server. One second after each
 * resume, a naming hint tooltip appears below the input, but only if UserSession says it has not
 * been shown yet. The save menu item calls createPortfolio. It rejects an empty name and refreshes
 * the UserSession credentials from the local database. It then sends the request. On success it
 * logs an analytics event and opens EditPortfolioActivity with the returned portfolio, then
 * finishes this activity. The created flag stops a second request after a success.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.activities.EditPortfolioActivity;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.Portfolio;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.views.ToolTip;

public class AddPortfolioFragment extends Fragment {

    private Context context;
    private EditText portfolioIdInput;
    private TextView errorTitleView;
    private String portfolioId;
    /**
     * Reset to false in onCreateView and set true only on a successful create. createPortfolio
     * does nothing while it is true.
     */
    private boolean created;
    Activity activity;
    LinearLayout rootLayout;
    protected ToolTip toolTip;
    /**
     * Kept from onCreateOptionsMenu so the success callback can hide the save item. That callback
     * relies on the menu having been created first.
     */
    private Menu menu;
    private com.google.android.gms.analytics.Tracker tracker;

    public AddPortfolioFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity;
        setHasOptionsMenu(true);
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_add_portfolios, container, false);
        portfolioIdInput = (EditText) v.findViewById(R.id.new_portfolio_id);
        errorTitleView = (TextView) v.findViewById(R.id.error_title);
        errorTitleView.setVisibility(View.GONE);
        created = false;
        portfolioIdInput.setEnabled(true);

        rootLayout = (LinearLayout)v.findViewById(R.id.ll1);


        portfolioIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing into the field hides the error label that showError made visible.
                if(s != null && !s.equals("")){
                    errorTitleView.setVisibility(View.GONE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onResume() {
        super.onResume();

        // The handler posts to the main thread. The one-second delay lets layout finish, so
        // getLocationOnScreen returns the field's real position.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
           public void run() {
               // The fragment may have been detached during the delay. In that case the hint is
               // skipped.
               if(getActivity() != null){

                   // Show the naming hint once, just below the input field
                   if(!UserSession.hasShowedNewPortMsg(context)){
                       int x = 0;
                       int y = 0;

                       int[] location = new int[2];
                       portfolioIdInput.getLocationOnScreen(location);

                       x = location[0];
                       // The tip is placed 80 pixels below the field's top edge. For example, a
                       // field at screen y 300 gives a tip at y 380.
                       y = location[1]+80;

                       toolTip = new ToolTip(context, getString(R.string.name_your_port) , R.layout.tool_tip_layout, 0, x, y);
                       toolTip.show(rootLayout);
                       // Stored through UserSession with the context, so later resumes do not show
                       // the hint again.
                       UserSession.setHasShowedNewPortMsg(context, true);
                   }


               }
           }
        }, 1000);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_portfolio, menu);
        this.menu = menu;
    }

    public void createPortfolio(){
        if(!created) {
            String id = readPortfolioId();
            // An empty name shows the error label instead of sending a request.
            if (id != null && !id.equals("")) {
                // The credentials are reloaded from the local database before every request. When
                // no user is stored, the session fields are cleared. The request is still sent
                // with null credentials.
                DatabaseHelper helper = new DatabaseHelper(RalviMexApp.getAppContext(), 1);
                String[] details = helper.getUser();
                if (details[0] == null) {
                    UserSession.signedIn = false;
                    UserSession.username = null;
                    UserSession.password = null;

                } else {
                    UserSession.signedIn = true;
                    UserSession.username = details[0];
                    UserSession.password = details[1];
                }
                ApiRequests.createPortfolio(getActivity(), UserSession.username, UserSession.password, portfolioIdInput.getText().toString(), new ResultCallback<Portfolio>() {
                    @Override
                    public void onSuccess(Portfolio portfolio) {
                        // The activity may be gone by the time the response arrives. In that case
                        // nothing happens.
                        if (getActivity() != null) {

                            //track portfolio creation
                            tracker = ((RalviMexApp) getActivity().getApplication()).getTracker(
                                    RalviMexApp.TrackerName.APP_TRACKER);
                            tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                                    .setCategory("Portfolio")
                                    .setAction("Create")
                                    .build());


                            Intent intent = new Intent(getActivity(), EditPortfolioActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("portfolio", portfolio);
                            intent.putExtras(bundle);
                            // Setting the flag, disabling the input and hiding save all prevent a
                            // second create. Finishing below keeps the back button from returning
                            // to this form.
                            created = true;
                            portfolioIdInput.setEnabled(false);
                            menu.findItem(R.id.menu_edit_portfolio_save).setVisible(false);
                            getActivity().startActivity(intent);
                            getActivity().finish();

                        }

                    }

                    // Failures are ignored. The flag stays false and the field stays enabled, so
                    // the user can press save again.
                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
            } else {
                showError();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit_portfolio_save) {
            createPortfolio();
        }
        // Falls through to the default handling even after handling save.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches the field's text in portfolioId as well as returning it. The result is never null
     * because toString is used.
     */
    public String readPortfolioId() {
        this.portfolioId = this.portfolioIdInput.getText().toString();
        return this.portfolioId;

    }

    public void showError() {
        this.errorTitleView.setText(R.string.error_title);
        this.errorTitleView.setVisibility(View.VISIBLE);

    }
}
