/*
 * Hosts the portfolio search list layout; the code here only sets up the status bar colour and a
 * toolbar with a back arrow, and handles the home button.
 */
package com.ralvimex.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;

public class PortfolioSearchListActivity extends BaseActivity  {

    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_portfolio_search_list);
        // On Lollipop and later, the translucent flag is cleared and system bar backgrounds are
        // enabled so that setStatusBarColor applies.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The null check skips the title and back-arrow setup when there is no support action bar.
        if(getSupportActionBar() != null) {

            getSupportActionBar().setTitle(getString(R.string.title_activity_portfolio_search_list));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Home pops back when more than one fragment back-stack entry exists and otherwise
                // finishes; either way super still receives the item.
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
