/*
 * Hosts SearchFragment and hands it the Portfolio from the launching intent, if there is one.
 * alertMode holds the is_alert extra.
 */
package com.ralvimex.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.ralvimex.fragments.SearchFragment;
import com.ralvimex.model.Portfolio;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;

public class SearchViewActivity extends BaseActivity {

    SearchFragment searchFragment;
    public Portfolio portfolio;
    public boolean alertMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getBooleanExtra falls back to false when is_alert is missing.
        alertMode = getIntent().getBooleanExtra("is_alert", false);

        setContentView(R.layout.activity_search);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // portfolio stays null when there are no extras or no portfolio extra, and that null
            // is passed to the fragment as is.
            portfolio = (Portfolio)bundle.getSerializable("portfolio");
        }

        // This must follow setContentView, because findFragmentById finds search_fragment only
        // after the layout declaring it is inflated.
        searchFragment = (SearchFragment)getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        searchFragment.setPortfolio(portfolio);

    }

}
