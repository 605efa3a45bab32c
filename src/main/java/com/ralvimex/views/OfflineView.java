package com.ralvimex.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.R;

public class OfflineView extends LinearLayout {

    public OfflineView(Fragment view, Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.no_connection_view, this);

        offlineButton = (TextView) root.findViewById(R.id.offline_button);


    }

    public TextView offlineButton;

}
