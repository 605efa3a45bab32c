/*
 * Second step of the rating flow for ratings below the good threshold: shows a text box asking for
 * feedback, with wording chosen by the rating, and records an analytics event whichever button is
 * pressed. The rating comes in through the constructor and is reused as the event's value. Each
 * button builds its own property map, tracks one Event and closes the dialog.
 */
package com.ralvimex.ui2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvimex.model.Event;
import com.ralvimex.R;

import java.util.HashMap;

public class FeedbackDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    protected float rating;


    public FeedbackDialog(Context context, float rating) {
        super(context);
        this.context = context;
        this.rating = rating;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_improve_dialog);
        setCancelable(true);


        TextView titleText = (TextView) findViewById(R.id.txt_enjoy);
        TextView questionText = (TextView) findViewById(R.id.txt_would);

        // RateDialog opens this dialog for ratings above 0 and under its goodRating. A rating of 2
        // or less gets the apology wording; a rating of 3, for example, gets the review wording.
        if ( rating <= RateDialog.lowRating ) {
            titleText.setText(R.string.we_re_really_sorry);
            questionText.setText(R.string.could_you_tell_us_problem);
        } else {
            titleText.setText(R.string.review);
            questionText.setText(R.string.could_you_review);
        }


        ((Button)findViewById(R.id.btn_yes)).setOnClickListener(this);
        ((Button)findViewById(R.id.btn_no)).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_yes) {

            // GET RATE TEXT
            EditText rate_text = (EditText) findViewById(R.id.edt_review);
            // Float.toString renders a rating such as 3.5 as "3.5", which becomes both the
            // property value and the suffix of the event label.
            String rate_string = Float.valueOf(rating).toString();

            Log.d("DEBUG_MSG3","RATE "+rate_string );

            HashMap<String, String> mapProperties = new HashMap<String, String>(2);
            mapProperties.put("rate_value", rate_string);

            if (rate_text.getText() != null && rate_text.getText().toString() != null & !rate_text.getText().toString().isEmpty()) {

                String message;
                // Text longer than 121 characters is cut to its first 120. Text of exactly 121
                // characters is kept whole.
                if (rate_text.getText().toString().length()>121) {
                    message = rate_text.getText().toString().substring(0, 120);
                } else {
                    message = rate_text.getText().toString();
                }
                mapProperties.put("rate_review", message );
            } else {
                // An empty box still sends a rate_review entry, with "-" as a placeholder.
                mapProperties.put("rate_review", "-" );

            }

            new Event(context, 1,
                    "Rate App",
                    "Rate" ,
                    "Value: " + rate_string,
                    "rate_app",
                    mapProperties,
                    0.0).track();

            dismiss();

        }

        if (v.getId() == R.id.btn_no) {
            String rate_string = Float.valueOf(rating).toString();

            Log.d("DEBUG_MSG3","RATE "+rate_string );

            // The No path sends only the rating, with no review text.
            HashMap<String, String> mapProperties = new HashMap<String, String>(1);
            mapProperties.put("rate_value", rate_string);
            new Event(context, 1,
                    "Rate App",
                    "Rate" ,
                    "Value: " + rate_string,
                    "rate_app",
                    mapProperties,
                    0.0).track();
            dismiss();

        }
    }
}
