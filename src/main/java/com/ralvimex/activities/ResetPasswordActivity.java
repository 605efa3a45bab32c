/*
 * Full-screen password-reset form with no title bar; executeSend follows the same flow as in
 * ResetInterPasswordActivity and closes the screen with a toast on every outcome.
 */
package com.ralvimex.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui2.AppUtils;

public class ResetPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_reset_password);
    }

    public void executeSend(View view) {
        EditText email = (EditText)findViewById(R.id.mail_edit_text);
        // A request is sent only for a valid address; success and failure each show a toast
        // through the application context and then finish.
        if(AppUtils.isValidEmail(email.getText().toString())) {

            ApiRequests.resetPassword(getClass().getName(),email.getText().toString() ,new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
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
            // Invalid input also finishes the activity after its toast.
            Toast.makeText(this, R.string.invalid_mail, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
