/*
 * Hosts BillionIndexFragment under a toolbar titled with the index name and a back arrow, and
 * colors the status bar on Lollipop and later. The home button pops fragments while more than one
 * back-stack entry exists, and otherwise closes the screen.
 */
package com.ralvimex.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.ralvimex.fragments.BillionIndexFragment;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;

public class IndexViewActivity extends BaseActivity {

    BillionIndexFragment billionFragment;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billion);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.ibln_ralvimex_index));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The fragment is taken from the fragment manager by its layout id after setContentView,
        // and the reference is kept in billionFragment.
        billionFragment = (BillionIndexFragment) getSupportFragmentManager().findFragmentById(R.id.billion_fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                // With more than one back-stack entry, home acts like back and pops one. With one
                // entry or none it finishes the activity.
                if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    onBackPressed();
                } else {
                    finish();
                }
                break;
        }

        // After handling home, every item is still passed to the superclass, and that return value
        // is used.
        return super.onOptionsItemSelected(item);
    }
}
