/*
 * Lists StockDay entries. Each row has a line chart, the security's name and ticker, a text, a
 * capitalized publish date and the fund's photo. Rows reuse a view holder created in display mode
 * 0, and getView rebinds every field and listener on each call. The photo opens the fund's profile
 * and the row opens the security's profile. getCount returns the value given to setItemCount, not
 * the list size.
 */
package com.ralvimex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.model.FunctionDates;
import com.ralvimex.model.StockDay;
import com.ralvimex.net.RequestManager;
import com.ralvimex.R;
import com.ralvimex.views.LineChartRecent;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class StockDayAdapter2 extends ArrayAdapter<StockDay> {

    private ArrayList<StockDay> stockDays;
    private Context context;

    private int layoutResId;
    /**
     * This is zero until setItemCount is called, and it must stay at or below stockDays.size() or
     * get(position) throws.
     */
    private int itemCount;
    /**
     * Only mode 0 creates and tags the holder that the binding code reads.
     */
    private int displayMode;


    public StockDayAdapter2(Context context, int textViewResourceId, ArrayList<StockDay> stockDays, int displayMode) {
        super(context, textViewResourceId, stockDays);
        this.stockDays = stockDays;
        this.context = context;
        this.layoutResId = textViewResourceId;
        this.displayMode = displayMode;

    }


    @Override
    public int getCount()
    {
        return itemCount;
    }


    /**
     * Caches the six child views of one row and is attached as the row's tag.
     */
    static class StockDayViewHolder
    {

        LineChartRecent chart;
        NetworkImageView image;
        TextView text;
        TextView date;
        TextView name;
        TextView ticker;


    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        StockDayViewHolder view_holder = null;
        if (convertView == null) {


            LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(layoutResId, null);

            switch (displayMode)
            {
                case 0:
                    view_holder = new StockDayViewHolder();

                    view_holder.chart = (LineChartRecent) convertView.findViewById(R.id.linechart);
                    view_holder.text = (TextView) convertView.findViewById(R.id.recent_text);
                    view_holder.date = (TextView) convertView.findViewById(R.id.recent_date);
                    view_holder.name = (TextView) convertView.findViewById(R.id.recent_name);
                    view_holder.ticker = (TextView) convertView.findViewById(R.id.recent_ticker);
                    view_holder.image = (NetworkImageView)convertView.findViewById(R.id.stock_day_face);

                    convertView.setTag(view_holder);

                    break;
            }


        } else {
            // A recycled row returns the holder that was tagged when it was inflated.
            view_holder = (StockDayViewHolder) convertView.getTag();
        }

        Typeface font_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface font_light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");



        // The published date is parsed with Joda's DateTime constructor and then turned into
        // display text by FunctionDates.
        DateTime publish_date = new DateTime(this.stockDays.get(position).getPublished_date());
        FunctionDates functionDates = new FunctionDates();
        String publish_date_string = functionDates.getStringDate(publish_date);

        // The chart receives this entry's history values and its mark value.
        view_holder.chart.setValues(this.stockDays.get(position).getHistory_value(), this.stockDays.get(position).getMark_value());

        view_holder.name.setTypeface(font_light);
        view_holder.ticker.setTypeface(font_regular);

        view_holder.name.setText(this.stockDays.get(position).getSecurity().getName());

        view_holder.ticker.setText(this.stockDays.get(position).getSecurity().getTicker());

        view_holder.date.setText((this.stockDays.get(position).getText()));
        view_holder.date.setTypeface(font_regular);

        // Only the first character is upper-cased, so text starting with 'j' starts with 'J'. An
        // empty date string would make substring(0,1) throw.
        String firstChar = publish_date_string.substring(0,1);

        view_holder.date.setText(firstChar.toUpperCase() + publish_date_string.substring(1,publish_date_string.length()));

        view_holder.text.setText(this.stockDays.get(position).getText());
        view_holder.text.setTypeface(font_light);

        view_holder.image.setImageUrl(this.stockDays.get(position).getFund().getThumbnail(),  RequestManager.INSTANCE.getImageLoader());


        // The photo opens the fund's profile with its id, latest report id and the fund's name. It
        // is set again on each bind so a reused row uses its current position.
        view_holder.image.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(),BillionaireProfileActivity.class);

                intent.putExtra("id", stockDays.get(position).getFund().getId());
                intent.putExtra("report", stockDays.get(position).getFund().getLatest_report_id());

                intent.putExtra("name", stockDays.get(position).getFund().getName());
                getContext().startActivity(intent);


            }
        });


        convertView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

            }
        });

        // This row listener opens the security's stock profile with its id and name.
        convertView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,StockProfileActivity.class);

                intent.putExtra("id", stockDays.get(position).getSecurity().getId());

                intent.putExtra("name", stockDays.get(position).getSecurity().getName());

                context.startActivity(intent);
            }
        });


        return convertView;
    }

    /**
     * Sets how many rows getCount reports; the caller must refresh the list after changing it.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
