/*
 * Starts the rating flow: the user picks stars and then submits, declines future prompts, or asks
 * to be reminded later. Submitting a rating at or above goodRating records an analytics event and
 * hands over to the store prompt. A lower nonzero rating hands over to the feedback dialog. Every
 * path that closes this dialog also updates the prompt counter kept by UserSession.
 */
package com.ralvimex.ui2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.ralvimex.UserSession;
import com.ralvimex.model.Event;
import com.ralvimex.R;

import java.util.HashMap;

public class RateDialog extends Dialog implements View.OnClickListener {

    protected Context context;

    /**
     * FeedbackDialog also reads lowRating to choose its wording.
     */
    public static float goodRating = 4f;
    public static float lowRating = 2f;


    public RateDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rate_dialog);
        setTitle(R.string.rate_the_app);
        setCancelable(true);

        ((Button)findViewById(R.id.btn_submit)).setOnClickListener(this);
        ((Button)findViewById(R.id.btn_not_show)).setOnClickListener(this);
        ((Button)findViewById(R.id.btn_remind_me_later)).setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);

            // A rating of 0 does nothing here, leaving the dialog open so the user can pick stars.
            if (ratingBar.getRating() > 0 ) {

                if ( ratingBar.getRating() >= goodRating ) {

                    Float rate = ratingBar.getRating();
                    String rate_string = rate.toString();

                    Log.d("DEBUG_MSG3","RATE "+ rate_string );

                    HashMap<String, String> mapProperties = new HashMap<String, String>(1);
                    mapProperties.put("rate_value", rate.toString());

                    new Event(context, 1,
                            "Rate App",
                            "Rate" ,
                            "Value: " + rate_string,
                            "rate_app",
                            mapProperties,
                            0.0).track();

                    // This dialog is dismissed before the next one is shown, and the follow-up
                    // dialog receives the same rating.
                    dismiss();
                    RateStoreDialog storeDialog = new RateStoreDialog(context,ratingBar.getRating());
                    UserSession.disableTimesToShowRate(context);
                    storeDialog.show();



                } else {
                    // A rating such as 3 lands here. This branch sends no event itself;
                    // FeedbackDialog records one when either of its buttons is pressed.
                    dismiss();


                    FeedbackDialog feedbackDialog = new FeedbackDialog(context,ratingBar.getRating());
                    UserSession.disableTimesToShowRate(context);
                    feedbackDialog.show();

                }



            }
        }
        if (v.getId() == R.id.btn_not_show) {
            UserSession.disableTimesToShowRate(getContext());
            dismiss();
        }

        if (v.getId() == R.id.btn_remind_me_later) {
            // Remind later resets the counter instead of disabling it.
            UserSession.resetTimesToShowRate(getContext());
            dismiss();

        }
    }
}
