/*
 * Builds one list row for a recent sell. It inflates the same layout as the buy row, fills it from
 * a RecentSell, and makes the whole row open StockProfileActivity for that security.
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
import com.ralvimex.R;
import com.ralvimex.model.RecentSell;

public class RecentSellView extends LinearLayout {

    private TextView tickerName;
    private TextView subtitleName;
    private TextView gainValue;

    private Context context;

    public RecentSellView(View view, Context context, RecentSell sell) {
        super(context);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.item_buy_sell_view, this);

        // Both fonts are read from the app's assets on every construction, so each row loads them
        // again.
        Typeface typeRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typeLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        tickerName = (TextView) root.findViewById(R.id.ticker_name);
        gainValue = (TextView) root.findViewById(R.id.gain_value);
        subtitleName = (TextView) root.findViewById(R.id.subitle_name);

        tickerName.setTypeface(typeRegular);
        gainValue.setTypeface(typeRegular);

        subtitleName.setTypeface(typeLight);

        // The view named subtitle shows the ticker, while the view named ticker shows the security
        // name, exactly as in the buy row.
        subtitleName.setText(sell.getSecurity_ticker());
        tickerName.setText(sell.getSecurity_name());
        // The activity value is shown as its plain String.valueOf text, in the same byte_blue_line
        // color buys use, so buy and sell rows look alike.
        gainValue.setText(String.valueOf(sell.getActivity()));
        gainValue.setTextColor(getResources().getColor(R.color.byte_blue_line));

        // The listener sits on the inflated root, so a tap anywhere on the row opens the profile.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras "id" and "name" come from the RecentSell, using the same keys the buy
                // row sends.
                Intent intent = new Intent(context, StockProfileActivity.class);
                intent.putExtra("id", sell.getSecurity_id());
                intent.putExtra("name", sell.getSecurity_name());
                context.startActivity(intent);
            }
        });


    }


}
