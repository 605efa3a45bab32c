/*
 * Shows one of seven stock strategy lists chosen by the launching intent. onCreate reads a
 * serialized ObjectStategieSimple under "object" and an int "type" from the extras, and passes
 * both to StockDayAdapter. The type, from 0 to 6, picks which list's size becomes the adapter's
 * row count and which string, upper-cased, becomes the toolbar title. A type outside that range
 * sets neither. Up closes the screen.
 */
package com.ralvimex.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.ralvimex.adapters.StockDayAdapter;
import com.ralvimex.model.ObjectStategieSimple;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;

public class MoreStrategiesAtivity extends BaseActivity{

    public Toolbar toolbar;
    private ListView strategyList;
    private ObjectStategieSimple strategies;
    private StockDayAdapter adapter;
    private int strategyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategie);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        strategyList = (ListView) findViewById(R.id.strategie__list);

        // The caller must put both extras on the intent; they are read without a null check.
        Bundle bundleObject = getIntent().getExtras();
        strategies = (ObjectStategieSimple) bundleObject.getSerializable("object");
        strategyType = bundleObject.getInt("type");

        // The adapter receives the whole object together with the type, and the row count is set
        // separately below. For example, type 1 with 12 daily losers gives 12 rows under the
        // upper-cased daily_losers title.
        adapter = new StockDayAdapter(getApplicationContext(), strategies, strategyType);

        // At most one of these seven checks matches a given type.
        if (strategyType == 0){
            adapter.setCount(strategies.getDailyGainers().size());
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(getString(R.string.daily_gainers).toUpperCase());
        }
        if (strategyType == 1){
            adapter.setCount(strategies.getDailyLosers().size());
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(getString(R.string.daily_losers).toUpperCase());
        }
        if (strategyType == 2){
            adapter.setCount(strategies.getTopOpportunities().size());
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(getString(R.string.top_opportunities).toUpperCase());
        }
        if (strategyType == 3){
            adapter.setCount(strategies.getTopHoldings().size());
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(getString(R.string.top_hold).toUpperCase());
        }
        if (strategyType == 4){
            adapter.setCount(strategies.getRecentBuys().size());
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(getString(R.string.recent_buy).toUpperCase());
        }
        if (strategyType == 5){
            adapter.setCount(strategies.getRecentSells().size());
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(getString(R.string.recent_sell).toUpperCase());

        }
        if (strategyType == 6){
            adapter.setCount(strategies.getStrategyltbs().size());
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(getString(R.string.long_term_bull).toUpperCase());

        }

        // Attached after the count is set, so the list uses the count of the selected group from
        // the first layout.
        strategyList.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_alone, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()){
            // Up finishes this screen; any other item goes to the base class.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
