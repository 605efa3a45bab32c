/*
 * Builds one row of the daily losers list. It reuses the gainers' item_gainer_view layout and
 * shows the ticker and its difference as a percent. Tapping the row opens StockProfileActivity for
 * that security.
 */
package com.ralvimex.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.model.DailyLoser;
import com.ralvimex.R;
import com.ralvimex.ui2.Formatter;

public class LoserItemView extends LinearLayout {
    private TextView tickerView;
    private TextView valueView;

    public LoserItemView(View flow, final Context context, final DailyLoser loser) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The gainers' layout is reused here, so it must keep the ticker_name and gain_value ids.
        View v = inflater.inflate( R.layout.item_gainer_view, this);

        Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        tickerView = (TextView) v.findViewById(R.id.ticker_name);
        valueView = (TextView) v.findViewById(R.id.gain_value);

        tickerView.setTypeface(robotoRegular);
        valueView.setTypeface(robotoRegular);

        tickerView.setText(loser.getSecurity_ticker());
        valueView.setText(Formatter.formatPercentValue(loser.getDifference()));
        // Only the text colour tells a loser row apart from a gainer row.
        valueView.setTextColor(getResources().getColor(R.color.redgain));

        // Sends the same "id" and "name" extras as GainerItemView2, so both rows open the stock
        // profile the same way.
        v.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                Intent profile = new Intent(context, StockProfileActivity.class);
                profile.putExtra("id", loser.getSecurity_id());
                profile.putExtra("name", loser.getSecurity_name());
                context.startActivity(profile);
            }
        });
    }
}
