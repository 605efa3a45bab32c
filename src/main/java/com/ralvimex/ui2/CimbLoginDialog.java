/*
 * Shows a cancelable dialog built from the dialog_new_trial layout, in which onCreate wires btn_ok
 * to onClick and onClick dismisses the dialog. The constructor only stores the context in a
 * protected field and sets cancelability. The layout and listener are attached once the dialog is
 * first created.
 */
package com.ralvimex.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralvimex.R;

public class CimbLoginDialog extends android.support.v7.app.AlertDialog implements View.OnClickListener {


    protected Context context;


    public CimbLoginDialog(Context context) {
        super(context);
        this.context = context;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_trial);
        Button button = (Button) findViewById(R.id.btn_ok);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_ok)
        {

        }

        // Every click routed to this listener ends here, so the dialog closes whichever view sent
        // it.
        dismiss();
    }
}
