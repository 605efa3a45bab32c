/*
 * Builds a two-part table of index holdings on the TableMainLayout scaffolding. A fixed left
 * column shows each security's ticker and name, and a horizontally scrolling part holds the
 * numeric columns. The constructor passes header titles to populate, stores the items, then calls
 * onSetup to add one row pair per item, syncBodyRowHeights to align the two halves, and
 * addViewAllButton. Items must be assigned before onSetup, and the header row must exist before
 * createDataRow, which reads its column count from scrollHeaderTable. Tapping a security row opens
 * StockProfileActivity for that security's id.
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
import com.ralvimex.model.IndexHoldingItem;
import com.ralvimex.R;

import java.util.ArrayList;

public class HoldingsHeaderAdapter extends TableMainLayout{

    ArrayList<IndexHoldingItem> items;


    public HoldingsHeaderAdapter(Context context, ArrayList<IndexHoldingItem> data) {
        super(context);


        // The first title heads the fixed column and the remaining eight follow the order of the
        // values built in createDataRow; the spaces around price and sector make those header
        // texts wider.
        String[] names = {context.getString(R.string.holding), "    " + context.getString(R.string.price) + "    ", context.getString(R.string.daily_gain),
                context.getString(R.string.weekly_gain), context.getString(R.string.yearly_gain), context.getString(R.string.index_perc), context.getString(R.string.date_of_inclusion), context.getString(R.string.num_billionaires),
                "    " + context.getString(R.string.sector)+"    "};
        populate(names);

        this.items = data;
        onSetup();
        syncBodyRowHeights();
        addViewAllButton();





    }



    @Override
    protected void onSetup() {
        // Each item adds one row to the fixed table and one to the scrolling table at the same
        // index, so row i on either side belongs to the same item.
        for (final IndexHoldingItem item : items) {

            TableRow securityRow = createSecurityRow(item);
            TableRow dataRow = createDataRow(item);

            // The light gray row background shows through the cell margins set below as thin lines
            // around the cells.
            securityRow.setBackgroundColor(Color.LTGRAY);
            dataRow.setBackgroundColor(Color.LTGRAY);

            fixedBodyTable.addView(securityRow);
            scrollBodyTable.addView(dataRow);
        }
    }

    TableRow createSecurityRow(final IndexHoldingItem item) {
        // Width comes from columnWidths[0], the fixed column's entry; data cells use the entries
        // after it.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(columnWidths[0], TableRow.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 1,1,1);
        TableRow row = new TableRow(context);

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(llp);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        final float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounded to nearest: at density 1.5, 5dp gives (int)(7.5 + 0.5) =
        // 8 and 2dp gives (int)(3.0 + 0.5) = 3.
        int startItemSpacing = (int) (5 * scale + 0.5f);
        int verticalSpacing = (int) (2 * scale + 0.5f);
        layout.setPadding(startItemSpacing, verticalSpacing, startItemSpacing, verticalSpacing);

        // Both typefaces are loaded from assets again for every row created.
        Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Regular.ttf");
        Typeface robotoLight = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Light.ttf");

        TextView ticker = new TextView(context);
        TextView name = new TextView(context);

        ticker.setText(item.getSecurity().getTicker());
        name.setText(item.getSecurity().getName());
        ticker.setTypeface(robotoRegular);
        name.setTypeface(robotoLight);
        ticker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        ticker.setTextColor(ContextCompat.getColor(context, R.color.text_header));
        name.setTextColor(ContextCompat.getColor(context, R.color.text_header));
        layout.addView(ticker, llp);
        layout.addView(name, llp);
        row.addView(layout, lp);

        // The security id is stored as the row tag so the click listener can read it back; the
        // Integer cast there needs the tag to be an Integer.
        row.setTag(item.getSecurity().getId());

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = (Integer) v.getTag();
                Intent intent = new Intent(context, StockProfileActivity.class);
                intent.putExtra("id", id);
                context.startActivity(intent);
            }
        });

        return row;
    }


    TableRow createDataRow(IndexHoldingItem item) {

        TableRow row = new TableRow(context);
        // The count comes from the first row of the scrolling header, and data must have at least
        // that many entries, or data[i] throws ArrayIndexOutOfBoundsException.
        int cols = ((TableRow) scrollHeaderTable.getChildAt(0)).getChildCount();

        // Values follow the header order: price gets a "$" prefix, the three gains go through
        // formatPercentValue, and the rest use String.valueOf, which shows a null as "null".
        String[] data = {"$"+Formatter.formatDecimal(item.getPrice()), Formatter.formatPercentValue(item.getGain()), Formatter.formatPercentValue(item.getW_gain()),
                Formatter.formatPercentValue(item.getY_gain()), String.valueOf(item.getIndex_percentage()), String.valueOf(item.getDate_inclusion()), String.valueOf(item.getN_billionaires()), String.valueOf(item.getSecurity().getSector_name())};


        for (int i = 0; i < cols; i++) {
            // The width index is offset by one because columnWidths[0] belongs to the fixed
            // column.
            TableRow.LayoutParams lp = new TableRow.LayoutParams(columnWidths[i + 1], TableRow.LayoutParams.MATCH_PARENT);
            lp.setMargins(1, 1, 1, 1);

            TextView tv = createPlainCell(data[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(ContextCompat.getColor(context, R.color.text_header));
            tv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            final float scale = getResources().getDisplayMetrics().density;
            // Sets 15dp of padding; at density 2.0 this is (int)(30 + 0.5) = 30 pixels on each
            // side.
            int pixel = (int) (15 * scale + 0.5f);
            tv.setPadding(pixel, pixel, pixel, pixel);
            row.addView(tv, lp);
        }

        return row;
    }
}
