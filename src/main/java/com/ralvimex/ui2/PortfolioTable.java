/*
 * Builds a portfolio table. A fixed first column shows each holding's ticker and name and opens
 * the stock profile when tapped. Scrollable columns beside it show price, daily change, share
 * count, cost, market value and gain. The constructor sets the header labels with populate and
 * stores the items. onSetup then adds paired rows to fixedBodyTable and scrollBodyTable in the
 * same order, after which row heights are synced and the view-all button is added.
 */
package com.ralvimex.ui2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.model.PortfolioItem;
import com.ralvimex.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PortfolioTable extends TableMainLayout {

    ArrayList<PortfolioItem> items;

    public PortfolioTable(Context context, ArrayList<PortfolioItem> items) {
        super(context);

        populate(new String[] {
                context.getString(R.string.security),
                context.getString(R.string.last_price),
                context.getString(R.string.daily_change),
                context.getString(R.string.daily_return),
                context.getString(R.string.shares),
                context.getString(R.string.total_cost),
                context.getString(R.string.market_value),
                context.getString(R.string.total_gain)

        });



        // Items must be stored before onSetup, which loops over them.
        this.items = items;

        onSetup();
        syncBodyRowHeights();
        addViewAllButton();
    }

    @Override
    protected void onSetup() {



        for ( PortfolioItem item : items) {


            TableRow nameRow = createSecurityRow(item);
            TableRow dataRow = createDataRow( item );




            nameRow.setBackgroundColor(Color.LTGRAY);
            dataRow.setBackgroundColor(Color.LTGRAY);

            fixedBodyTable.addView(nameRow);
            scrollBodyTable.addView(dataRow);

        }
    }




    TableRow createSecurityRow( PortfolioItem item ) {
        TableRow.LayoutParams lp1 = new TableRow.LayoutParams(columnWidths[0], TableRow.LayoutParams.MATCH_PARENT);
        lp1.setMargins(0, 1, 1, 1);



        TableRow row = new TableRow(context);

        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(ll_params);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        ll.setBackgroundColor(Color.WHITE);
        // Converts dp to pixels with rounding: at density 2, 5 dp gives 10 px and 2 dp gives 4 px.
        int paddingPx = (int)(5 * getResources().getDisplayMetrics().density + 0.5f);
        int paddingPxV = (int)(2 * getResources().getDisplayMetrics().density + 0.5f);
        ll.setPadding(paddingPx,paddingPxV,paddingPx,paddingPxV);
        // Both typefaces are loaded from the app's assets for every row built.
        Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        TextView ticker = new TextView(context);
        TextView name = new TextView(context);

        ticker.setText(item.getSecurity().getTicker());
        name.setText(item.getSecurity().getName());

        ticker.setTypeface(robotoRegular);
        name.setTypeface(robotoLight);

        ticker.setTextSize( TypedValue.COMPLEX_UNIT_SP, 20 );
        name.setTextSize( TypedValue.COMPLEX_UNIT_SP, 12 );

        ticker.setTextColor( ContextCompat.getColor(context, R.color.text_header) );
        name.setTextColor( ContextCompat.getColor(context, R.color.text_header) );

        ll.addView(ticker, ll_params);
        ll.addView(name, ll_params);

        row.addView(ll, lp1);



        // The security id travels in the tag. On click it is cast back to Integer and sent as the
        // "id" extra to the stock profile screen.
        row.setTag(item.getSecurity().getId());

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                int id = (Integer)arg0.getTag();

                Intent intent = new Intent(PortfolioTable.this.context,StockProfileActivity.class);
                intent.putExtra("id",id);
                PortfolioTable.this.context.startActivity(intent);

            }
        });






        return row;
    }



    TableRow createDataRow(PortfolioItem item) {



        TableRow row = new TableRow(context);





        // "#,###.00" groups thousands and always shows two decimals but drops a leading zero. So
        // 1234.5 becomes "1,234.50" and 0.5 becomes ".50".
        DecimalFormat formatter = new DecimalFormat("#,###.00");


        // Create numCols textViews and add them to the TableRow.
        int numCols = ((TableRow)scrollHeaderTable.getChildAt(0)).getChildCount();
        String text;


        // Change Nº
        Double change =  item.getSecurity().getToday_percentage();

        //check if there already the close price
        String change_abs ;
        // A previous close of "N/A" means there is no close price yet. The absolute change is then
        // shown as the localized n/a text instead of change times shares.
        if(item.getSecurity().getPrevious_close().equalsIgnoreCase("N/A")) {
            change_abs = context.getString(R.string.n_a);
        } else {
            // Absolute change for the whole position is the per-share change times the share
            // count; for example, 0.75 times 100 shares gives "75.00".
            change_abs = Formatter.formatDecimal(item.getSecurity().getChange()*item.getShares());
        }

        float total_cost = item.getShares()*item.getEntry_price();

        float current_value = (float)(item.getShares()*item.getSecurity().getToday_price_static());

        // Gain in percent compares market value with cost. For example, 10 shares bought at 50
        // cost 500 and are worth 550 at 55, giving (550/500 − 1) × 100 = 10, shown as "10.00%".
        // Float division means a zero cost yields Infinity or NaN rather than an exception.
        float gain = ((current_value/total_cost)-1)*100;




        // Seven values for the scroll columns after the fixed security column. Cell i is sized by
        // columnWidths[i+1], and numCols from the header row must not exceed seven.
        String [] data_table = {"$"+ Formatter.formatFixed((float)item.getSecurity().getToday_price_static()),
                Formatter.formatPercentValue(change),
                "$"+change_abs,
                String.valueOf(item.getShares()),
                "$"+formatter.format(item.getShares()*item.getEntry_price()),
                "$"+formatter.format(item.getShares()*item.getSecurity().getToday_price_static()),
                Formatter.formatPercent(gain)
        };



        for (int i = 0; i < numCols; i++) {



            TableRow.LayoutParams lp = new TableRow.LayoutParams(columnWidths[i+1], TableRow.LayoutParams.MATCH_PARENT);
            lp.setMargins(1, 1, 1, 1);

            text = data_table[i];
            // Create a TextView for this column.
            TextView myText = createPlainCell(text);
            myText.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );
            myText.setTextColor( ContextCompat.getColor(context, R.color.text_header) );
            myText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));


            // Each data cell gets 15 dp of padding, rounded to pixels the same way as in the
            // security cell.
            int paddingPx = (int)(15 * getResources().getDisplayMetrics().density + 0.5f);
            myText.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);


            row.addView(myText, lp);

        }

        return row;


    }




}
