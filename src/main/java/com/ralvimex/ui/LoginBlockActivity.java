/*
 * Overlays a blocking panel (rl1 and llayout2) on the main_content layout, depending on the status
 * from UserSession.getAppStatus. refresh maps status 3, 2 and 1 to an unblocked screen, the first
 * two also with a one-time dialog and a stored flag, and any other status to a blocked screen.
 * Because unblockScreen overrides the hook in BaseActivity, a successful session check there also
 * removes the block. The layout must contain rl1 and llayout2; main_content is optional.
 */
package com.ralvimex.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralvimex.UserSession;
import com.ralvimex.ui2.ValidateDialog;
import com.ralvimex.ui2.TrialExpireDialog;
import com.ralvimex.ui2.CimbLoginDialog;
import com.ralvimex.R;

public class LoginBlockActivity extends BaseActivity {

    @Override
    public void unblockScreen(){
        final RelativeLayout rlayout1 = (RelativeLayout) findViewById(R.id.rl1);// Dialogo
        final RelativeLayout content = (RelativeLayout) findViewById(R.id.main_content);
        final RelativeLayout rlayout2 = (RelativeLayout) findViewById(R.id.llayout2);

        rlayout1.setVisibility(View.GONE);
        rlayout2.setVisibility(View.GONE);
        // refresh unblocks a screen without main content too
        if (content != null) {
            content.setEnabled(true);
            content.bringToFront();
        }
        Log.d("DEBUG_MSG_3", "Not block");

    }

    /**
     * Needs main_content, because it disables that view without a null check; refresh calls this
     * method only after finding main_content.
     */
    public void blockScreen(){
        Log.d("DEBUG_MSG_3", "Show block");
        final RelativeLayout rlayout1 = (RelativeLayout) findViewById(R.id.rl1);// Dialogo
        final RelativeLayout rlayout2 = (RelativeLayout) findViewById(R.id.llayout2);
        final RelativeLayout content = (RelativeLayout) findViewById(R.id.main_content);

        content.setEnabled(false);

        rlayout1.bringToFront();
        rlayout1.setVisibility(View.VISIBLE);
        rlayout2.setVisibility(View.VISIBLE);

        // The gray, semi-transparent background keeps the blocked content visible behind the
        // panel.
        rlayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.colorGrayTransparent));

        Button btn_open = (Button) findViewById(R.id.btn_open);
        btn_open.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = Uri.parse(getString(R.string.link_open_account));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        Button btn_learn = (Button) findViewById(R.id.btn_learn);
        btn_learn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String appPackageName = getString(R.string.learn_more_link);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appPackageName));
                // Opens the learn-more link only if some app can handle the view intent, so the
                // tap does nothing otherwise.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        final LoginBlockActivity activity = this;
        Button btn_validate = (Button) findViewById(R.id.btn_validate);
        btn_validate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shows ValidateDialog, built with the flag true, on top of this activity.
                new ValidateDialog(true).show(activity);
            }
        });

        // Swallows clicks so the content underneath stays blocked
        rlayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });



    }

    @Override
    public void refresh(){
        // Status 3 also records that the new trial was shown and opens CimbLoginDialog. Status 2
        // records that free days were advised and opens TrialExpireDialog.
        int status = UserSession.getAppStatus();
        if (status == 3) {
            unblockScreen();
            UserSession.setHasShowedNewTrial(this, true);
            new CimbLoginDialog(this).show();
        } else if (status == 2) {
            unblockScreen();
            UserSession.setHasAdvisedFreeDays(this, true);
            new TrialExpireDialog(this).show();
        } else if (status == 1) {
            unblockScreen();
        } else {
            RelativeLayout content = (RelativeLayout) findViewById(R.id.main_content);
            // Screens without main_content are never blocked, whatever the status.
            if (content == null) {
                unblockScreen();
            } else {
                final RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.main_content);
                final RelativeLayout rlayout2 = (RelativeLayout) findViewById(R.id.llayout2);
                final RelativeLayout rlayout1 = (RelativeLayout) findViewById(R.id.rl1);
                blockScreen();
            }
        }
    }
}
