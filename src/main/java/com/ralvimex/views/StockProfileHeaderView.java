/*
 * Inflates the stock profile header layout, fetches its six text views into public fields and sets
 * their fonts. It fills in no text, so callers assign the security name, ticker, labels and
 * performance values through those fields after construction.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.R;

public class StockProfileHeaderView extends LinearLayout {

    public StockProfileHeaderView(View view, Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.spinner_stock_profile_view, this);

        securityName = (TextView) root.findViewById(R.id.security_name);
        securityTicker = (TextView) root.findViewById(R.id.security_ticker);
        priceName = (TextView) root.findViewById(R.id.price_name);
        fiveName = (TextView) root.findViewById(R.id.five_name);
        pricePerformance = (TextView) root.findViewById(R.id.price_performance);
        fivePerformance = (TextView) root.findViewById(R.id.five_performance);

        // The regular face goes on the ticker and the two performance values, and the light face
        // on the name and the two labels. Each construction reads both font assets again.
        Typeface typeRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typeLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        pricePerformance.setTypeface(typeRegular);
        priceName.setTypeface(typeLight);

        fivePerformance.setTypeface(typeRegular);
        fiveName.setTypeface(typeLight);

        securityName.setTypeface(typeLight);
        securityTicker.setTypeface(typeRegular);
    }

    /**
     * Public and mutable; nothing in this class updates them after the constructor.
     */
    public TextView securityName;
    public TextView securityTicker;
    public TextView priceName;
    public TextView fiveName;
    public TextView pricePerformance;
    public TextView fivePerformance;
}
