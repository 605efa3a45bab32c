package com.ralvimex.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.ralvimex.R;
import com.ralvimex.ui.LoginBlockActivity;
import com.ralvimex.fragments.BillionaireProfileFragment;

/**
 * Shows one billionaire's profile in the layout's fragment. The profile id comes from the "id"
 * intent extra.
 */
public class BillionaireProfileActivity extends LoginBlockActivity {
    public Toolbar toolbar;
    private BillionaireProfileFragment profileFragment;
    private int fundId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billionaire_profile);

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

        // The intent must carry extras. If the "id" key is absent, getInt returns 0 and "0" is
        // passed to the fragment.
        Bundle intentData = getIntent().getExtras();
        fundId = intentData.getInt("id");
        profileFragment = (BillionaireProfileFragment) getSupportFragmentManager().findFragmentById(R.id.billionaire_profile_fragment);
        profileFragment.loadFund(String.valueOf(fundId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                if (this.getSupportFragmentManager().getBackStackEntryCount() > 1)
                    this.onBackPressed();
                else
                    this.finish();
                break;
        }
        // super is still called for every item, Up included.
        return super.onOptionsItemSelected(item);
    }

}
