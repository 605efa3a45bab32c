package com.ralvimex.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralvimex.res.AppResources;

public class CimbLoginDialog extends android.support.v7.app.d implements View.OnClickListener {


    protected Context context;


    public CimbLoginDialog(Context context) {
        super(context);
        this.context = context;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.dialog_new_trial);
        Button button = (Button) findViewById(AppResources.Id.btn_ok);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == AppResources.Id.btn_ok)
        {

        }

        dismiss();
    }
}
