/*
 * Builds one row of the daily gainers list from the item_gainer_view layout. It shows the
 * security's ticker and its difference as a percent in the gain colour. Tapping the row opens
 * StockProfileActivity for that security.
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
import com.ralvimex.model.DailyGainer;
import com.ralvimex.R;
import com.ralvimex.ui2.Formatter;

public class GainerItemView2 extends LinearLayout {
    private TextView tickerView;
    private TextView valueView;

    public GainerItemView2(View flow, final Context context, final DailyGainer gainer) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_gainer_view, this);
        // Each row loads its typefaces from assets when it is built. Only the regular face is
        // applied below.
        Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        tickerView = (TextView) v.findViewById(R.id.ticker_name);
        valueView = (TextView) v.findViewById(R.id.gain_value);
        tickerView.setTypeface(robotoRegular);
        valueView.setTypeface(robotoRegular);
        tickerView.setText(gainer.getSecurity_ticker());
        valueView.setText(Formatter.formatPercentValue(gainer.getDifference()));
        // The colour marks a gain; LoserItemView fills the same layout in the loss colour.
        valueView.setTextColor(getResources().getColor(R.color.greengain));
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent profile = new Intent(context, StockProfileActivity.class);
                // StockProfileActivity receives the security as the "id" and "name" extras, the
                // same keys LoserItemView sends.
                profile.putExtra("id", gainer.getSecurity_id());
                profile.putExtra("name", gainer.getSecurity_name());
                context.startActivity(profile);
            }
        });
    }
}
