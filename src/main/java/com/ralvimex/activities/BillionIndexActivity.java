/*
 * Hosts the index screen: it inflates a layout containing a BillionIndexFragment, colours the
 * status bar on API 21+, and sets up a toolbar with a back icon and the index title. The up arrow
 * pops one back stack entry when more than one exists and otherwise finishes.
 */
package com.ralvimex.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.ralvimex.ui.BaseActivity;
import com.ralvimex.fragments.BillionIndexFragment;
import com.ralvimex.R;

public class BillionIndexActivity extends BaseActivity {
    /**
     * Public reference to the fragment declared in the layout; it is valid only after onCreate has
     * inflated the layout.
     */
    public BillionIndexFragment indexFragment;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billion_index);
        // The status bar colour API requires Lollipop, and translucent status is cleared so the
        // solid colour shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.ibln_ralvimex_index));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        indexFragment = (BillionIndexFragment) getSupportFragmentManager().findFragmentById(R.id.ibln_fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With two or more back stack entries, up acts like back; with one or none, it
                // closes the activity. super's result is returned either way.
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
