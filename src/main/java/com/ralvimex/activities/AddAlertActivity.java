/*
 * Hosts the price-alert screen: onCreate inflates a layout that holds an AddAlertFragment, styles
 * the status bar and toolbar, and then hands that fragment the Security passed in the launching
 * intent. The up arrow either pops the fragment back stack or closes the activity.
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
import com.ralvimex.fragments.AddAlertFragment;
import com.ralvimex.model.Security;
import com.ralvimex.R;

public class AddAlertActivity extends BaseActivity {
    /**
     * Fragment declared in the layout and looked up by id after setContentView; it is only
     * non-null from that point on.
     */
    private AddAlertFragment alertFragment;
    public Toolbar toolbar;
    private Security security;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alert);
        // The launching intent must carry extras, because they are read unconditionally further
        // down.
        final Bundle extras = getIntent().getExtras();

        // Status bar colouring exists only on API 21 and up. Translucency is cleared and system
        // bar backgrounds are enabled so that the colour is actually drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.price_alert));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Expects a Serializable under the "security" key. A missing entry yields null, which is
        // passed straight to the fragment.
        security = (Security) extras.getSerializable("security");
        alertFragment = (AddAlertFragment) getSupportFragmentManager().findFragmentById(R.id.add_alert_fragment);
        alertFragment.populateSecurity(security);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // More than one back stack entry means a screen can be popped; otherwise up leaves
                // the activity. super still runs afterwards and its result is returned.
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
