/*
 * Builds a home header from an ObjectHeader's home cards, filling six containers from headers_view
 * with a ticker view, a date range, a price chart, a pager, an invest button and a card-type
 * label. bind adds the ticker and date views at once, then fetches three months of prices for card
 * 0 and, only on success, creates the chart, pager and InvestNowButton and wires the pager. Each
 * page change retargets the invest button and refetches prices for that page's card, redrawing
 * labels and chart. Labels are static fields of TickerNameGraphView, YearGraphView and
 * CardTypeView, so every instance shares them, and the context must be a MainActivity.
 */
package com.ralvimex.views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.model.FunctionDates;
import com.ralvimex.model.HistoryPriceSecurity;
import com.ralvimex.model.ObjectHeader;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class StockHeaderView2 extends LinearLayout {

    private Context context;

    /**
     * The header passed at construction; the ticker card click and the page listener read it
     * through this field.
     */
    private ObjectHeader objectHeader;

    /**
     * From headers_view: cardZero takes the ticker view, cardOne the chart, cardTwo the date
     * range, cardThree the invest button, cardFour the pager and cardFive the card-type label.
     */
    private LinearLayout cardZero;
    private LinearLayout cardOne;
    private LinearLayout cardTwo;
    private LinearLayout cardThree;
    private LinearLayout cardFour;
    private LinearLayout cardFive;

    private TickerNameGraphView tickerHeader;
    private YearGraphView dateHeader;
    private CardTypeView titleHeader;

    /**
     * Both stay null until the first price fetch succeeds, which is why the ticker card click
     * checks pager.
     */
    public LineChartTestView chart;
    public HomePagerView pager;
    private InvestNowButton investButton;

    public StockHeaderView2(Fragment frag, final Context context, ObjectHeader objectHeader) {
        super(context);
        this.context = context;
        this.objectHeader = objectHeader;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.headers_view, this);


        cardZero = (LinearLayout) view.findViewById(R.id.header_cero);
        cardOne = (LinearLayout) view.findViewById(R.id.header_one);
        cardTwo = (LinearLayout) view.findViewById(R.id.header_two);
        cardThree = (LinearLayout) view.findViewById(R.id.header_tree);
        cardFour = (LinearLayout) view.findViewById(R.id.header_four);
        cardFive = (LinearLayout) view.findViewById(R.id.header_five);

        // bind adds children to the container fields found above, so it has to run after them.
        bind(objectHeader);
    }

    /**
     * Casting getContext() to MainActivity throws ClassCastException in any other context, and
     * card 0 must exist since get(0) is read directly. Each call adds new child views, so a second
     * call stacks them in the cards.
     */
    public void bind(final ObjectHeader objectHeader) {
        final MainActivity activity = (MainActivity) getContext();
        tickerHeader = new TickerNameGraphView(this, activity);
        cardZero.addView(tickerHeader);
        cardZero.setOnClickListener(new  View.OnClickListener(){
            public void onClick(View v){
                // Reads the field rather than the bind parameter, and opens the security of the
                // card the pager shows (the first one until the pager exists).
                int shown = pager != null ? pager.viewPager.getCurrentItem() : 0;
                Intent i = new Intent(getContext(), StockProfileActivity.class);
                i.putExtra("id", StockHeaderView2.this.objectHeader.getHomeCard().get(shown).getSecurity().getId());
                i.putExtra("name", StockHeaderView2.this.objectHeader.getHomeCard().get(shown).getSecurity().getName());
                getContext().startActivity(i);
            }
        });

        dateHeader = new YearGraphView(this, activity);
        // titleHeader is created now but added to cardFive only after the first price fetch
        // succeeds.
        titleHeader = new CardTypeView(this, activity);
        cardTwo.addView(dateHeader);

        // Only Errors are caught; if one is thrown the static date labels keep whatever they
        // showed before.
        try{
            DateTime now = new DateTime();
            FunctionDates f = new FunctionDates();
            String today = f.getStringDate(now);
            // Three months back, printed as yyyy-MM-dd and parsed back, so the time of day is
            // dropped and that day's start is what FunctionDates formats.
            String startDate = f.getStringDate(new DateTime(DateTimeFormat.forPattern("yyyy-MM-dd").print(new DateTime().minusMonths(3))));

            // Upper-cases just the first character of each formatted date; the labels are static,
            // so the last header bound sets them for all.
            startDate = (startDate.substring(0, 1).toUpperCase() + startDate.substring(1, startDate.length()));
            YearGraphView.startLabel.setText(startDate);
            today = (today.substring(0, 1).toUpperCase() + today.substring(1, today.length()));
            YearGraphView.endLabel.setText(today);
        }catch(Error e){}

        // Types 0, 1 and 2 pick featured_stock, recent_transaction and ibln, upper-cased; any
        // other type leaves the label as it was.
        if (objectHeader.getHomeCard().get(0).getType() == 0) CardTypeView.typeLabel.setText(context.getString(R.string.featured_stock).toUpperCase());
        if (objectHeader.getHomeCard().get(0).getType() == 1) CardTypeView.typeLabel.setText(context.getString(R.string.recent_transaction).toUpperCase());
        if (objectHeader.getHomeCard().get(0).getType() == 2) CardTypeView.typeLabel.setText(context.getString(R.string.ibln).toUpperCase());

        // Prices for card 0's security over the "3m" period; on failure nothing below runs, so
        // chart, pager and invest button are never created or added.
        ApiRequests.fetchSecurityPrices(activity, String.valueOf(objectHeader.getHomeCard().get(0).getSecurity().getId()), "3m", new ResultCallback<ArrayList<HistoryPriceSecurity>>() {
            @Override
            public void onSuccess(ArrayList<HistoryPriceSecurity> result) {

                chart = new LineChartTestView(StockHeaderView2.this, getContext(),0);
                pager = new HomePagerView(StockHeaderView2.this, getContext(), StockHeaderView2.this.objectHeader);
                // The invest button starts on card 0, matching the pager's first page until a page
                // change retargets it.
                investButton = new InvestNowButton(getContext(), objectHeader.getHomeCard().get(0).getSecurity());

                if (activity != null){

                    cardOne.addView(chart);
                    cardFour.addView(pager);
                    cardThree.addView(investButton);
                    cardFive.addView(titleHeader);

                    // Keeps the part of published_date before any "T", so a date-time value is
                    // compared as a plain date with each price's getDate().
                    String dateReference = objectHeader.getHomeCard().get(0).getPublished_date().split("T")[0];
                    float[] values = new float[result.size()];
                    int dateIndex = 0;

                    // dateIndex ends as the last matching index, or the last index if nothing
                    // matched. With five prices, a match at 2 gives 2, no match gives 4, and a
                    // match only at 0 also gives 4 because 0 reads as no match. An empty result
                    // gives an empty array and 0.
                    for (int i = 0; i < result.size(); i++) {
                        if (dateReference.equals(result.get(i).getDate())) dateIndex = i;
                        if (i == (result.size() - 1) && dateIndex == 0) dateIndex = i;
                        // The first load charts close prices; page changes chart adjusted close
                        // prices instead.
                        values[i] = (float) result.get(i).getClose_price();
                    }

                    TickerNameGraphView.tickerNameLabel.setText(objectHeader.getHomeCard().get(0).getSecurity().getTicker());
                    TickerNameGraphView.companyNameLabel.setText(objectHeader.getHomeCard().get(0).getSecurity().getName());
                    chart.setChartData(values, dateIndex);
                }

                // position is used directly as an index into getHomeCard(). Each page change sends
                // its own request; a response for a page no longer shown is dropped, so after fast
                // swipes the chart shows the page on screen.
                pager.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(final int position) {
                        // Set before the request, so the invest button follows the page even when
                        // the fetch fails or its response is dropped.
                        investButton.setSecurity(objectHeader.getHomeCard().get(position).getSecurity());
                        ApiRequests.fetchSecurityPrices(activity,String.valueOf(objectHeader.getHomeCard().get(position).getSecurity().getId()), "3m", new ResultCallback<ArrayList<HistoryPriceSecurity>>() {
                            @Override
                            public void onSuccess(ArrayList<HistoryPriceSecurity> result) {
                                if (position != pager.viewPager.getCurrentItem()) return;

                                // Same type-to-label mapping as in bind, applied to the selected
                                // card.
                                if (objectHeader.getHomeCard().get(position).getType() == 0) CardTypeView.typeLabel.setText(context.getString(R.string.featured_stock).toUpperCase());
                                if (objectHeader.getHomeCard().get(position).getType() == 1) CardTypeView.typeLabel.setText(context.getString(R.string.recent_transaction).toUpperCase());
                                if (objectHeader.getHomeCard().get(position).getType() == 2) CardTypeView.typeLabel.setText(context.getString(R.string.ibln).toUpperCase());

                                String dateReference = objectHeader.getHomeCard().get(position).getPublished_date().split("T")[0];
                                float[] values = new float[result.size()];
                                int dateIndex = 0;

                                for (int i = 0; i < result.size(); i++) {
                                    if (dateReference.equals(result.get(i).getDate())) dateIndex = i;
                                    if (i == (result.size() - 1) && dateIndex == 0) dateIndex = i;
                                    // Adjusted close here, unlike the first load; dateIndex
                                    // follows the same rule as the first load's loop.
                                    values[i] = (float) result.get(i).getAdj_close_price();
                                }

                                TickerNameGraphView.tickerNameLabel.setText(objectHeader.getHomeCard().get(position).getSecurity().getTicker());
                                TickerNameGraphView.companyNameLabel.setText(objectHeader.getHomeCard().get(position).getSecurity().getName());
                                chart.setChartData(values, dateIndex);
                                // This class sets the chart's click listener only here, replacing
                                // it on each page change; each listener keeps its own final
                                // position.
                                chart.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(activity, StockProfileActivity.class);
                                        i.putExtra("id", objectHeader.getHomeCard().get(position).getSecurity().getId());
                                        i.putExtra("name", objectHeader.getHomeCard().get(position).getSecurity().getName());
                                        activity.startActivity(i);
                                    }
                                });
                            }

                            // A failed request leaves the previous page's chart and labels on
                            // screen, while the invest button has already moved to the new card.
                            @Override
                            public void onFailure(Throwable error) {}
                        });
                    }
                    // Only selection matters here; scroll progress and scroll state are ignored.
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {}
                    @Override
                    public void onPageScrollStateChanged(int arg0) {}
                });

            }

            // A failed first fetch leaves only the ticker and date views, and the ticker card
            // click then opens card 0 because pager stays null.
            @Override
            public void onFailure(Throwable error) {}
        });


    }


}
