/*
 * Shows recent transactions through the RecentTransactionFragment declared in activity_recent,
 * under a toolbar with a back arrow. OnBoardingActivity opens it when launched with a
 * recent_transaction extra.
 */
package com.ralvimex.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.ralvimex.fragments.RecentTransactionFragment;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;

public class RecentViewActivity extends BaseActivity {

    public Toolbar toolbar;

    /**
     * Looked up under the id billion_fragment; the cast requires that layout entry to be a
     * RecentTransactionFragment, or a ClassCastException follows.
     */
    RecentTransactionFragment transactionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recent);

        // Status bar colouring only takes effect on Lollipop and later, after translucency is
        // cleared and bar backgrounds are enabled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.recent_transaction));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The lookup has to follow setContentView, because the fragment exists only once the
        // layout is inflated.
        transactionFragment = (RecentTransactionFragment) getSupportFragmentManager().findFragmentById(R.id.billion_fragment);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Home pops back when more than one back-stack entry exists and otherwise closes
                // the screen.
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
