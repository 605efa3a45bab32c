/*
 * Inflates the sign-in form, applies the regular font and black hint colors, and publishes its
 * inputs and buttons through static fields. Other code reads the typed email and password and
 * attaches its own listeners through those fields. The sign-in button is wired here to start
 * ResetInterPasswordActivity.
 */
package com.ralvimex.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.activities.ResetInterPasswordActivity;
import com.ralvimex.R;

public class SignInView extends LinearLayout {

    public SignInView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.sing_in_view, this);

        // The regular face goes on both inputs, both buttons and the text below the form.
        Typeface typeRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        emailText = (EditText) root.findViewById(R.id.email_text);
        passwordText = (EditText) root.findViewById(R.id.password_text);
        signUpButtonLayout = (LinearLayout) root.findViewById(R.id.button_sign_up);
        signInButton = (TextView) root.findViewById(R.id.sign_in_button);

        TextView belowText = (TextView) root.findViewById(R.id.text_sign_bellow);

        signInButton.setTypeface(typeRegular);

        signUpButton = (TextView) root.findViewById(R.id.sign_up_button);
        signUpButton.setTypeface(typeRegular);

        emailText.setTypeface(typeRegular);
        // Hint colors are set from code, so they apply whatever the layout specifies.
        emailText.setHintTextColor(context.getResources().getColor(R.color.black));

        passwordText.setTypeface(typeRegular);
        passwordText.setHintTextColor(context.getResources().getColor(R.color.black));

        belowText.setTypeface(typeRegular);

        // The click only starts ResetInterPasswordActivity; it reads neither input field.
        signInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ResetInterPasswordActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Static, so every new SignInView overwrites these references, and they always point to the
     * most recently built form.
     */
    public static EditText emailText;
    public static EditText passwordText;

    /**
     * The sign-up container gets no listener here; its behavior comes from whoever sets one
     * through this field.
     */
    public static LinearLayout signUpButtonLayout;
    public static TextView signUpButton;
    public static TextView signInButton;

}
