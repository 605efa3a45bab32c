package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.resources.AppResources;

public class StockProfileHeaderView extends LinearLayout {

    public StockProfileHeaderView(View view, Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(AppResources.Layout.spinner_stock_profile_view, this);

        securityName = (TextView) root.findViewById(AppResources.Id.security_name);
        securityTicker = (TextView) root.findViewById(AppResources.Id.security_ticker);
        priceName = (TextView) root.findViewById(AppResources.Id.price_name);
        fiveName = (TextView) root.findViewById(AppResources.Id.five_name);
        pricePerformance = (TextView) root.findViewById(AppResources.Id.price_performance);
        fivePerformance = (TextView) root.findViewById(AppResources.Id.five_performance);

        Typeface typeRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typeLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        pricePerformance.setTypeface(typeRegular);
        priceName.setTypeface(typeLight);

        fivePerformance.setTypeface(typeRegular);
        fiveName.setTypeface(typeLight);

        securityName.setTypeface(typeLight);
        securityTicker.setTypeface(typeRegular);
    }

    public TextView securityName;
    public TextView securityTicker;
    public TextView priceName;
    public TextView fiveName;
    public TextView pricePerformance;
    public TextView fivePerformance;
}
