/*
 * Inflates the period selector layout and exposes six clickable containers and six labels, one
 * pair per period, as public fields. The view itself sets no listeners, texts or fonts on them.
 * Any caller must wire the clicks and restyle the labels after construction.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.R;

public class SelectYearsView extends LinearLayout {

    public SelectYearsView(View view, Context context, int actualStock) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.select_years_view, this);

        Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        // Every lookup happens once, here; the fields keep these references for the life of the
        // view.
        threeYStockButton = (LinearLayout) root.findViewById(R.id.fivey_stock_button);
        oneYStockButton = (LinearLayout) root.findViewById(R.id.oney_stock_button);
        sixMStockButton = (LinearLayout) root.findViewById(R.id.sixm_stock_button);
        threeMStockButton = (LinearLayout) root.findViewById(R.id.threem_stock_button);
        oneMStockButton = (LinearLayout) root.findViewById(R.id.onem_stock_button);
        oneWStockButton = (LinearLayout) root.findViewById(R.id.onew_stock_button);

        threeYStockText = (TextView) root.findViewById(R.id.threey_stock_text);
        oneYStockText = (TextView) root.findViewById(R.id.oney_stock_text);
        sixMStockText = (TextView) root.findViewById(R.id.sixm_stock_text);
        threeMStockText = (TextView) root.findViewById(R.id.threem_stock_text);
        oneMStockText = (TextView) root.findViewById(R.id.onem_stock_text);
        oneWStockText = (TextView) root.findViewById(R.id.onew_stock_text);


    }

    /**
     * Public and not final, so callers read them directly; nothing in this class touches them
     * after the constructor.
     */
    public LinearLayout threeYStockButton;
    public LinearLayout oneYStockButton;
    public LinearLayout sixMStockButton;
    public LinearLayout threeMStockButton;
    public LinearLayout oneMStockButton;
    public LinearLayout oneWStockButton;

    /**
     * The labels are plain TextViews whose text and color the caller changes to mark the chosen
     * period.
     */
    public TextView threeYStockText;
    public TextView oneYStockText;
    public TextView sixMStockText;
    public TextView threeMStockText;
    public TextView oneMStockText;
    public TextView oneWStockText;


}
