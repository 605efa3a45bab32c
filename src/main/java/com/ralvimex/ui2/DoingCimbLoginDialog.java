/*
 * Blocking dialog that cannot be cancelled by back or an outside touch. Its open button clears the
 * session's broker-login flag, and then the dialog dismisses itself.
 */
package com.ralvimex.ui2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ralvimex.UserSession;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;

public class DoingCimbLoginDialog extends Dialog implements View.OnClickListener {

    public BaseActivity hostActivity;
    public Button openButton;

    public DoingCimbLoginDialog(BaseActivity activity) {
        super(activity);
        hostActivity = activity;
        setCancelable(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.doing_cimb_login);
        openButton = (Button)findViewById(R.id.btn_open);
        openButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a click whose id is btn_open clears the flag, while dismiss runs for every click
        // routed here.
        if(v.getId() == R.id.btn_open){
            UserSession.setDoingBrokerLogin(false);
        }

        dismiss();
    }
}
