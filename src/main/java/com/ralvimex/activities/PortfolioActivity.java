/*
 * Shows one portfolio in MyPortfolioFragment and lets the user open it for editing. onCreate sets
 * up the status bar and toolbar and takes portfolioId from a serialized Portfolio extra or, when
 * that is absent, from an int extra. onResume then fetches that portfolio with the session
 * credentials on every resume and hands the result to the fragment. The edit button gets its click
 * listener only after a successful fetch, so tapping it before data arrives does nothing.
 */
package com.ralvimex.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralvimex.UserSession;
import com.ralvimex.adapters.WatchlistAdapter;
import com.ralvimex.fragments.MyPortfolioFragment;
import com.ralvimex.model.Portfolio;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui.LoginBlockActivity;

public class PortfolioActivity extends LoginBlockActivity {

    private Integer portfolioId;
    MyPortfolioFragment portfolioFragment;

    public Toolbar toolbar;

    private FloatingActionButton editButton;

    public Portfolio portfolio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_portfolio);

        // On Lollipop and later, clearing the translucent flag and adding
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets setStatusBarColor take effect.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {

            getSupportActionBar().setTitle(getString(R.string.app_name));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A full Portfolio extra takes priority, and its id is the one used for the fetch.
            portfolio = (Portfolio)bundle.getSerializable("portfolio");

            if (portfolio != null)
            {
                portfolioId = portfolio.getId();
            }
            else
            {
                // Bundle.getInt returns 0 when the key is absent.
                portfolioId = bundle.getInt(WatchlistAdapter.PORTFOLIO_ID_EXTRA);
            }

            if(portfolioId == null)
                Log.e("ERROR_MSG", "Cannot find portfolio");
        }

        portfolioFragment = (MyPortfolioFragment)getSupportFragmentManager().findFragmentById(R.id.myportfolio_fragment);

        editButton = (FloatingActionButton)findViewById(R.id.floatbuttom);

    }

    @Override
    public void onResume() {
        super.onResume();
        if ((UserSession.username != null) && (UserSession.password != null)) {
            // Fetching in onResume rather than onCreate reloads the portfolio each time the user
            // comes back, for example from EditPortfolioActivity.
            ApiRequests.fetchPortfolio(this, UserSession.username, UserSession.password, portfolioId, new ResultCallback<Portfolio>() {
                @Override
                public void onSuccess(final Portfolio p) {

                    // The listener captures the freshly fetched portfolio p rather than the
                    // portfolio field from the extras, so the editor opens with the fetched data.
                    editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), EditPortfolioActivity.class);
                            intent.putExtra("portfolio", p);
                            startActivity(intent);
                        }
                    });
                    portfolioFragment.showPortfolio(p);
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(PortfolioActivity.this, getString(R.string.invest_error_connection), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Without both a username and a password no request is made, and the fragment keeps
            // whatever it already shows.
            Toast.makeText(this, getString(R.string.please_login), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Home pops back when the fragment back stack holds more than one entry and
                // otherwise closes the activity; super still receives the item afterwards.
                if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    onBackPressed();
                }
                else
                {
                    this.finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
