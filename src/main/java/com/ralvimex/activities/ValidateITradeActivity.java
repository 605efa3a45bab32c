/*
 * Full-screen prompt that offers two buttons, validate or trial, which act only when AppUtils
 * reports a regional package. It also closes when the END_LOGIN_CIMB broadcast arrives, and it
 * listens for that broadcast only while started.
 */
package com.ralvimex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ralvimex.UserSession;
import com.ralvimex.R;
import com.ralvimex.ui2.AppUtils;
import com.ralvimex.ui2.ValidateDialog;

public class ValidateITradeActivity extends AppCompatActivity {
    Context context;
    EndLoginReceiver endLoginReceiver;
    IntentFilter receiverFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cimb_validate);
        context = this;

        Button validateButton = (Button)this.findViewById(R.id.validate_button);
        Button trialButton = (Button)this.findViewById(R.id.trial_button);

        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows ValidateDialog, then finishes this screen after a 1000 ms delay.
                if (AppUtils.isRegionalPackage(context)) {
                    new ValidateDialog().show(context);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, 1000);

                }
            }
        });

        trialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isRegionalPackage(context)) {
                    // Stores answer code 3 in UserSession before closing.
                    UserSession.setAnsweredCimbClient(ValidateITradeActivity.this, 3);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the two must stay paired; the
        // broadcast can finish the activity only between them.
        receiverFilter = new IntentFilter("com.ralvimex.android.END_LOGIN_CIMB");
        endLoginReceiver = new EndLoginReceiver();
        this.registerReceiver(endLoginReceiver, receiverFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(endLoginReceiver);
    }

    private class EndLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.ralvimex.android.END_LOGIN_CIMB")) {

               finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and the ones below it in the task, so back does not
        // return to the previous screen.
        finishAffinity();
    }

}
