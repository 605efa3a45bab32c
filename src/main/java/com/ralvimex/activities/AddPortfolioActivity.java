/*
 * Hosts the new-portfolio screen: it inflates a layout with an AddPortfolioFragment, styles the
 * status bar and toolbar, and wires the floating action button to the fragment's createPortfolio.
 * The up arrow pops the fragment back stack when it holds more than one entry and finishes the
 * activity otherwise.
 */
package com.ralvimex.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralvimex.ui.BaseActivity;
import com.ralvimex.fragments.AddPortfolioFragment;
import com.ralvimex.R;

public class AddPortfolioActivity extends BaseActivity {
    /**
     * Public reference to the fragment declared in the layout; it is set only after setContentView
     * in onCreate.
     */
    public AddPortfolioFragment portfolioFragment;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_portfolio);
        // On API 21+ the status bar is painted with the dark primary colour, and translucent
        // status is cleared first so the colour shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_new_portfolio));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Must run after setContentView, since the fragment comes from the inflated layout; the
        // click listener below reads this field when tapped.
        portfolioFragment = (AddPortfolioFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_title_portfolio);
        FloatingActionButton  fab = (FloatingActionButton) findViewById(R.id.fab);
        // The button does no work itself; creating the portfolio is left entirely to the fragment.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                portfolioFragment.createPortfolio();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Pops the back stack when more than one entry exists and closes otherwise; super
                // is still called and its result returned.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    onBackPressed();
                } else {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
