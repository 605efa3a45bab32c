package com.ralvimex.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralvimex.UserSession;
import com.ralvimex.R;
import com.ralvimex.model.Event;
import com.ralvimex.ui2.ValidateDialog;

import java.util.HashMap;

/**
 * Full-screen question asking whether the user is a CIMB client. The answer is stored as 1 for yes
 * or 2 for no and tracked as an event.
 */
public class CimbClientActivity extends AppCompatActivity {
    public static int resultRequestCode = 10;
    // Seed of the verification code ValidateDialog builds when none is stored yet
    public static String randomSeed = com.ralvimex.ui2.AppUtils.randomAlphanumeric(16);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cimb_client);
    }

    public void executeCimbClient(View view){
        UserSession.setAnsweredCimbClient(this, 1);
        Event event = new Event(this, 1, "Cimb Account", "Are you CIMB Client", "YES", "are_you_cimb_client_YES", new HashMap<>(), 1.0);
        event.track();
        new ValidateDialog(true).show(this);
        finish();
    }

    public void executeNoCimbClient(View view){
        UserSession.setAnsweredCimbClient(this, 2);
        Event event = new Event(this, 1, "Cimb Account", "Are you CIMB Client", "NO", "are_you_cimb_client_NO", new HashMap<>(), 1.0);
        event.track();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole task rather than returning, so the question cannot be skipped by
        // going back.
        this.finishAffinity();
    }
}
