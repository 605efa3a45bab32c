/*
 * Builds a stock profile header: the constructor inflates six empty slot layouts and calls
 * loadTicker, whose "3y" price fetch creates the performance summary, legend, chart, period
 * selector, card pager and news views and adds them to the slots. A second lookup fills the
 * current price and daily return, and falls back to a full security fetch. loadPeriod then
 * refetches prices for the chosen period and updates the performance label. When the selected card
 * has a fund, it also fetches that fund's holdings, keeps those inside the period's date range and
 * draws them on the chart. The period and cardIndex fields are shared by the button handlers, the
 * pager listener and loadPeriod, and both handlers reload through loadPeriod.
 */
package com.ralvimex.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.fragments.StockProfileFragment;
import com.ralvimex.model.HistoryPriceSecurity;
import com.ralvimex.model.ObjectHeader;
import com.ralvimex.model.Security;
import com.ralvimex.model.SecurityCard;
import com.ralvimex.model.StockHolding;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui2.DateRangeCalculator;
import com.ralvimex.ui2.Formatter;
import com.ralvimex.ui2.HistoryDateMatcher;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Header for a stock profile. Its six slots are filled once the "3y" prices arrive: performance
 * summary, legend, chart, period selector, card pager and related news. Each header keeps its own
 * period and chart.
 */
public class StockHeaderView extends LinearLayout{
    /**
     * Slot containers from headers_view. After loadTicker succeeds, zero holds the performance
     * summary, one the legend, two the chart, three the period selector, four the card pager and
     * five the related news.
     */
    private LinearLayout headerZero, headerOne, headerTwo, headerThree, headerFour, headerFive;
    private RelatedNewsView newsView;
    /**
     * Public and mutable. The button handlers overwrite it, and the pager listener reads it, so
     * swiping to another card reloads whichever period is currently selected.
     */
    public String period = "3y";
    private ObjectHeader header;
    /**
     * Written by both price callbacks and read by the holdings callback in loadPeriod, so it holds
     * whichever price list arrived most recently.
     */
    private ArrayList<HistoryPriceSecurity> historyPrices;
    /**
     * Starts as an empty list for the first chart draw. Each holdings response then replaces it
     * with the result of HistoryDateMatcher, and the no-fund branch of loadPeriod passes on
     * whatever value it last held.
     */
    private ArrayList<Integer> holdingCounts;
    public LineChartStockView chart;
    public CardPagerView pagerView;
    public StockProfileHeaderView performanceView;
    /**
     * Index of the card shown in the pager. It starts at 0 and is updated in onPageSelected, and
     * loadPeriod uses it to pick the entry of header.getSecurity_card() whose fund holdings are
     * fetched.
     */
    private int cardIndex;
    private Context context;
    StockProfileFragment fragment;

    /**
     * ticker is the stock loaded into the header. fragment supplies the loading indicator shown
     * while period data is fetched.
     */
    public StockHeaderView(StockProfileFragment fragment, Context context, ObjectHeader header, String ticker) {
        super(context);
        this.header = header;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout directly, so headerView is this
        // header and the findViewById calls below search its new children.
        View headerView = inflater.inflate(R.layout.headers_view, this);

        this.context = context;
        this.fragment = fragment;

        headerZero = (LinearLayout) headerView.findViewById(R.id.header_cero);
        headerOne = (LinearLayout) headerView.findViewById(R.id.header_one);
        headerTwo = (LinearLayout) headerView.findViewById(R.id.header_two);
        headerThree = (LinearLayout) headerView.findViewById(R.id.header_tree);
        headerFour = (LinearLayout) headerView.findViewById(R.id.header_four);
        headerFive = (LinearLayout) headerView.findViewById(R.id.header_five);

        // The child views are built asynchronously inside loadTicker's callback, so chart,
        // pagerView and performanceView are still null when the constructor returns.
        loadTicker(ticker);

        // Show the "tap to add" tooltip only the first time
        SharedPreferences pref = context.getSharedPreferences("Stock_tooltip", Context.MODE_PRIVATE);
        // A missing key yields the default, so the tooltip is shown until any value has been
        // stored under "Stock_Tooltip".
        String tooltipFlag = pref.getString("Stock_Tooltip", "");
        if(tooltipFlag.equals("")){
            ToolTip tooltip = new ToolTip(context, context.getString(R.string.tap_to_add_stock), 0);
            tooltip.show(this);
            // commit writes synchronously, so the flag is saved before the constructor returns and
            // the next header built skips the tooltip.
            SharedPreferences.Editor editor = context.getSharedPreferences("Stock_tooltip", Context.MODE_PRIVATE).edit();
            editor.putString("Stock_Tooltip", "1");
            editor.commit();

        }
    }

    public void loadTicker(final String ticker) {
        // The cast requires the view's context to be a StockProfileActivity; any other context
        // throws ClassCastException before any fetch starts.
        final StockProfileActivity activity = (StockProfileActivity) getContext();
        // Cleared before the fetch and set again only on success, so during the fetch, or after a
        // failed or empty one, newsView stays null.
        newsView = null;
        // Always fetches "3y" here, independent of the period field. That matches the button
        // marked as selected below.
        ApiRequests.fetchSecurityPrices(activity, ticker, "3y", new ResultCallback<ArrayList<HistoryPriceSecurity>>() {
            @Override
            public void onSuccess(ArrayList<HistoryPriceSecurity> newPrices) {
                historyPrices = newPrices;
                // An empty list builds nothing, so every slot stays empty and chart, pagerView and
                // performanceView stay null.
                if (newPrices.size() > 0) {
                    // The first price's ticker feeds the real-time price lookup below, and its
                    // security feeds the news view.
                    String stockSymbol = newPrices != null ? newPrices.get(0).getTicker() : null;
                    float[] prices = new float[newPrices.size()];
                    ArrayList<String> dates = new ArrayList<String>();
                    for (int i = 0; i < newPrices.size(); i++) {
                        // Each adjusted close is narrowed to float. prices and dates stay
                        // index-aligned, so the chart pairs prices[i] with dates.get(i).
                        prices[i] = (float) (newPrices.get(i)).getAdj_close_price();
                        dates.add(i, newPrices.get(i).getDate());
                    }
                    // Each child view is given this header. addView appends, so every successful
                    // call of loadTicker adds another full set of children to the slots.
                    chart = new LineChartStockView(StockHeaderView.this, getContext(), 0);
                    pagerView = new CardPagerView(StockHeaderView.this, getContext());
                    performanceView = new StockProfileHeaderView(StockHeaderView.this, getContext());
                    headerTwo.addView(chart);
                    headerZero.addView(performanceView);
                    headerOne.addView(new TickerLegendGraphView(StockHeaderView.this, getContext()));
                    // The news view is built from the security carried by the first price record.
                    newsView =  new RelatedNewsView(getContext(), newPrices.get(0).getSecu());
                    headerFive.addView(newsView);
                    holdingCounts = new ArrayList<Integer>();
                    // The first draw has no holdings: an empty float array and the empty
                    // holdingCounts list. loadPeriod redraws with holdings once they arrive.
                    chart.setChartData(prices, new float[0], holdingCounts, dates);
                    // Unlike the other requests, this lookup gets no activity, only the ticker
                    // symbol taken from the price data.
                    ApiRequests.fetchRealPriceValue(stockSymbol, new ResultCallback<Double[]>() {
                        @Override
                        public void onSuccess(Double[] newPrice) {
                            // The real-time values are used only when neither element equals
                            // 10000.00. If either does, the price and daily change come from
                            // fetchSecurity instead.
                            if (newPrice[0] != 10000.00 && newPrice[1] != 10000.00) {
                                performanceView.priceName.setText(context.getString(R.string.daily_return));
                                performanceView.pricePerformance.setText(Formatter.formatDecimal(newPrice[1]) + "%");
                                // Three-year return from the first and last adjusted close. For
                                // example, prices[0] = 50 and the last price 65 give (65 / 50 - 1)
                                // * 100 = 30 before formatting.
                                performanceView.fivePerformance.setText(Formatter.formatPercent((prices[prices.length - 1] / prices[0] - 1) * 100));
                                performanceView.fiveName.setText(R.string.three_year_return);
                                performanceView.securityTicker.setText("$" + Formatter.formatDecimal(newPrice[0]));
                                performanceView.securityName.setText(getContext().getString(R.string.price2));
                            } else {
                                // Fallback path that fills the same four labels from the
                                // security's today_percentage and today_price. On failure the
                                // labels keep their layout defaults.
                                ApiRequests.fetchSecurity(activity, ticker, new ResultCallback<Security>() {
                                    @Override
                                    public void onSuccess(Security secu) {
                                        performanceView.priceName.setText(context.getString(R.string.daily_return));
                                        performanceView.pricePerformance.setText(Formatter.formatDecimal(Double.valueOf(secu.getToday_percentage())) + "%");
                                        performanceView.fivePerformance.setText(Formatter.formatPercent((prices[prices.length - 1] / prices[0] - 1) * 100));
                                        performanceView.fiveName.setText(R.string.three_year_return);
                                        performanceView.securityTicker.setText("$" + Formatter.formatDecimal(Double.valueOf(secu.getToday_price())));
                                        performanceView.securityName.setText(getContext().getString(R.string.price2));
                                    }
                                    @Override
                                    public void onFailure(Throwable error) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {

                        }
                    });
                    // A fresh selector is built for each successful loadTicker. Its buttons are
                    // wired only by bindPeriodButtons below.
                    final SelectYearsView yearsView = new SelectYearsView(StockHeaderView.this, getContext(), 0);
                    // threeYStockButton is the button that selects "3y" (see bindPeriodButtons).
                    // This marks it and the 3y text as selected, to match the "3y" prices just
                    // charted.
                    yearsView.threeYStockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_button_background));
                    yearsView.threeYStockText.setTextColor(getResources().getColor(R.color.white));
                    headerThree.addView(yearsView);
                    headerFour.addView(pagerView);

                    // The buttons are wired before the first loadPeriod, so a tap during that
                    // fetch already changes period and starts a second fetch.
                    bindPeriodButtons(yearsView, activity, ticker);
                    // period starts as "3y" in every header, the period the first fetch above
                    // asked for and the button marked above.
                    loadPeriod(activity, ticker, period);
                    // Fills the pager from the header's security cards. The holdings lookup in
                    // loadPeriod indexes that same card list with cardIndex.
                    pagerView.setSecurityCards(header, getContext(), 1);
                    // Registered after the cards are set. Each page change stores the new index
                    // and reloads the current period, so the chart shows the holdings of the fund
                    // behind the visible card.
                    pagerView.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i2) {}
                        @Override
                        public void onPageSelected(int i) {
                            // cardIndex must be updated before loadPeriod runs, because loadPeriod
                            // reads the field to pick the card.
                            cardIndex = i;
                            loadPeriod(activity, ticker, period);
                        }
                        @Override
                        public void onPageScrollStateChanged(int i) {}
                    });
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    /**
     * Wires the six period buttons. Each click stores its period in the period field, paints its
     * own button white with white text and the other five blue with graph_lines text, then
     * reloads. threeYStockButton selects "3y".
     */
    private void bindPeriodButtons(final SelectYearsView yearsView, final Activity activity, final String ticker) {
        yearsView.threeYStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // period must be set before loadPeriod is called, because loadPeriod is passed the
                // field.
                period = "3y";
                // setBackground requires API level 16, whereas the initial "3y" marking in
                // loadTicker uses setBackgroundDrawable. The minimum SDK has to allow both.
                yearsView.oneYStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.threeYStockButton.setBackground(getResources().getDrawable(R.drawable.white_button_background));
                yearsView.threeMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.sixMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneWStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneWStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.oneMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.threeMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.sixMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.oneYStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.threeYStockText.setTextColor(getResources().getColor(R.color.white));
                loadPeriod(activity, ticker, period);
            }
        });
        yearsView.oneYStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "1y";
                yearsView.oneYStockButton.setBackground(getResources().getDrawable(R.drawable.white_button_background));
                yearsView.threeYStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.threeMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.sixMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneWStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneWStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.oneMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.threeMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.sixMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.oneYStockText.setTextColor(getResources().getColor(R.color.white));
                yearsView.threeYStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                loadPeriod(activity, ticker, period);
            }
        });
        yearsView.sixMStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "6m";
                yearsView.sixMStockButton.setBackground(getResources().getDrawable(R.drawable.white_button_background));
                yearsView.oneYStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.threeYStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.threeMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneWStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneWStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.oneMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.threeMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.sixMStockText.setTextColor(getResources().getColor(R.color.white));
                yearsView.oneYStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.threeYStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                loadPeriod(activity, ticker, period);
            }
        });
        yearsView.threeMStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "3m";
                yearsView.oneYStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.threeYStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.threeMStockButton.setBackground(getResources().getDrawable(R.drawable.white_button_background));
                yearsView.oneMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.sixMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneWStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneWStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.oneMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.threeMStockText.setTextColor(getResources().getColor(R.color.white));
                yearsView.sixMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.oneYStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.threeYStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                loadPeriod(activity, ticker, period);
            }
        });
        yearsView.oneMStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "1m";
                yearsView.oneYStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.threeYStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.threeMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneMStockButton.setBackground(getResources().getDrawable(R.drawable.white_button_background));
                yearsView.sixMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneWStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneWStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.oneMStockText.setTextColor(getResources().getColor(R.color.white));
                yearsView.threeMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.sixMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.oneYStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.threeYStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                loadPeriod(activity, ticker, period);
            }
        });
        yearsView.oneWStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "1w";
                yearsView.oneYStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.threeYStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.threeMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.sixMStockButton.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                yearsView.oneWStockButton.setBackground(getResources().getDrawable(R.drawable.white_button_background));
                yearsView.oneWStockText.setTextColor(getResources().getColor(R.color.white));
                yearsView.oneMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.threeMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.sixMStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.oneYStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                yearsView.threeYStockText.setTextColor(getResources().getColor(R.color.graph_lines));
                loadPeriod(activity, ticker, period);
            }
        });
    }

    /**
     * Refetches prices for periods, then redraws the chart and the performance label. It depends
     * on chart and performanceView already existing, so it must run only after loadTicker's
     * success built them. Overlapping calls each draw when they finish, so the last response to
     * arrive wins.
     */
    public void loadPeriod(final Activity activity, final String ticker, final String periods) {
        // Each path through the callbacks below ends in hideLoading: the no-fund branch, holdings
        // success, holdings failure and price failure.
        showLoading();
        ApiRequests.fetchSecurityPrices(activity, ticker, periods, new ResultCallback<ArrayList<HistoryPriceSecurity>>() {
            @Override
            public void onSuccess(ArrayList<HistoryPriceSecurity> newPrices) {
                historyPrices = new ArrayList<HistoryPriceSecurity>();
                // The field takes the response list itself, and the holdings callback later
                // matches holdings against it.
                historyPrices = newPrices;
                float[] prices = new float[newPrices.size()];
                ArrayList<String> dates = new ArrayList<String>();
                for (int i = 0; i < newPrices.size(); i++) {
                    prices[i] = (float) (newPrices.get(i)).getAdj_close_price();
                    dates.add(i, newPrices.get(i).getDate());
                }

                // prices.length - 1 != -1 just means the list is non-empty. An empty response
                // skips the label, so prices[0] is never read on an empty array. Exactly one of
                // these six checks can match a given period string.
                if (periods.equals("1y") && prices.length-1!=-1) {
                    performanceView.fivePerformance.setText(Formatter.formatPercent((prices[prices.length - 1]/prices[0]-1)*100));
                    performanceView.fiveName.setText(getContext().getString(R.string.one_year_performance));
                }
                // Overwrites the three_year_return label written by loadTicker's price lookup.
                // Which text stays depends on which response arrives last.
                if (periods.equals("3y") && prices.length-1!=-1) {
                    performanceView.fivePerformance.setText(Formatter.formatPercent((prices[prices.length - 1]/prices[0]-1)*100));
                    performanceView.fiveName.setText(getContext().getString(R.string.three_year_performance));
                }
                if (periods.equals("6m") && prices.length-1!=-1) {
                    performanceView.fivePerformance.setText(Formatter.formatPercent((prices[prices.length - 1]/prices[0]-1)*100));
                    performanceView.fiveName.setText(R.string.six_month_performance);
                }
                if (periods.equals("3m") && prices.length-1!=-1) {
                    performanceView.fivePerformance.setText(Formatter.formatPercent((prices[prices.length - 1]/prices[0]-1)*100));
                    performanceView.fiveName.setText(R.string.three_month_performance);
                }
                // The labels are only updated when at least one price came back.
                if (periods.equals("1m") && prices.length-1!=-1) {
                    performanceView.fivePerformance.setText(Formatter.formatPercent((prices[prices.length - 1]/prices[0]-1)*100));
                    performanceView.fiveName.setText(R.string.one_month_performance);
                }
                if (periods.equals("1w") && prices.length-1!=-1) {
                    performanceView.fivePerformance.setText(Formatter.formatPercent((prices[prices.length - 1] / prices[0] - 1) * 100));
                    performanceView.fiveName.setText(R.string.one_week_performance);
                }
                // Holdings are fetched only when the card list is non-empty and the card at
                // cardIndex has a fund. cardIndex must be inside the list, otherwise get throws.
                if (header.getSecurity_card().size() > 0
                        && ((SecurityCard) header.getSecurity_card().get(cardIndex)).getFund() != null) {
                        // The fund id is sent as a string along with the ticker, and only that
                        // fund's holdings for the stock are requested.
                        ApiRequests.fetchStockHoldings(activity, ticker, String.valueOf(((SecurityCard) header.getSecurity_card().get(cardIndex)).getFund().getId()),
                                new ResultCallback<ArrayList<StockHolding>>() {
                                    @Override
                                    public void onSuccess(ArrayList<StockHolding> shares) {
                                        HistoryDateMatcher match = new HistoryDateMatcher();
                                        // The matcher is given the historyPrices field, not this
                                        // call's newPrices, so it works on the most recently
                                        // received price list.
                                        holdingCounts = match.findMatchingPriceIndices(historyPrices, shares);
                                        // Each period branch takes the range start from
                                        // DateRangeCalculator.getDateRange(periods)[0] and keeps
                                        // the holdings dated strictly after it. Then it redraws
                                        // with their share counts as floats and their dates.
                                        if (periods.equals("3y")) {
                                            DateRangeCalculator threeYear = new DateRangeCalculator();
                                            String[] threeYears = threeYear.getDateRange(periods);
                                            ArrayList<Integer> qty = new ArrayList<Integer>();
                                            ArrayList<String> holdingDates = new ArrayList<String>();
                                            for (int i = 0; i < shares.size(); i++) {
                                                // Joda's DateTime(Object) constructor parses
                                                // ISO-8601 strings. A date string in another format
                                                // throws IllegalArgumentException inside the
                                                // callback.
                                                DateTime fDate = new DateTime(threeYears[0]);
                                                DateTime secDate = new DateTime(shares.get(i).getDate());
                                                // isAfter is strict, so a holding dated exactly at
                                                // the range start is dropped. Example: holdings on A
                                                // (before start), B and C give qty [B's shares, C's
                                                // shares] and holdingDates [B, C].
                                                if (secDate.isAfter(fDate)) {
                                                    holdingDates.add(shares.get(i).getDate());
                                                    qty.add(shares.get(i).getShares());
                                                }
                                            }

                                            // qty and holdingDates grow together, so
                                            // floatShares[i] and holdingDates.get(i) describe the
                                            // same holding.
                                            float[] floatShares = new float[qty.size()];
                                            for (int i = 0; i < qty.size(); i++) {
                                                floatShares[i] = qty.get(i);
                                            }
                                            // prices and dates come from this loadPeriod call,
                                            // holdingCounts from the matcher and the holdings from
                                            // the filter above.
                                            chart.setChartDataWithLabels(prices, floatShares, holdingCounts, dates, holdingDates);
                                        }

                                        if (periods.equals("1y")) {
                                            DateRangeCalculator oneYear = new DateRangeCalculator();
                                            String[] oneYears = oneYear.getDateRange(periods);
                                            ArrayList<Integer> qty = new ArrayList<Integer>();
                                            ArrayList<String> holdingDates = new ArrayList<String>();
                                            for (int i = 0; i < shares.size(); i++) {
                                                DateTime fDate = new DateTime(oneYears[0]);
                                                DateTime secDate = new DateTime(shares.get(i).getDate());
                                                if (secDate.isAfter(fDate)) {
                                                    qty.add(shares.get(i).getShares());
                                                    holdingDates.add(shares.get(i).getDate());
                                                }
                                            }

                                            float[] floatShares = new float[qty.size()];
                                            for (int i = 0; i < qty.size(); i++) {
                                                floatShares[i] = qty.get(i);
                                            }
                                            chart.setChartDataWithLabels(prices, floatShares, holdingCounts, dates, holdingDates);
                                        }

                                        if (periods.equals("6m")) {
                                            DateRangeCalculator sixMonth = new DateRangeCalculator();
                                            String[] sixMonths = sixMonth.getDateRange(periods);
                                            Integer.parseInt(sixMonths[0].substring(5, 7));
                                            // From this branch on, share counts are cast to float
                                            // as they are collected. The values charted are the
                                            // same as in the Integer lists above.
                                            ArrayList<Float> qty = new ArrayList<Float>();
                                            ArrayList<String> holdingDates = new ArrayList<String>();
                                            for (int i = 0; i < shares.size(); i++) {
                                                DateTime fDate = new DateTime(sixMonths[0]);
                                                DateTime secDate = new DateTime(shares.get(i).getDate());
                                                if (secDate.isAfter(fDate)) {
                                                    qty.add((float) shares.get(i).getShares());
                                                    holdingDates.add(shares.get(i).getDate());
                                                }
                                            }

                                            float[] floatShares = new float[qty.size()];
                                            for (int i = 0; i < qty.size(); i++) {
                                                floatShares[i] = qty.get(i);
                                            }
                                            chart.setChartDataWithLabels(prices, floatShares, holdingCounts, dates, holdingDates);
                                        }

                                        if (periods.equals("3m")) {
                                            DateRangeCalculator threeMonth = new DateRangeCalculator();
                                            String[] threeMonths= threeMonth.getDateRange(periods);
                                            ArrayList<Float> qty = new ArrayList<Float>();
                                            ArrayList<String> holdingDates= new ArrayList<String>();
                                            for (int i = 0; i < shares.size(); i++) {
                                                DateTime fDate = new DateTime(threeMonths[0]);
                                                DateTime secDate = new DateTime(shares.get(i).getDate());
                                                if (secDate.isAfter(fDate)) {
                                                    qty.add((float) shares.get(i).getShares());
                                                    holdingDates.add(shares.get(i).getDate());
                                                }
                                            }

                                            float[] floatShares = new float[qty.size()];
                                            for (int i = 0; i < qty.size(); i++) {
                                                floatShares[i] = qty.get(i);
                                            }
                                            chart.setChartDataWithLabels(prices, floatShares, holdingCounts, dates, holdingDates);
                                        }

                                        // "1m" and "1w" share one branch, and each takes its own
                                        // start date from getDateRange. A period matching no
                                        // branch leaves the chart as it was but still hides the
                                        // indicator.
                                        if (periods.equals("1m") || periods.equals("1w")) {
                                            DateRangeCalculator oneMonth = new DateRangeCalculator();
                                            String[] oneMonths = oneMonth.getDateRange(periods);
                                            ArrayList<Float> qty = new ArrayList<Float>();
                                            ArrayList<String> holdingDates = new ArrayList<String>();
                                            for (int i = 0; i < shares.size(); i++) {
                                                DateTime fDate = new DateTime(oneMonths[0]);
                                                DateTime secDate = new DateTime(shares.get(i).getDate());
                                                if (secDate.isAfter(fDate)) {
                                                    qty.add((float) shares.get(i).getShares());
                                                    holdingDates.add(shares.get(i).getDate());
                                                }
                                            }

                                            float[] floatShares = new float[qty.size()];
                                            for (int i = 0; i < qty.size(); i++) {
                                                floatShares[i] = qty.get(i);
                                            }
                                            chart.setChartDataWithLabels(prices, floatShares, holdingCounts, dates, holdingDates);
                                        }
                                        // Runs once after whichever branch drew, which ends the
                                        // loading started in loadPeriod.
                                        hideLoading();
                                    }
                                    @Override
                                    public void onFailure(Throwable error) {
                                        // A failed holdings fetch leaves the chart unchanged. The
                                        // performance label was already updated from the new
                                        // prices.
                                        hideLoading();
                                    }
                        });
                } else {
                    // With no card or no fund, the chart shows the new prices without holdings.
                    // holdingCounts keeps its last value, possibly from another card or period.
                    chart.setChartDataWithLabels(prices, new float[0], holdingCounts, dates, new ArrayList<String>());
                    hideLoading();
                }
            }
            @Override
            public void onFailure(Throwable error) {
                // A failed price fetch leaves the chart and labels as they were and only clears
                // the indicator.
                hideLoading();
            }
        });
    }

    /**
     * Delegates to the fragment given to the constructor, so that fragment must be non-null
     * whenever loadPeriod completes.
     */
    private void hideLoading() {
        fragment.hideLoading();
    }

    /**
     * Called at the start of every loadPeriod, so overlapping calls each show the fragment's
     * indicator, and the first call to finish hides it.
     */
    private void showLoading() {
        fragment.showLoading();
    }
}
