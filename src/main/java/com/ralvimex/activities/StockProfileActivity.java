/*
 * Hosts a StockProfileFragment and tells it which security to load, based on the launching
 * intent's extras. A positive "id" extra selects a lookup by stock id. Otherwise the "ticker" and
 * "stock_exchange" extras go to the fragment's Yahoo lookup. The toolbar's home button either pops
 * the fragment back stack or closes the screen.
 */
package com.ralvimex.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.ralvimex.fragments.StockProfileFragment;
import com.ralvimex.R;
import com.ralvimex.ui.LoginBlockActivity;

public class StockProfileActivity extends LoginBlockActivity {
    /**
     * Set when the intent carries a positive "id"; tickerLookup is set when the ticker path is
     * taken instead.
     */
    private boolean idLookup;
    private boolean tickerLookup;
    private int stockId;
    private String ticker;
    private String stockExchange;
    public void setTickerLookup(boolean lookup) { this.tickerLookup = lookup; }
    public void setTicker(String ticker) { this.ticker = ticker; }
    private boolean loaded;
    public void setLoaded(boolean loaded) { this.loaded = loaded; }
    /**
     * Both pending values are reset to empty strings in onCreate and on every onStart.
     */
    private String pendingTicker;
    private String pendingExchange;

    StockProfileFragment profileFragment;

    public Toolbar toolbar;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_profile);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }


        pendingTicker = "";
        pendingExchange = "";

        Bundle extras = getIntent().getExtras();

        // Bundle.getInt returns 0 for a missing "id", which falls through to the ticker path. A
        // null extras bundle throws inside the try and is treated the same way.
        try {
            stockId = extras.getInt("id");
            if (stockId > 0) {
                idLookup = true;
                tickerLookup = false;
                ticker = "";
            } else {
                idLookup = false;
            }
        }
        catch (RuntimeException ex) {
            idLookup = false;
        }

        // Missing ticker or exchange extras leave those fields null rather than throwing.
        if (!idLookup) {
            try {
                ticker = extras.getString("ticker");
                stockExchange = extras.getString("stock_exchange");
                tickerLookup = true;
            }
            catch (RuntimeException ex) {
                tickerLookup = false;
            }
        }

        handler  = new Handler();
        // The fragment is looked up by its layout id after setContentView, so it can be told what
        // to load right away.
        profileFragment = (StockProfileFragment)getSupportFragmentManager().findFragmentById(R.id.stock_profile_fragment);

        if (idLookup)
            profileFragment.loadSecurity(String.valueOf(stockId));
        else
            profileFragment.loadYahooSecurity(ticker, stockExchange);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With more than one back stack entry, home acts like back and pops a fragment;
                // with one or none it closes the activity.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1)
                    onBackPressed();
                else
                    finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.pendingTicker = "";
        this.pendingExchange = "";
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
