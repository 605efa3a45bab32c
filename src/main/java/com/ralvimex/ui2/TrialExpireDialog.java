/*
 * Full-window dialog telling the user that a trial is almost over. When its content is first
 * created, it tracks an analytics event and wires three buttons. One opens the account link, one
 * shows a ValidateDialog, and one opens the learn-more link if some app can handle it. A click on
 * any of them dismisses the dialog.
 */
package com.ralvimex.ui2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ralvimex.RalviMexApp;
import com.ralvimex.model.Event;
import com.ralvimex.R;

import java.util.HashMap;

public class TrialExpireDialog extends android.support.v7.app.AlertDialog implements View.OnClickListener {

    protected Context context = null;

    public TrialExpireDialog(Context context) {
        super(context);
        this.context = context;
        this.setCancelable(true);

        Window window = this.getWindow();
        window.setGravity(Gravity.NO_GRAVITY);
        // The window size is set in the constructor, before onCreate inflates the layout, so the
        // dialog fills the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Sets the window's y value to 40 pixels in its attributes.
        params.y = 40;

        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_trial_expire_remember);

        // Dialog.onCreate runs once per instance, on the first show, so showing the same dialog
        // again logs no second event.
        new Event(
                RalviMexApp.getAppContext(),
                1,
                "App",
                "Trial is almost over",
                "",
                "trial_is almost_over",
                new HashMap<>(),
                1.0).track();

        Button openButton = (Button) findViewById(R.id.btn_open);
        openButton.setOnClickListener(this);

        Button learnButton = (Button) findViewById(R.id.btn_learn);
        learnButton.setOnClickListener(this);

        Button eventsButton = (Button) findViewById(R.id.btn_validate);
        eventsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_open) {
            Uri uri = Uri.parse(getContext().getString(R.string.link_open_account));
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(sendIntent);
        } else if (v.getId() == R.id.btn_validate) {
            new ValidateDialog(true).show(context);
        } else if (v.getId() == R.id.btn_learn) {
            String url = getContext().getString(R.string.learn_more_link);
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // resolveActivity returns null when no app handles the URL. In that case nothing is
            // started, but the dialog still closes.
            if (i.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(i);
            }
        }

        dismiss();
    }
}
