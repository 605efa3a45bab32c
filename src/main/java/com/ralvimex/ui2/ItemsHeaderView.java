/*
 * Builds the portfolio table for a list of Items on the TableMainLayout scaffolding. A fixed
 * ticker and name column sits beside scrolling columns for portfolio share, average cost, total
 * gain, company percentage and sector. Construction runs populate, onSetup, syncBodyRowHeights and
 * addViewAllButton in that order, with items assigned before onSetup reads them. setItems later
 * refreshes only the total-gain cell of the existing rows and assumes the new list lines up, by
 * position, with the rows already built. Tapping a security row opens StockProfileActivity unless
 * its ticker is listed in RealTimeTicker.WITHOUT_DATA_TICKERS.
 */
package com.ralvimex.ui2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.Item;
import com.ralvimex.model.RealTimeTicker;
import com.ralvimex.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ItemsHeaderView extends TableMainLayout {

    ArrayList<Item> items;
    public ItemsHeaderView(Context context, ArrayList<Item> data) {
        super(context);

        // The first title heads the fixed column; the other five name, in order, the five values
        // that createDataRow builds.
        String[] names = {context.getString(R.string.holding), context.getString(R.string.porc_portfolio), context.getString(R.string.avg_cost),
                context.getString(R.string.porc_total_gain), context.getString(R.string.porc_co),
                "   " + context.getString(R.string.sector) + "   "};
        populate(names);

        this.items = data;
        onSetup();
        syncBodyRowHeights();
        addViewAllButton();


    }

    @Override
    protected void onSetup() {
        // One row pair per item is added to the fixed and scrolling tables at the same index, and
        // setItems depends on that index match.
        for (final Item item : items) {

            TableRow securityRow = createSecurityRow(item);
            TableRow dataRow = createDataRow(item);

            securityRow.setBackgroundColor(Color.LTGRAY);
            dataRow.setBackgroundColor(Color.LTGRAY);

            fixedBodyTable.addView(securityRow);
            scrollBodyTable.addView(dataRow);

        }
    }

    TableRow createSecurityRow(final Item item) {
        TableRow.LayoutParams lp = new TableRow.LayoutParams(columnWidths[0], TableRow.LayoutParams.MATCH_PARENT);
        // Gaps from the 2-pixel margins here and on the data cells let the gray row background
        // show as separator lines.
        lp.setMargins(0, 2, 0, 0);
        TableRow row = new TableRow(context);

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(llp);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        final float scale = getResources().getDisplayMetrics().density;
        int startItemSpacing = (int) (5 * scale + 0.5f);
        int verticalSpacing = (int) (2 * scale + 0.5f);
        layout.setPadding(startItemSpacing, verticalSpacing, startItemSpacing, verticalSpacing);

        Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Regular.ttf");
        Typeface robotoLight = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Light.ttf");

        final TextView ticker = new TextView(context);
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

        row.setTag(item.getSecurity().getId());

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the displayed ticker text rather than the tag, so a listed ticker
                // only logs and never opens the profile.
                if (!Arrays.asList(RealTimeTicker.WITHOUT_DATA_TICKERS).contains(ticker.getText().toString())) {
                    int id = (Integer) v.getTag();
                    Intent intent = new Intent(context, StockProfileActivity.class);
                    intent.putExtra("id", id);
                    context.startActivity(intent);
                } else {
                    Log.d("DEBUG_MSG", "Not show data for ticker: " + ticker.getText().toString());
                }
            }
        });

        return row;
    }


    TableRow createDataRow(Item item) {

        TableRow row = new TableRow(context);
        int cols = ((TableRow) scrollHeaderTable.getChildAt(0)).getChildCount();

        // Percentage gain of current value over cost: (shares * price) / (average * shares) - 1,
        // times 100. Shares cancel, so an average of 50 and a price of 60 give (60 / 50 - 1) * 100
        // = 20. With zero shares or a zero average, double division yields NaN or infinity rather
        // than throwing.
        double diff = (item.getShares() * item.getSecurity().getToday_price() / (item.getAverage() * item.getShares()) - 1) * 100;
        // A new DatabaseHelper is created for every data row, only to turn the sector id into its
        // display name.
        DatabaseHelper dbHelper = new DatabaseHelper(context, 3);
        String sector_str_name = dbHelper.getSectorName(item.getSecurity().getSector());
        String activityTag = "";
        Double activity = item.getActivity();
        // Exactly 100.0 is tagged new, exactly 0 gets no tag, other positive values are tagged
        // increased and negative ones reduced; the tag appears on a second line of the
        // portfolio-percentage cell.
        if (activity == 100.0)
            activityTag = "\n" + context.getString(R.string.activity_item_new);
        else if (activity == 0) {
            activityTag = "";
        } else if (activity > 0) {
            activityTag = "\n" + context.getString(R.string.activity_item_increase);
        } else if (activity < 0) {
            activityTag = "\n" + context.getString(R.string.activity_item_reduced);
        }

        String compare_value = "";
        Double compare = item.getCompany_percentage();
        // A zero company percentage shows blank when the ticker contains "*" and the etf string
        // otherwise; any other value is shown as a formatted decimal.
        if (compare == 0.0 && item.getSecurity().getTicker().contains("*"))
            compare_value = "";
        else if (compare == 0.0 && !item.getSecurity().getTicker().contains("*"))
            compare_value = context.getString(R.string.etf);
        else
            compare_value = Formatter.formatDecimal(item.getCompany_percentage());

        String[] data;

        // With a zero price the formula would show -100 (0 / cost - 1 = -1), so the gain cell is
        // left blank instead.
        if (item.getSecurity().getToday_price() != 0) {
            data = new String[]{Formatter.formatPercentValue(item.getPercentage()) + activityTag, Formatter.formatDecimal(item.getAverage()), Formatter.formatPercentValue(diff), compare_value, sector_str_name};
        } else {
            data = new String[]{Formatter.formatPercentValue(item.getPercentage()) + activityTag, Formatter.formatDecimal(item.getAverage()), "", compare_value, sector_str_name};
        }


        for (int i = 0; i < cols; i++) {
            // The width index is offset by one because columnWidths[0] is the fixed column's
            // width.
            TableRow.LayoutParams lp = new TableRow.LayoutParams(columnWidths[i + 1], TableRow.LayoutParams.MATCH_PARENT);
            lp.setMargins(2, 2, 0, 0);

            TextView tv = createPlainCell(data[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            tv.setTextColor(ContextCompat.getColor(context, R.color.text_header));
            tv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            final float scale = getResources().getDisplayMetrics().density;
            int pixel = (int) (15 * scale + 0.5f);
            tv.setPadding(pixel, pixel, pixel, pixel);
            row.addView(tv, lp);
        }

        return row;
    }

    /**
     * Replaces the list and rewrites only the gain cell of each scrolling row, matched by
     * position; fixed rows and other cells are left alone. A list longer than the rows already
     * built makes getChildAt return null for the extra positions.
     */
    public void setItems(ArrayList<Item> items) {
        this.items = items;
        int rowi = -1;
        TextView tv;
        for (final Item item : this.items) {
            rowi++;

            TableRow currentTableRow = (TableRow) scrollBodyTable.getChildAt(rowi);
            // column 2 holds the total gain
            tv = (TextView) currentTableRow.getChildAt(2);

            // Uses the same formula and zero-price rule as createDataRow, so a missing price
            // clears the cell instead of showing -100.
            double diff = (item.getShares() * item.getSecurity().getToday_price() / (item.getAverage() * item.getShares()) - 1) * 100;

            if (item.getSecurity().getToday_price() != 0) {
                tv.setText(Formatter.formatPercentValue(diff));
            } else {
                tv.setText("");
            }
        }
    }

}
