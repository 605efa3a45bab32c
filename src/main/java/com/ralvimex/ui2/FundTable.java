/*
 * Builds a table of the funds that hold a security. A fixed first column of fund names opens a
 * profile screen when tapped, and scrollable columns beside it show holding figures. The
 * constructor fills the header labels through populate, stores the list, then runs onSetup.
 * onSetup adds one name row to fixedBodyTable and one data row to scrollBodyTable for each fund,
 * in matching order. syncBodyRowHeights and addViewAllButton then finish the layout.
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
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.model.FundSecurity;
import com.ralvimex.R;

import java.util.ArrayList;

public class FundTable extends TableMainLayout {

    ArrayList<FundSecurity> funds;
    protected int widthFirst;

    public FundTable(Context context, ArrayList<FundSecurity> funds) {
        super(context);

        populate(new String[] {
                context.getString(R.string.billionaire),
                context.getString(R.string.porc_portfolio),
                context.getString(R.string.porc_co),
                context.getString(R.string.avg_cost),
                context.getString(R.string.total_gain)
        });


        // The list must be assigned before onSetup below, which loops over it; a null list would
        // throw there.
        this.funds = funds;

        onSetup();
        syncBodyRowHeights();
        addViewAllButton();

    }

    /**
     * Holds the first column's width once a name row has been built; with an empty list it stays
     * 0.
     */
    public int getWidthFirst () {
        return this.widthFirst;

    }


    @Override
    protected void onSetup() {



        for ( FundSecurity fund : funds) {


            TableRow nameRow = createNameRow(fund);
            TableRow dataRow = createDataRow(fund);



            nameRow.setBackgroundColor(Color.LTGRAY);
            dataRow.setBackgroundColor(Color.LTGRAY);

            fixedBodyTable.addView(nameRow);
            scrollBodyTable.addView(dataRow);

        }
    }




    TableRow createNameRow(FundSecurity f) {
        TableRow.LayoutParams lp1 = new TableRow.LayoutParams(columnWidths[0], TableRow.LayoutParams.MATCH_PARENT);
        lp1.setMargins(0, 1, 1, 1);

        widthFirst = columnWidths[0];

        TableRow row = new TableRow(context);
        TextView textView = createPlainCell(f.getFund_last_name());
        textView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );
        textView.setTextColor( ContextCompat.getColor(context, R.color.text_header) );
        textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        // Converts 15 dp to pixels with rounding, so a density of 1.5 gives 22.5 + 0.5 = 23 px.
        int paddingPx = (int)(15 * getResources().getDisplayMetrics().density + 0.5f);
        textView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        row.addView(textView, lp1);

        // The tag carries the fund id to the click handler. The handler casts it back to Integer
        // and passes it as the "id" extra to the billionaire profile screen.
        row.setTag(f.getFund_id());

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                int id = (Integer)arg0.getTag();

                Intent intent = new Intent(FundTable.this.context,BillionaireProfileActivity.class);
                intent.putExtra("id",id);
                FundTable.this.context.startActivity(intent);



            }
        });



        return row;
    }


    TableRow createDataRow(FundSecurity f) {

        TableRow row = new TableRow(context);

        String text;

        double percentage = f.getPercentage();

        // A zero percentage marks a fully sold position. The first cell then shows the sold-out
        // text, and the average column switches to the average sell price, with its label on a
        // second line.
        if (percentage == 0) {
            text = context.getString(R.string.sold_out);
        } else {
            text = Formatter.formatPercentValue(f.getPercentage());
        }


        // Create numCols textViews and add them to the TableRow.
        int numCols = ((TableRow)scrollHeaderTable.getChildAt(0)).getChildCount();

        String avg_string;

        if (percentage ==0) {
            avg_string = context.getString(R.string.price_symbol) + Formatter.formatDecimal(f.getAverage_sell()) + "\n" + context.getString(R.string.avg_sell);
        } else {
            avg_string = Formatter.formatDecimal(f.getAverage());
        }

        // Four values for the scrolling columns. Cell i is sized by columnWidths[i+1] because
        // index 0 is the fixed name column. numCols comes from the header row, so it must not
        // exceed this array's length.
        String [] data_table = {
                text,
                Formatter.formatPercentValue(f.getCompany_percentage()),
                avg_string,
                Formatter.formatPercentValue(f.getGain())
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


            // Data cells use 6 dp of padding, less than the 15 dp of the name cell.
            int paddingPx = (int)(6 * getResources().getDisplayMetrics().density + 0.5f);
            myText.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);


            row.addView(myText, lp);

        }

        return row;


    }




}
