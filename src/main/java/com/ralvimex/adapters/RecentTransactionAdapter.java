/*
 * Shows recent buy and sell transactions. Each row has the fund manager's photo and a sentence
 * naming who bought or sold how much of which ticker. It also shows price, shares, stake, publish
 * date, and a line chart labelled with the dates of three months ago and today. Rows are recycled
 * through a view holder built once per inflated view, and getView rebinds every field and both
 * click listeners on each call. The row count comes from setItemCount rather than the list size,
 * so it must be set before rows appear and must not exceed the list.
 */
package com.ralvimex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.model.FunctionDates;
import com.ralvimex.model.RecentTransaction;
import com.ralvimex.net.RequestManager;
import com.ralvimex.R;
import com.ralvimex.ui2.Formatter;
import com.ralvimex.views.LineChartRecent;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RecentTransactionAdapter  extends ArrayAdapter<RecentTransaction> {

    /**
     * The same list is handed to the ArrayAdapter superclass, and getView reads rows from it by
     * position.
     */
    private ArrayList<RecentTransaction> transactions;
    private Context context;

    private int layoutResId;
    /**
     * This starts at zero, so getCount reports no rows until setItemCount runs. A value above
     * transactions.size() makes get(position) in getView throw IndexOutOfBoundsException.
     */
    private int itemCount;

    /**
     * Only mode 0 builds and tags a holder, and the binding code after the switch reads that
     * holder's fields.
     */
    private int displayMode;

    public RecentTransactionAdapter(Context context, int textViewResourceId, ArrayList<RecentTransaction> transactions, int displayMode) {
        super(context, textViewResourceId, transactions );
        this.transactions = transactions;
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
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored as
     * the row's tag.
     */
    static class RecentTransactionViewHolder
    {
        NetworkImageView image;
        TextView date;
        TextView title;
        LinearLayout pricesContainer;
        LineChartRecent chart;
        TextView percentage;
        TextView sharesName;
        TextView shares;
        TextView price;
        TextView priceName;
        TextView publishDate;
        TextView percentageName;
        TextView yesterdayGraphLabel;
        TextView todayGraphLabel;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RecentTransactionViewHolder view_holder = null;
        if (convertView == null) {


            LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The layout is inflated with a null parent, so the root's XML layout params are not
            // resolved against the list.
            convertView = vi.inflate(layoutResId, null);

            switch (displayMode)
            {
                case 0:
                    view_holder = new RecentTransactionViewHolder();
                    view_holder.image = (NetworkImageView) convertView.findViewById(R.id.recent_face);
                    view_holder.date = (TextView) convertView.findViewById(R.id.recent_date);
                    view_holder.title = (TextView) convertView.findViewById(R.id.recent_title);
                    view_holder.pricesContainer = (LinearLayout) convertView.findViewById(R.id.prices_container);
                    view_holder.chart = (LineChartRecent) convertView.findViewById(R.id.linechart);
                    view_holder.percentage = (TextView) convertView.findViewById(R.id.percentage_company);
                    view_holder.percentageName = (TextView) convertView.findViewById(R.id.percentage_company_name);
                    view_holder.sharesName = (TextView) convertView.findViewById(R.id.shares_name);
                    view_holder.shares = (TextView) convertView.findViewById(R.id.shares);
                    view_holder.price = (TextView) convertView.findViewById(R.id.price);
                    view_holder.priceName = (TextView) convertView.findViewById(R.id.price_name);
                    view_holder.publishDate = (TextView) convertView.findViewById(R.id.recent_date_publish);
                    view_holder.yesterdayGraphLabel = (TextView) convertView.findViewById(R.id.time_graph_yesterday);
                    view_holder.todayGraphLabel = (TextView) convertView.findViewById(R.id.time_graph_today);

                    convertView.setTag(view_holder);
                    break;
            }



        } else {
            // A recycled row carries the holder that was set as its tag when it was first
            // inflated.
            view_holder = (RecentTransactionViewHolder) convertView.getTag();
        }


        Typeface font_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface font_light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        view_holder.todayGraphLabel.setTypeface(font_regular);
        view_holder.yesterdayGraphLabel.setTypeface(font_regular);

        view_holder.priceName.setTypeface(font_light);
        view_holder.priceName.setText(R.string.price_paid);

        view_holder.sharesName.setTypeface(font_light);
        view_holder.sharesName.setText(R.string.shares);
        view_holder.percentageName.setText(R.string.porc_of_co);
        view_holder.percentageName.setTypeface(font_light);
        view_holder.price.setTypeface(font_regular);
        view_holder.percentage.setTypeface(font_regular);
        view_holder.price.setTypeface(font_regular);
        view_holder.date.setTypeface(font_light);
        view_holder.title.setTypeface(font_regular);

        // Only the text before the first space of date_added is kept, which drops any time part,
        // and Joda's DateTime string constructor then parses it.
        String date_formated = this.transactions.get(position).getDate_added().split(" ")[0];

        DateTime itemDate = new DateTime(date_formated);

        FunctionDates functionDatesFormated = new FunctionDates();

        DateTime today = new DateTime();

        String itemDateFormated = functionDatesFormated.getStringDate(itemDate);
        String todayFormated = functionDatesFormated.getStringDate(today);

        view_holder.date.setText(itemDateFormated);

        // Printing three months back as yyyy-MM-dd and parsing it again drops the time of day,
        // leaving the start of that day in the default zone. That value then becomes the left
        // chart label.
        DateTime threeMonthAgo = new DateTime().minusMonths(3);
        DateTimeFormatter fmtForPattern = DateTimeFormat.forPattern("yyyy-MM-dd");

        String stringThreeMonthAgo = fmtForPattern.print(threeMonthAgo);

        DateTime threeMonthAgoDate = new DateTime(stringThreeMonthAgo);

        String threeMonthAgoFormated = functionDatesFormated.getStringDate(threeMonthAgoDate);

        // Only the first character of the formatted text is upper-cased. An empty result from
        // getStringDate would make substring(0,1) throw.
        String firstCharThreeMonthAgo = threeMonthAgoFormated.substring(0,1).toUpperCase();

        view_holder.yesterdayGraphLabel.setText(firstCharThreeMonthAgo + threeMonthAgoFormated.substring(1,threeMonthAgoFormated.length()));

        String firstCharToday = todayFormated.substring(0,1).toUpperCase();

        view_holder.todayGraphLabel.setText(firstCharToday+ todayFormated.substring(1,todayFormated.length()) );

        DateTime publish_date = new DateTime(this.transactions.get(position).getPublished_date());

        FunctionDates functionDates = new FunctionDates();
        String publish_date_string = functionDates.getStringDate(publish_date);
        view_holder.chart.setValues(this.transactions.get(position).getHistory_value(), this.transactions.get(position).getMark_value());
        view_holder.publishDate.setText(this.context.getString(R.string.transaction_date) + publish_date_string);
        view_holder.publishDate.setTypeface(font_light);

        view_holder.image.setImageUrl(this.transactions.get(position).getFund().getThumbnail(),  RequestManager.INSTANCE.getImageLoader());

        // Example: 'First Last' splits into [First, Last] and shows 'Last'; 'A B C' shows 'B'. A
        // name without a space is used whole.
        String[] names = this.transactions.get(position).getFund().getManager_name().split(" ");
        String fundManagerName;
        if (this.transactions.get(position).getFund().getManager_name().contains(" ")) {
            fundManagerName = names[1];
        } else{
            fundManagerName = this.transactions.get(position).getFund().getManager_name();
        }

        String status_string = "";

        // Actions 0 and 1 are purchases, anything else is a sale
        if (this.transactions.get(position).getAction() != 0 && this.transactions.get(position).getAction() != 1) {
            status_string = this.context.getString(R.string.sold);
        } else {
            status_string = this.context.getString(R.string.bought);
        }


        // The title joins the short name, the bought or sold text, the investment, the 'of' string
        // and the ticker. Any spacing around the 'of' part comes only from that string resource.
        view_holder.title.setText(fundManagerName + " " + status_string + " "  +  this.transactions.get(position).getInvestment() +  this.context.getString(R.string.of)  + this.transactions.get(position).getSecurity().getTicker());
        view_holder.price.setText(this.context.getString(R.string.currency) + Formatter.formatDecimal(this.transactions.get(position).getPrice()));
        view_holder.shares.setText(Formatter.formatDecimal((double) this.transactions.get(position).getShares()));
        view_holder.percentage.setText(Formatter.formatPercentValue(this.transactions.get(position).getPercentage_compnay()));


        // Listeners are set again on each bind so a recycled row always acts on its current
        // position. The photo opens the fund's profile with its id, latest report id, manager name
        // and thumbnail.
        view_holder.image.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,BillionaireProfileActivity.class);

                intent.putExtra("id", transactions.get(position).getFund().getId());
                intent.putExtra("report", transactions.get(position).getFund().getLatest_report_id());
                intent.putExtra("name", transactions.get(position).getFund().getManager_name());
                intent.putExtra("face", transactions.get(position).getFund().getThumbnail());
                context.startActivity(intent);
            }
        });



        // Tapping the rest of the row opens the security's stock profile with its id and name.
        convertView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,StockProfileActivity.class);

                intent.putExtra("id", transactions.get(position).getSecurity().getId());

                intent.putExtra("name", transactions.get(position).getSecurity().getName());

                context.startActivity(intent);
            }
        });


        return convertView;
    }

    /**
     * This method does not refresh the list itself, so after changing the count the caller must
     * notify the list for rows to update.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
