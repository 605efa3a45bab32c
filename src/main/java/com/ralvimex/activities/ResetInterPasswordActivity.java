/*
 * In-app password-reset form with a toolbar and back arrow. executeSend validates the typed email
 * and asks the server to send a reset mail. Each outcome (success, request failure or an invalid
 * address) shows a toast and closes the screen.
 */
package com.ralvimex.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui2.AppUtils;

public class ResetInterPasswordActivity extends AppCompatActivity {

    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_inter_password);

        // On Lollipop and later, the status bar is recoloured after translucency is cleared and
        // bar backgrounds are enabled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.reset_password_label));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

    }

    public void executeSend(View view) {
        EditText email = (EditText)findViewById(R.id.mail_edit_text);
        // Only an address that passes AppUtils.isValidEmail is sent; otherwise no request is made.
        if(AppUtils.isValidEmail(email.getText().toString())) {

            // The class name goes in as the first argument of resetPassword, and the callback
            // decides which toast is shown.
            ApiRequests.resetPassword(getClass().getName(),email.getText().toString() ,new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // The toasts use the application context, so they keep showing after finish()
                    // closes this activity.
                    Toast.makeText(getApplicationContext(), R.string.sent_mail , Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(getApplicationContext(), R.string.error_reset , Toast.LENGTH_LONG).show();
                    finish();
                }
            });

        }else
        {
            // An invalid address also closes the screen, so the user has to reopen it to try
            // again.
            Toast.makeText(this, R.string.invalid_mail, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Home pops back when more than one back-stack entry exists and otherwise
                // finishes.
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
