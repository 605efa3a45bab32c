/*
 * Shows a full-screen layout with a promo-code field, an account field, two buttons and an
 * underlined disclaimer. Tapping the disclaimer opens a dialog, and pressing its Ok button closes
 * the whole activity.
 */
package com.ralvimex.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvimex.R;

public class NoMoreTrialActivity extends AppCompatActivity {

    private Button codeButton;
    private Button cimbButton;
    private EditText promoCodeInput;
    private TextView disclaimerText;
    private EditText cimbAccountInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content has been set. FLAG_FULLSCREEN also hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.cimb_no_more_trial_layout);

        codeButton = (Button)findViewById(R.id.code_button);
        cimbButton = (Button)findViewById(R.id.cimb_button);
        promoCodeInput = (EditText) findViewById(R.id.prom_code_edit_text);
        disclaimerText = (TextView) findViewById(R.id.textView11);
        cimbAccountInput = (EditText) findViewById(R.id.cimb_account_edit_text);


        String disclaimer = new String(getResources().getString(R.string.cimb_disclaimer_promo_layout));
        SpannableString ss = new SpannableString(disclaimer);
        UnderlineSpan us = new UnderlineSpan();
        // The span runs from 0 to the text's length, so the whole disclaimer is underlined.
        ss.setSpan(us,0,disclaimer.length(),0);
        disclaimerText.setText(ss);

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String promoCodeInput_S = promoCodeInput.getText().toString();
                String cimbAccountInput_S = cimbAccountInput.getText().toString();
            }
        });
        cimbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        disclaimerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ok calls finish on the activity, not only on the dialog, so confirming the
                // disclaimer also leaves this screen.
                new AlertDialog.Builder(NoMoreTrialActivity.this)
                        .setTitle(R.string.disclaimer_tit) // title
                        .setMessage(R.string.disclaimer_cimb_text) // message
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface alert, int yes)
                            {
                                finish();
                            }
                        }).show();
            }
        });

    }
}
