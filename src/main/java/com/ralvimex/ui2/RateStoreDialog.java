/*
 * Asks whether the user will rate the app in the store, and on Yes opens its store listing; any
 * other button only closes the dialog.
 */
package com.ralvimex.ui2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralvimex.net.ApiRequests;
import com.ralvimex.R;

public class RateStoreDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    protected float rate;


    public RateStoreDialog(Context context, float rate) {
        super(context);
        this.context = context;
        this.rate = rate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_confirm_rate_dialog);
        setCancelable(true);

        ((Button)findViewById(R.id.btn_yes)).setOnClickListener(this);
        ((Button)findViewById(R.id.btn_no)).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_yes) {

            
            
            
            // Try to directly open the app in Google Play using the market URL scheme.
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ApiRequests.marketUrlPrefix + context.getPackageName()));
            // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it in a task separate from this app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | 
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // When no app handles the market scheme, ActivityNotFoundException is caught and the
            // listing is opened as a web page instead, without the extra flags.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // Use a regular http URL to open the Play Store listing.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + 
                              context.getPackageName())));
            }

            // The dialog closes after the intent is sent, whichever route was taken.
            dismiss();

        } else {
           dismiss();
        }
    }
}
