/*
 * Builds the price-history panel of a stock profile screen from six header slots in headers_view.
 * The constructor calls loadHistory, which fetches three years of prices and, on a non-empty
 * answer, builds the stats header, legend, chart, period selector, card pager and invest button
 * into those slots. Each period button sets the static selectedPeriod, restyles the selector and
 * calls loadPeriod, which fetches that period again and redraws priceChart and the performance
 * label. loadPeriod needs the statsView, priceChart and indices that loadHistory creates, which
 * holds because only buttons made in that same callback call it. A first-use tooltip is remembered
 * in SharedPreferences.
 */
package com.ralvimex.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.R;
import com.ralvimex.fragments.StockProfileFragment;
import com.ralvimex.model.HistoryPriceSecurity;
import com.ralvimex.model.ObjectHeader;
import com.ralvimex.model.Security;
import com.ralvimex.model.SecurityYahoo;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;

import java.util.ArrayList;

public class StockPerformanceView extends LinearLayout {

	/**
	 * Slot use once data arrives: zero holds statsView, one the legend, two the chart, three the
	 * period selector, four the card pager and five the invest button.
	 */
	private LinearLayout headerZero;
	private LinearLayout headerOne;
	private LinearLayout headerTwo;
	private LinearLayout headerThree;
	private LinearLayout headerFour;
	private LinearLayout headerFive;
	/**
	 * Stays null until the first fetch returns at least one price; loadPeriod writes its
	 * fivePerformance and fiveName labels.
	 */
	public StockProfileHeaderView statsView;
	/**
	 * This view's own chart, which loadPeriod redraws.
	 */
	public LineChartStockView priceChart;
	/**
	 * Replaced by each successful response from either fetch, so it holds the rows of the last
	 * period loaded.
	 */
	private ArrayList<HistoryPriceSecurity> historyPrices;
	/**
	 * Created with the other children in loadHistory's callback and filled with an empty
	 * ObjectHeader.
	 */
	public CardPagerView pagerView;
	/**
	 * Cleared at the start of loadHistory and set again only when the history holds prices, so it
	 * is null while a fetch is pending or after an empty answer.
	 */
	private InvestNowButton investButton;
	private SecurityYahoo security;
	/**
	 * An empty list made in loadHistory and handed unchanged to every setChartData call, in both
	 * the first load and each period reload.
	 */
	private ArrayList<Integer> indices;
	/**
	 * Kept for string lookups inside the fetch callbacks.
	 */
	private Context context;
	/**
	 * Static, so every instance shares one value that outlives any single view; a new view still
	 * fetches "3y" and highlights the three-year button whatever this holds. Each period button
	 * writes it before calling loadPeriod.
	 */
	public static String selectedPeriod = "3y";

	/**
	 * The six slots are looked up before loadHistory runs because its callback adds children to
	 * them.
	 */
	public StockPerformanceView(StockProfileFragment fragment, Context context,
			SecurityYahoo security) {

		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.headers_view, this);
		this.context = context;
		this.security = security;
		this.headerZero = (LinearLayout) v.findViewById(R.id.header_cero);
		this.headerOne = (LinearLayout) v.findViewById(R.id.header_one);
		this.headerTwo = (LinearLayout) v.findViewById(R.id.header_two);
		// The id is header_tree, as spelled in the layout.
		this.headerThree = (LinearLayout) v.findViewById(R.id.header_tree);
		this.headerFour = (LinearLayout) v.findViewById(R.id.header_four);
		this.headerFive = (LinearLayout) v.findViewById(R.id.header_five);

		// loadHistory casts getContext() to StockProfileActivity, so the context given to this
		// constructor must be that activity.
		loadHistory();

		// The add-stock tooltip is shown only once
		SharedPreferences prefsTooltip = context.getSharedPreferences(
				"Stock_tooltip", Context.MODE_PRIVATE);
		// A missing key reads back as the same value the check tests for, so the tooltip shows
		// when the flag was never written; writing "1" below makes later views skip it.
		if (prefsTooltip.getString("Stock_Tooltip", "").equals("")) {
			new ToolTip(context,
					context.getString(R.string.tap_to_add_stock), 0)
					.show(StockPerformanceView.this);

			SharedPreferences.Editor editor = context.getSharedPreferences(
					"Stock_tooltip", Context.MODE_PRIVATE).edit();
			editor.putString("Stock_Tooltip", "1");
			// commit() writes the flag at once, so a view built right after this one already finds
			// it set.
			editor.commit();
		}
	}

	/**
	 * Fetches "3y" prices for the security's ticker and builds every child view in the success
	 * callback. Nothing is added when the answer is empty or the fetch fails, which leaves all six
	 * slots empty, statsView and priceChart null, and no period buttons to call loadPeriod.
	 */
	public void loadHistory() {
		final StockProfileActivity activity = (StockProfileActivity) getContext();

		investButton = null;
		ApiRequests.fetchYahooPrices(activity, security.getTicker(), "3y",
				new ResultCallback<ArrayList<HistoryPriceSecurity>>() {
					@Override
					public void onSuccess(
							final ArrayList<HistoryPriceSecurity> historyResponse) {
						historyPrices = historyResponse;

						// With an empty list nothing below runs, including the creation of
						// priceChart and statsView.
						if (historyResponse.size() > 0) {
							// Two parallel sequences at the same index: the adjusted close as a
							// float for the chart, and the date string for the time axis.
							float historicalData[] = new float[historyResponse
									.size()];
							// An empty second series; every chart update in this class passes an
							// empty one.
							float adjHistoricalData[] = new float[0];
							ArrayList<String> timeData = new ArrayList<String>();

							for (int i = 0; i < historyResponse.size(); i++) {
								historicalData[i] = (float) historyResponse.get(i)
										.getAdj_close_price();
								timeData.add(i, historyResponse.get(i)
										.getDate());

							}
							// Each child gets this view as its first argument, so it can reach the
							// public fields here.
							priceChart = new LineChartStockView(
									StockPerformanceView.this, getContext(), 0);
							pagerView = new CardPagerView(
									StockPerformanceView.this, getContext());
							statsView = new StockProfileHeaderView(
									StockPerformanceView.this, getContext());

							headerTwo.addView(priceChart);
							headerZero.addView(statsView);
							headerOne.addView(new TickerLegendGraphView(
									StockPerformanceView.this, getContext()));
							// The invest button takes a Security, so name, ticker and exchange are
							// copied into a new one from the SecurityYahoo.
							Security s = new Security();
							s.setName(security.getName());
							s.setTicker(security.getTicker());
							s.setStockExchange(security.getStockExchange());
							investButton = new InvestNowButton(getContext(), s);
							headerFive.addView(investButton);
							indices = new ArrayList<Integer>();

							priceChart.setChartData(historicalData,
									adjHistoricalData, indices, timeData);
							// When today's price is 0 the stats header keeps the texts its own
							// layout gives it; otherwise all five labels are set below.
							double today_price = security.getToday_price();
							if (today_price != 0) {
								statsView.priceName
										.setText(context
												.getString(R.string.daily_return));
								// The daily change comes from the security's own percentage, not
								// from the fetched history, and gets a "%" appended.
								statsView.pricePerformance
										.setText(com.ralvimex
												.ui2.Formatter
												.formatDecimal(security
														.getToday_percentage())
												+ "%");
								// Return over the fetched rows from first to last in response
								// order, e.g. first 50 and last 65 give (65 / 50 - 1) * 100 = 30
								// before formatPercent formats it.
								statsView.fivePerformance
										.setText(com.ralvimex.ui2.Formatter
												.formatPercent(((((historicalData[historicalData.length - 1] / historicalData[0]) - 1)) * 100)));
								statsView.fiveName
										.setText(R.string.three_year_return);
								// Today's price formatted by formatDecimal with "$" put in front.
								statsView.securityTicker
										.setText("$"
												+ com.ralvimex.ui2.Formatter
														.formatDecimal(today_price));
								statsView.securityName.setText(getContext()
										.getString(R.string.price2));
							}
							// The six button and text pairs of this selector are restyled and
							// wired below; only the three-year pair is set to its selected look
							// here.
							final SelectYearsView yearsView = new SelectYearsView(
									StockPerformanceView.this, getContext(), 0);
							// threeYStockButton pairs with threeYStockText and requests "3y", so it
							// starts highlighted to match the first fetch.
							yearsView.threeYStockButton
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.white_button_background));

							yearsView.threeYStockText.setTextColor(getResources()
									.getColor(R.color.white));

							headerThree.addView(yearsView);
							// The pager gets an empty ObjectHeader and the number 1 rather than
							// any data from this fetch.
							ObjectHeader objectHeader = new ObjectHeader();
							pagerView.setSecurityCards(objectHeader, getContext(),
									1);
							headerFour.addView(pagerView);

							// Every period listener follows the same steps: set selectedPeriod,
							// give the chosen button the white background and white text, give the
							// other five the blue background and graph_lines text, then fetch that
							// period. Adding a period means adding a pair to this pattern in every
							// listener and a branch in loadPeriod.
							yearsView.threeYStockButton
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {

											// selectedPeriod is set first and then passed to
											// loadPeriod, which labels and draws by its own
											// argument rather than by the static field.
											selectedPeriod = "3y";
											yearsView.oneYStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.threeYStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.white_button_background));
											yearsView.threeMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.oneMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.sixMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.oneWStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));

											yearsView.oneWStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.oneMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.threeMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.sixMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.oneYStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.threeYStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.white));
											// The activity captured at the start of loadHistory is
											// reused, so each reload goes through the same
											// activity as the first fetch.
											loadPeriod(
													activity,
													security.getTicker(),
													selectedPeriod);

										}
									});
							// One-year button: same pattern as the three-year one, selecting the
							// 1y pair and requesting "1y".
							yearsView.oneYStockButton
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {

											selectedPeriod = "1y";
											yearsView.oneYStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.white_button_background));
											yearsView.threeYStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.threeMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.oneMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.sixMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.oneWStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));

											yearsView.oneWStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.oneMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.threeMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.sixMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.oneYStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.white));
											yearsView.threeYStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											loadPeriod(
													activity,
													security.getTicker(),
													selectedPeriod);

										}
									});
							// Six-month button: selects the 6m pair and requests "6m".
							yearsView.sixMStockButton
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {

											selectedPeriod = "6m";

											yearsView.sixMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.white_button_background));
											yearsView.oneYStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.threeYStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.threeMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.oneMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));

											yearsView.oneWStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));

											yearsView.oneWStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.oneMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.threeMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.sixMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.white));
											yearsView.oneYStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.threeYStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											loadPeriod(
													activity,
													security.getTicker(),
													selectedPeriod);

										}
									});
							// Three-month button: selects the 3m pair and requests "3m".
							yearsView.threeMStockButton
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {

											selectedPeriod = "3m";

											yearsView.oneYStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.threeYStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.threeMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.white_button_background));
											yearsView.oneMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.sixMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.oneWStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));

											yearsView.oneWStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.oneMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.threeMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.white));
											yearsView.sixMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.oneYStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.threeYStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											loadPeriod(
													activity,
													security.getTicker(),
													selectedPeriod);

										}
									});
							// One-month button: selects the 1m pair and requests "1m".
							yearsView.oneMStockButton
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {

											selectedPeriod = "1m";

											yearsView.oneYStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.threeYStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.threeMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.oneMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.white_button_background));
											yearsView.sixMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));

											yearsView.oneWStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));

											yearsView.oneWStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.oneMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.white));
											yearsView.threeMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.sixMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.oneYStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.threeYStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											loadPeriod(
													activity,
													security.getTicker(),
													selectedPeriod);

										}
									});
							// One-week button: selects the 1w pair and requests "1w".
							yearsView.oneWStockButton
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {

											selectedPeriod = "1w";

											yearsView.oneYStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.threeYStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.threeMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.oneMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.sixMStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.blue_button_background));
											yearsView.oneWStockButton
													.setBackground(getResources()
															.getDrawable(
																	R.drawable.white_button_background));

											yearsView.oneWStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.white));
											yearsView.oneMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.threeMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.sixMStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.oneYStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											yearsView.threeYStockText
													.setTextColor(getResources()
															.getColor(
																	R.color.graph_lines));
											loadPeriod(
													activity,
													security.getTicker(),
													selectedPeriod);

										}
									});
						}
					}

					// Failure does nothing: no child views are built and no message is shown.
					@Override
					public void onFailure(Throwable e) {

					}
				});

	}

	/**
	 * Fetches prices for one period and, for the six known period strings, updates the chart and
	 * the performance label. It reads statsView, priceChart and indices as loadHistory left them,
	 * so it must only be called after that first fetch has returned prices.
	 */
	public void loadPeriod(Activity activity, String ticker,
			final String period) {
		ApiRequests.fetchYahooPrices(activity, ticker, period,
				new ResultCallback<ArrayList<HistoryPriceSecurity>>() {
					@Override
					public void onSuccess(
							final ArrayList<HistoryPriceSecurity> historyResponse) {
						historyPrices = new ArrayList<HistoryPriceSecurity>();
						historyPrices = historyResponse;

						// The arrays are built the same way as in loadHistory: adjusted closes as
						// floats and dates at matching indices.
						float historicalData[] = new float[historyResponse.size()];
						ArrayList<String> timeData = new ArrayList<String>();
						for (int i = 0; i < historyResponse.size(); i++) {
							historicalData[i] = (float) historyResponse.get(i)
									.getAdj_close_price();
							timeData.add(i, historyResponse.get(i).getDate());
						}

						// Each known period sets its own label. Any other period string, or a
						// period that came back without any prices, leaves the stats and chart
						// unchanged.
						if (period.equals("1y")
								&& historicalData.length - 1 != -1) {
							// The guard length - 1 != -1 holds exactly when at least one price
							// came back, which keeps index 0 and the last index in range; e.g. 250
							// rows give 249 != -1. A one-row answer divides a price by itself and
							// shows 0.
							statsView.fivePerformance
									.setText(com.ralvimex.ui2.Formatter
											.formatPercent(((((historicalData[historicalData.length - 1] / historicalData[0]) - 1)) * 100)));
							statsView.fiveName
									.setText(getContext()
											.getString(
													R.string.one_year_performance));
							// Same empty second series and same indices list as the first draw, so
							// only the prices and dates change.
							priceChart.setChartData(historicalData, new float[0],
									indices, timeData);
						}

						if (period.equals("3y")
								&& historicalData.length - 1 != -1) {
							statsView.fivePerformance
									.setText(com.ralvimex.ui2.Formatter
											.formatPercent(((((historicalData[historicalData.length - 1] / historicalData[0]) - 1)) * 100)));
							// A 3y reload sets the label to three_year_performance, not the
							// three_year_return text that loadHistory first shows.
							statsView.fiveName
									.setText(getContext()
											.getString(
													R.string.three_year_performance));
							priceChart.setChartData(historicalData, new float[0],
									indices, timeData);

						}

						if (period.equals("6m")
								&& historicalData.length - 1 != -1) {
							statsView.fivePerformance
									.setText(com.ralvimex.ui2.Formatter
											.formatPercent(((((historicalData[historicalData.length - 1] / historicalData[0]) - 1)) * 100)));
							// setText with a resource id shows the same string that getString
							// would return in the branches above.
							statsView.fiveName
									.setText(R.string.six_month_performance);
							priceChart.setChartData(historicalData, new float[0],
									indices, timeData);

						}

						if (period.equals("3m")
								&& historicalData.length - 1 != -1) {
							statsView.fivePerformance
									.setText(com.ralvimex.ui2.Formatter
											.formatPercent(((((historicalData[historicalData.length - 1] / historicalData[0]) - 1)) * 100)));
							statsView.fiveName
									.setText(R.string.three_month_performance);
							priceChart.setChartData(historicalData, new float[0],
									indices, timeData);

						}

						// Short periods may come back without any prices
						if (period.equals("1m")
								&& historicalData.length - 1 != -1) {
							// Same rule for one month: the first and last rows give the return,
							// and the chart takes this month's rows.
							statsView.fivePerformance
									.setText(com.ralvimex.ui2.Formatter
											.formatPercent(((((historicalData[historicalData.length - 1] / historicalData[0]) - 1)) * 100)));
							statsView.fiveName
									.setText(R.string.one_month_performance);
							priceChart.setChartData(historicalData, new float[0],
									indices, timeData);

						}

						if (period.equals("1w")
								&& historicalData.length - 1 != -1) {
							statsView.fivePerformance
									.setText(com.ralvimex.ui2.Formatter
											.formatPercent(((((historicalData[historicalData.length - 1] / historicalData[0]) - 1)) * 100)));
							// One-week branch: label and chart change only when this week returned
							// prices.
							statsView.fiveName.setText(R.string.one_week_performance);
							priceChart.setChartData(historicalData, new float[0],
									indices, timeData);

						}

					}

					// On failure the chart and label keep the previous period's data, while the
					// selector already shows the new period as chosen because the buttons were
					// restyled before the fetch.
					@Override
					public void onFailure(Throwable e) {

					}
				});
	}

}
