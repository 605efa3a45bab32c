/*
 * Asks the user to update the app, either optionally or as a forced update chosen at construction.
 * The forced mode hides the remind-later text and blocks cancelling. In both modes, the download
 * button opens the store page and finishes the hosting activity.
 */
package com.ralvimex.ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralvimex.R;

public class UpgradeVersionDialog extends Dialog implements View.OnClickListener {

    /**
     * Set only by the constructor, and read by both onCreate and onClick.
     */
    private boolean forceUpdate = false;
    public Context context;

    public UpgradeVersionDialog(Context context, boolean forceUpdate) {
        super(context);
        this.context = context;
        this.forceUpdate = forceUpdate;

        this.setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_version);

        Button downloadButton = (Button) findViewById(R.id.btn_download);
        TextView remindText = (TextView)findViewById(R.id.txt_remind);
        TextView versionAvailableText = (TextView) findViewById(R.id.txt_version_available);

        if(forceUpdate){
            versionAvailableText.setText(R.string.force_text);
            remindText.setVisibility(View.GONE);
            // Overrides the cancelable flag from the constructor, because onCreate runs later, at
            // the first show.
            this.setCancelable(false);
        } else {
            versionAvailableText.setText(R.string.version_available);
            remindText.setVisibility(View.VISIBLE);
            this.setCancelable(true);
        }


        downloadButton.setOnClickListener(this);
        remindText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_download){
            // The market scheme opens the store page for this package. context must be an instance
            // of AppCompatActivity, or the cast throws ClassCastException.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            ((android.support.v7.app.AppCompatActivity) context).finish();
        }

        // In forced mode the dialog is never dismissed here. The remind text, which is visible
        // only when the update is not forced, just closes it.
        if(!forceUpdate){
            dismiss();
        }
    }
}
