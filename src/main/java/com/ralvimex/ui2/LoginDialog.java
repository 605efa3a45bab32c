/*
 * Shows the dialog_trial_expire layout as a full-size dialog with three actions: opening the
 * account link, opening the learn-more link, and starting account validation through
 * ValidateDialog. Window gravity, size and vertical offset are set in the constructor, before
 * showing, while the buttons are wired in onCreate once the layout exists. show is overridden so
 * the dialog never appears in builds that AppUtils reports as China or Japan builds.
 */
package com.ralvimex.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ralvimex.R;

public class LoginDialog extends AlertDialog {



    public Context context;

    /**
     * The flag is passed straight to setCancelable; when false, the back key does not dismiss the
     * dialog.
     */
    private boolean cancelable;
    public LoginDialog(Context context, boolean cancelable) {
        super(context);
        this.context = context;
        this.cancelable = cancelable;
        setCancelable(this.cancelable);
        Window window = getWindow();
        window.setGravity(Gravity.NO_GRAVITY);
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();

        // y is in pixels, so the window is offset by 40 pixels whatever the screen density.
        wmlp.y = 40;   // y position
        getWindow().setAttributes(wmlp);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_trial_expire);
        Button button_open = (Button) findViewById(R.id.btn_open);
        button_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(context.getString(R.string.link_open_account));
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                context.startActivity(intent);

            }
        });

        Button button_learn = (Button) findViewById(R.id.btn_learn);
        button_learn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = getContext().getString(R.string.learn_more_link);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // When no installed activity handles the URL, nothing starts and the tap has no
                // visible effect.
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }

            }
        });


        Button button_validate = (Button) findViewById(R.id.btn_validate);
        button_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true makes ValidateDialog try the deep link into an installed app before
                // any fallback.
                ValidateDialog vd = new ValidateDialog(true);
                vd.show(context);

            }
        });


    }

    @Override
    public void show() {
        // In those two builds the call does nothing, so onCreate never runs and no buttons are
        // wired.
        if (!AppUtils.isChinaBuild(context) && !AppUtils.isJapanBuild(context))
            super.show();
    }

}
