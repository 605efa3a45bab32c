/*
 * Builds a portfolio performance screen: the constructor inflates six header containers, and
 * loadPortfolio fetches prices for every held ticker, then, inside that request's success
 * callback, creates the summary, chart, date-range labels, comparison selector and fund pager and
 * places them in the headers. The chart shows the portfolio's percent-change series, optionally
 * against a fund's cumulative returns fetched when a fund is picked in the selector or paged to. A
 * period spinner refetches prices for the chosen range. Each request sets one of three loaded
 * flags to false before it starts and to true on success or failure, passing all three to the
 * fragment's loading-indicator methods.
 */
package com.ralvimex.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ralvimex.SecurityPriceDateComparator;
import com.ralvimex.activities.PortfolioActivity;
import com.ralvimex.fragments.MyPortfolioFragment;
import com.ralvimex.model.Fund;
import com.ralvimex.model.Performance;
import com.ralvimex.model.Portfolio;
import com.ralvimex.model.PortfolioItem;
import com.ralvimex.model.SecurityPrice;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui2.DateRangeCalculator;
import com.ralvimex.ui2.Formatter;
import com.ralvimex.ui2.PerformanceCalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PortfolioPerformanceView extends LinearLayout {

	/**
	 * The containers come from headers_view; loadPortfolio fills them in order with the summary,
	 * chart, range labels, selector, pager and, when present, the invest button.
	 */
	private LinearLayout headerZero, headerOne, headerTwo, headerThree, headerFour, headerFive;
	/**
	 * These child views are public and stay null until the first price fetch in loadPortfolio
	 * succeeds.
	 */
	public LineChartIndexView chartView;
	public CardPagerView fundPager;
	public StockProfileHeaderView summaryView;
	public CompareView selectorView;
	private YearGraphView rangeLabels;
	private InvestNowButton investButton;
	/**
	 * Position in the comparison spinner; 0 means no fund is compared, and the period spinner
	 * checks it to decide whether to refetch a fund's returns as well.
	 */
	private int selectedIndex = 0;
	/**
	 * Fund series aligned to periodValues; in the selector and pager paths it is replaced only
	 * when the fetched returns are at least as long as periodValues, so an older series can be
	 * drawn again.
	 */
	private float[] benchmarkValues;
	/** The portfolio's series for the period on screen, drawn against a chosen fund. */
	private float[] periodValues;
	/**
	 * Range code sent with every price and performance request and to DateRangeCalculator; the
	 * period spinner sets it to 1y, 5y, 3m, 1m or 1w.
	 */
	private String period ="1y";
	private MyPortfolioFragment  portfolioFragment;
	/**
	 * Loaded flags for the price, fund-ranking and fund-performance requests; the fragment
	 * receives all three on every show or hide call.
	 */
	private boolean portfolioLoaded, fundsLoaded, performanceLoaded;

	public PortfolioPerformanceView(MyPortfolioFragment fragment,Context context) {
		super(context);
		portfolioFragment = fragment;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.headers_view, this);
		headerZero = (LinearLayout) headerView.findViewById(R.id.header_cero);
		headerOne = (LinearLayout) headerView.findViewById(R.id.header_one);
		headerTwo = (LinearLayout) headerView.findViewById(R.id.header_two);
		headerThree = (LinearLayout) headerView.findViewById(R.id.header_tree);
		headerFour = (LinearLayout) headerView.findViewById(R.id.header_four);
		headerFive = (LinearLayout) headerView.findViewById(R.id.header_five);

		portfolioLoaded = false;
		fundsLoaded = false;
		performanceLoaded = false;
	}

	/**
	 * Matches tickers case-insensitively and returns the shares of the first matching item, so a
	 * repeated ticker counts only once; an unknown ticker yields 0, which makes its money value 0.
	 */
	private float getSharesForTicker(Portfolio portfolio, String ticker) {
		for (PortfolioItem eachItem : portfolio.getItems()) {
			if (eachItem.getSecurity().getTicker().equalsIgnoreCase(ticker)) {
				return eachItem.getShares();
			}
		}
		return 0;
	}

	/**
	 * Requires this view's context to be a PortfolioActivity because of the cast below. With no
	 * items nothing is requested and the headers stay empty.
	 */
	public void loadPortfolio(final Portfolio portfolio){

		final PortfolioActivity activity = (PortfolioActivity) this.getContext();

		// get prices for the tickers
		final HashMap<String, List<SecurityPrice>> map = new HashMap<String, List<SecurityPrice>>(portfolio.getItems().size());
		List<String> tickers = new ArrayList<String>(portfolio.getItems().size());

		for (PortfolioItem eachItem : portfolio.getItems()) {
			tickers.add(eachItem.getSecurity().getTicker());
			// Every ticker starts with an empty list so the callback can append prices by ticker;
			// repeated tickers share one key.
			map.put(eachItem.getSecurity().getTicker(), new ArrayList<SecurityPrice>());
		}
		if (tickers.size() > 0) {
			//Lee de nuevo: Y es aqui donde estas realizando la llamada para el precio de las acciones que tu usuario have
			portfolioLoaded = false;
			portfolioFragment.showLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
			ApiRequests.fetchSecurityPricesForTickers(activity, tickers, period, new ResultCallback<ArrayList<SecurityPrice>>() {
				@Override
				public void onSuccess(ArrayList<SecurityPrice> securityPrices) {
					// Prices arrive as one flat list; they are grouped by ticker and each group is
					// sorted with SecurityPriceDateComparator, and the code below treats index 0
					// as the starting price and the last index as the ending price.
					for (SecurityPrice securityPrice : securityPrices) {
						map.get(securityPrice.getTicker()).add(securityPrice);
					}
					int longest = 0;
					for (String each : map.keySet()) {
						Collections.sort(map.get(each), new SecurityPriceDateComparator());
						longest = Math.max(longest, map.get(each).size());
					}
					// The series is as long as the longest ticker's prices, so a ticker with a
					// shorter history fills only its first points. For example, 252 and 100 prices
					// give 252 points.
					float[] chartValues = new float[longest];
					for (int i = 0; i < chartValues.length; i++) {
						chartValues[i] = 0;
					}
					//here es donde realizas los chartValues

					float[] startValue = new float[map.size()];
					float[] endValue = new float[map.size()];
					// index advances only for tickers that have prices, so unused slots at the end
					// stay 0 and add nothing to the totals.
					int index = 0;

					for (String eachTicker : map.keySet()) {
						List<SecurityPrice> prices = map.get(eachTicker);
						if (prices.size() != 0) {
							// Each point adds this ticker's percent change from its first price,
							// so tickers are summed, not weighted. For example, 5 shares going
							// from 10 to 12 add (60 / 50 - 1) * 100 = 20, and 2 shares going from
							// 20 to 18 add -10, giving a point of 10.
							float startPrice = prices.get(0).getAdj_close_price() * getSharesForTicker(portfolio, prices.get(0).getTicker());
							for (int i = 0; i < prices.size(); i++) {
								SecurityPrice eachPrice = prices.get(i);
								float currentPrice = eachPrice.getAdj_close_price();
								chartValues[i] += (currentPrice * getSharesForTicker(portfolio, eachPrice.getTicker()) / startPrice - 1) * 100;
							}
						}
						// A ticker with no prices for the period adds nothing to the start and end values.
						if (prices.size() == 0) continue;
						SecurityPrice startPrice = map.get(eachTicker).get(0);
						float priceMoneyStart = startPrice.getAdj_close_price();
						startValue[index] = priceMoneyStart * getSharesForTicker(portfolio, eachTicker);
						SecurityPrice endPrice = map.get(eachTicker).get(map.get(eachTicker).size() - 1);
						float priceMoneyEnd = endPrice.getAdj_close_price();
						endValue[index] = priceMoneyEnd * getSharesForTicker(portfolio, eachTicker);
						index++;
					}

					chartView = new LineChartIndexView(PortfolioPerformanceView.this, PortfolioPerformanceView.this.getContext(), 0);
					fundPager = new CardPagerView(PortfolioPerformanceView.this, PortfolioPerformanceView.this.getContext());
					summaryView = new StockProfileHeaderView(PortfolioPerformanceView.this, PortfolioPerformanceView.this.getContext());
					// The summary shows the net worth and a one-year label matching the default
					// period; the period spinner later replaces that label.
					float networth = portfolio.getCorrect_networth();
					summaryView.securityTicker.setText(Formatter.formatMoney(networth));
					summaryView.priceName.setText(PortfolioPerformanceView.this.getContext().getString(R.string.one_year_performance));
					summaryView.securityName.setText(PortfolioPerformanceView.this.getContext().getString(R.string.portfolio_value));
					summaryView.fiveName.setText(PortfolioPerformanceView.this.getContext().getString(R.string.daily_return));
					selectorView = new CompareView(PortfolioPerformanceView.this, PortfolioPerformanceView.this.getContext(), 1);
					rangeLabels = new YearGraphView(PortfolioPerformanceView.this, PortfolioPerformanceView.this.getContext());

					headerZero.addView(summaryView);
					headerOne.addView(chartView);
					headerTwo.addView(rangeLabels);
					headerThree.addView(selectorView);
					headerFour.addView(fundPager);
					if (headerFive != null && investButton != null) {
						headerFive.addView(investButton);
					}

					DateRangeCalculator calculator = new DateRangeCalculator();
					// The first two entries of the range become the start and end labels under the
					// chart.
					String[] range = calculator.getDateRange(period);

					rangeLabels.startLabel.setText(range[0]);
					rangeLabels.endLabel.setText(range[1]);
					chartView.setChartData(chartValues, new float[0]);
					// periodValues holds the drawn series so later fund comparisons can align to
					// it; the period spinner replaces it with each refetched series.
					periodValues = chartValues;

					float previousValue = 0, totalValue = 0, priceRatioSum = 0;
					for (int i = 0; i < portfolio.getItems().size(); i++) {
						priceRatioSum += portfolio.getItems().get(i).getSecurity().getToday_price_static() / portfolio.getItems().get(i).getEntry_price();
						totalValue += (portfolio.getItems().get(i).getShares() * portfolio.getItems().get(i).getSecurity().getToday_price_static());
						previousValue += ((portfolio.getItems().get(i).getSecurity().getToday_price_static() - portfolio.getItems().get(i).getSecurity().getToday_activity()) * portfolio.getItems().get(i).getShares());
					}
					// myGain is shown with a percent sign in the daily-return field and also
					// passed to the fund pager.
					float myGain = portfolio.getCorrect_gain();

					if (startValue.length >= 0) {

						// Money totals for the example above: start 50 + 40 = 90 and end 60 + 36 =
						// 96, so the shown performance is (96 - 90) * 100 / 90, about 6.67%. A
						// zero start total leaves it at 0.
						double startPortfolioTotal = 0.0;
						double endPortfolioTotal = 0.0;
						for (int i = 0; i < startValue.length; i++) {
							startPortfolioTotal += startValue[i];
							endPortfolioTotal += endValue[i];
						}

						double priceMotion = 0.0;
						if (startPortfolioTotal != 0) {
							priceMotion = ((endPortfolioTotal - startPortfolioTotal) * 100) / startPortfolioTotal;
						}
						summaryView.pricePerformance.setText(Formatter.formatPercentValue(priceMotion));
					}

					portfolioLoaded = true;
					portfolioFragment.hideLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);

					summaryView.fivePerformance.setText(Formatter.formatDecimal(Double.valueOf(myGain)) + "%");

					fundsLoaded = false;
					portfolioFragment.showLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);

					// validRankings is filled when the ranking request returns and read by the
					// pager listener, whose positions index into it; funds with ids 12 and 999 are
					// left out before the list reaches the pager.
					final ArrayList<Fund> validRankings = new ArrayList<Fund>();
					ApiRequests.fetchWeeklyRanking(activity, new ResultCallback<ArrayList<Fund>>() {
						@Override
						public void onSuccess(ArrayList<Fund> rankings) {
							for (int i = 0; i < rankings.size(); i++) {
								if ((rankings.get(i).getId() != 12) && (rankings.get(i).getId() != 999)) {
									validRankings.add(rankings.get(i));
								}
							}
							fundPager.setFunds(validRankings, PortfolioPerformanceView.this.getContext(), myGain);

							fundsLoaded = true;
							portfolioFragment.hideLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
						}

						@Override
						public void onFailure(Throwable error) {
							// On failure the pager gets no funds, but the flag is still set so the
							// fragment's hide call sees this load as finished.
							fundsLoaded = true;
							portfolioFragment.hideLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
						}
					});

					// Picking a fund fetches its returns for the current period and draws them
					// against periodValues; position 0 only records the choice and leaves the
					// chart as it is.
					selectorView.compareSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							selectedIndex = position;
							// Position 0 means no comparison. Other positions are looked up in the
							// selector's compareIds.
							if (selectedIndex != 0) {
								performanceLoaded = false;
								portfolioFragment.showLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
								int fundId = selectorView.compareIds.get(selectedIndex);
								ApiRequests.fetchFundPerformance(activity, String.valueOf(fundId), period,  new ResultCallback<ArrayList<Performance>>() {

									@Override
									public void onSuccess(ArrayList<Performance> returns) {

										performanceLoaded = true;
										portfolioFragment.hideLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
										// traspose function to a model array
										PerformanceCalculator calculator = new PerformanceCalculator();
										float[] cumulativeReturns = calculator.computeCumulativeReturns(returns);

										// Keeps the most recent periodValues.length benchmark
										// points so both series end on the same date. For example,
										// 5 chart points and 8 returns use returns 3 to 7. If the
										// benchmark is shorter, benchmarkValues keeps whatever it
										// held before.
										if (periodValues.length <= cumulativeReturns.length) {
											benchmarkValues = new float[periodValues.length];
											int index = 0;
											for (int i = cumulativeReturns.length - periodValues.length; i < cumulativeReturns.length; i++) {
												if (index == 0) {
													benchmarkValues[index] = 0;
												} else {
													benchmarkValues[index] = cumulativeReturns[i];
												}
												index++;
											}
										}

										// Both series are forced to start at 0 so their lines
										// begin at the same point.
										periodValues[0] = 0;
										if (benchmarkValues != null) {
											benchmarkValues[0] = 0;
										}
										chartView.setChartData(periodValues, benchmarkValues);
									}

									@Override
									public void onFailure(Throwable error) {
										performanceLoaded = true;
										portfolioFragment.hideLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
									}
								});

							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							// do nothing
						}
					});

					fundPager.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrolled(int position, float offset, int offsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int index) {

						}

						@Override
						public void onPageSelected(int position) {
							// Paging compares against the paged fund whatever the selector shows;
							// selectedIndex is not changed, so a later period change refetches the
							// selector's fund, not the paged one.
							performanceLoaded = false;
							portfolioFragment.showLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
							// The position indexes the filtered rankings passed to the pager.
							ApiRequests.fetchFundPerformance(activity, String.valueOf(validRankings.get(position).getId()), period,  new ResultCallback<ArrayList<Performance>>() {

								@Override
								public void onSuccess(ArrayList<Performance> returns) {

									performanceLoaded = true;
									portfolioFragment.hideLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
									// traspose function to a model array
									PerformanceCalculator calculator = new PerformanceCalculator();
									float[] cumulativeReturns = calculator.computeCumulativeReturns(returns);

									// Same tail alignment as the selector path: keep the last
									// periodValues.length returns with the first set to 0,
									// otherwise draw the previous benchmarkValues.
									if (periodValues.length <= cumulativeReturns.length) {
										benchmarkValues = new float[periodValues.length];
										int index = 0;
										for (int i = cumulativeReturns.length - periodValues.length; i < cumulativeReturns.length; i++) {
											if (index == 0) {
												benchmarkValues[index] = 0;
											} else {
												benchmarkValues[index] = cumulativeReturns[i];
											}
											index++;
										}
									}

									chartView.setChartData(periodValues, benchmarkValues);
								}

								@Override
								public void onFailure(Throwable error) {
									performanceLoaded = true;
									portfolioFragment.hideLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
								}
							}); // end fetchFundPerformance
						}

					});

					selectorView.yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Positions 0 to 4 map to 1y, 5y, 3m, 1m and 1w; any other position
							// keeps the current period.
							if(position == 0){
								period = "1y";
							}
							if(position == 1){
								period = "5y";
							}
							if(position == 2){
								period = "3m";
							}
							if(position == 3){
								period = "1m";
							}
							if(position == 4){
								period = "1w";
							}
							// For example, position 2 gives the label 3M followed by the
							// performance string.
							summaryView.priceName.setText(period.toUpperCase() + activity.getString(R.string.performance));

							DateRangeCalculator calculator = new DateRangeCalculator();
							String[] range = calculator.getDateRange(period);

							rangeLabels.startLabel.setText(range[0]);
							rangeLabels.endLabel.setText(range[1]);
							// With a fund selected, prices are refetched first and that fund's
							// returns only afterwards, so alignment uses the new series; otherwise
							// only prices are refetched and drawn alone.
							if(selectedIndex != 0){

								final HashMap<String, List<SecurityPrice>> pricemap = new HashMap<String, List<SecurityPrice>>(portfolio.getItems().size());
								List<String> tickers = new ArrayList<String>(portfolio.getItems().size());

								for (PortfolioItem eachItem : portfolio.getItems()) {
									tickers.add(eachItem.getSecurity().getTicker());
									pricemap.put(eachItem.getSecurity().getTicker(), new ArrayList<SecurityPrice>());
								}
								portfolioLoaded = false;
								portfolioFragment.showLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
								ApiRequests.fetchSecurityPricesForTickers(activity, tickers, period, new ResultCallback<ArrayList<SecurityPrice>>() {
									@Override
									public void onSuccess(ArrayList<SecurityPrice> securityPrices) {
										for (SecurityPrice securityPrice : securityPrices) {
											pricemap.get(securityPrice.getTicker()).add(securityPrice);
										}
										int longest = 0;
										for (String each : pricemap.keySet()) {
											Collections.sort(pricemap.get(each), new SecurityPriceDateComparator());
											longest = Math.max(longest, pricemap.get(each).size());
										}
										float chartValues2[] = new float[longest];
										// periodValues is replaced before the series is filled, so
										// a pager comparison arriving later aligns to this
										// period's series.
										periodValues = chartValues2;
										for (int i = 0; i < chartValues2.length; i++) {
											chartValues2[i] = 0;
										}


										float[] startValue = new float[pricemap.size()];
										float[] endValue = new float[pricemap.size()];
										int index = 0;

										for (String eachTicker : pricemap.keySet()) {
											List<SecurityPrice> prices = pricemap.get(eachTicker);

											if(prices.size() != 0){
												float startPrice = prices.get(0).getAdj_close_price() * getSharesForTicker(portfolio, prices.get(0).getTicker());
												for (int i = 0; i < prices.size(); i++) {
													SecurityPrice eachPrice = prices.get(i);
													float currentPrice = eachPrice.getAdj_close_price();
													chartValues2[i] += (currentPrice * getSharesForTicker(portfolio, eachPrice.getTicker()) / startPrice - 1) * 100;
												}
											}
											if (prices.size() == 0) continue;
											SecurityPrice startPrice = pricemap.get(eachTicker).get(0);
											float priceMoneyStart = startPrice.getAdj_close_price();
											startValue[index] = priceMoneyStart * getSharesForTicker(portfolio, eachTicker);
											SecurityPrice endPrice = pricemap.get(eachTicker).get(pricemap.get(eachTicker).size() - 1);
											float priceMoneyEnd = endPrice.getAdj_close_price();
											endValue[index] = priceMoneyEnd * getSharesForTicker(portfolio, eachTicker);
											index++;
										}

										if (startValue.length >= 0) {

											double startPortfolioTotal = 0.0;
											double endPortfolioTotal = 0.0;
											for (int i = 0; i < startValue.length; i++) {
												startPortfolioTotal += startValue[i];
												endPortfolioTotal += endValue[i];
											}

											double priceMotion = 0.0;
											if (startPortfolioTotal != 0) {
												priceMotion = ((endPortfolioTotal - startPortfolioTotal) * 100) / startPortfolioTotal;
											}

											summaryView.pricePerformance.setText(Formatter.formatPercentValue(priceMotion));
										}

										portfolioLoaded = true;
										portfolioFragment.hideLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
										// The fund request starts only after prices succeed; if
										// the price request fails, the fund is not refetched and
										// the chart keeps its old data.
										performanceLoaded = false;
										portfolioFragment.showLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);

										int fundId = selectorView.compareIds.get(selectedIndex);
										ApiRequests.fetchFundPerformance(activity, String.valueOf(fundId), period,  new ResultCallback<ArrayList<Performance>>() {

											@Override
											public void onSuccess(ArrayList<Performance> returns) {

												performanceLoaded = true;
												portfolioFragment.hideLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
												// traspose function to a model array
												PerformanceCalculator calculator = new PerformanceCalculator();
												float[] cumulativeReturns = calculator.computeCumulativeReturns(returns);

												// the longer series is trimmed to the length of the shorter one
												if (chartValues2.length > cumulativeReturns.length) {
													// When the portfolio series is longer, its last
													// cumulativeReturns.length points go into
													// benchmarkValues and are drawn as the first series,
													// with the full cumulative returns as the second.
													// For example, 252 portfolio points and 60 returns
													// keep points 192 to 251.
													benchmarkValues = new float[cumulativeReturns.length];
													int index = 0;
													for (int i = chartValues2.length - cumulativeReturns.length; i < chartValues2.length; i++) {
														if (index == 0) {
															benchmarkValues[index] = 0;
														} else {
															benchmarkValues[index] = chartValues2[i];
														}
														index++;
													}
													chartValues2[0] = 0;
													benchmarkValues[0] = 0;
													chartView.setChartData(benchmarkValues, cumulativeReturns);

												} else {

													// Otherwise the returns are trimmed to the
													// portfolio's length as in the selector path, and
													// the portfolio series is drawn first.
													benchmarkValues = new float[chartValues2.length];
													int index = 0;
													for (int i = cumulativeReturns.length - chartValues2.length; i < cumulativeReturns.length; i++) {
														if (index == 0) {
															benchmarkValues[index] = 0;
														} else {
															benchmarkValues[index] = cumulativeReturns[i];
														}
														index++;
													}
													chartValues2[0] = 0;
													benchmarkValues[0] = 0;
													chartView.setChartData(chartValues2, benchmarkValues);
												}


											}

											@Override
											public void onFailure(Throwable error) {
												performanceLoaded = true;
												portfolioFragment.hideLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
											}
										}); //end fetchFundPerformance
									}

									@Override
									public void onFailure(Throwable error) {
										portfolioLoaded = true;
										portfolioFragment.hideLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
									}

								});// end fetchSecurityPricesForTickers

							} else {
								final HashMap<String, List<SecurityPrice>> pricemap = new HashMap<String, List<SecurityPrice>>(portfolio.getItems().size());
								List<String> tickers = new ArrayList<String>(portfolio.getItems().size());

								for (PortfolioItem eachItem : portfolio.getItems()) {
									tickers.add(eachItem.getSecurity().getTicker());
									pricemap.put(eachItem.getSecurity().getTicker(), new ArrayList<SecurityPrice>());
								}

								portfolioLoaded = false;
								portfolioFragment.showLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
								ApiRequests.fetchSecurityPricesForTickers(activity, tickers, period, new ResultCallback<ArrayList<SecurityPrice>>() {
									@Override
									public void onSuccess(ArrayList<SecurityPrice> securityPrices) {
										for (SecurityPrice securityPrice : securityPrices) {
											pricemap.get(securityPrice.getTicker()).add(securityPrice);
										}
										int longest = 0;
										for (String each : pricemap.keySet()) {
											Collections.sort(pricemap.get(each), new SecurityPriceDateComparator());
											longest = Math.max(longest, pricemap.get(each).size());
										}
										float chartValues3[] = new float[longest];
										periodValues = chartValues3;

										Log.e("el tmano de esto es ", "mirar el temano de esto " + chartValues3.length);
										for (int i = 0; i < chartValues3.length; i++) {
											chartValues3[i] = 0;
										}

										float[] startValue = new float[pricemap.size()];
										float[] endValue = new float[pricemap.size()];
										int index = 0;

										for (String eachTicker : pricemap.keySet()) {
											List<SecurityPrice> prices = pricemap.get(eachTicker);
											if(prices.size() != 0){
												float startPrice = prices.get(0).getAdj_close_price() * getSharesForTicker(portfolio, prices.get(0).getTicker());
												// Starting at 1 leaves point 0 at 0, which is what
												// the first price would add anyway, since it is
												// divided by itself.
												for (int i = 1; i < prices.size(); i++) {
													SecurityPrice eachPrice = prices.get(i);
													float currentPrice = eachPrice.getAdj_close_price();
													chartValues3[i] += (currentPrice * getSharesForTicker(portfolio, eachPrice.getTicker()) / startPrice - 1) * 100;
												}
											}
											if (prices.size() == 0) continue;
											SecurityPrice startPrice = pricemap.get(eachTicker).get(0);
											float priceMoneyStart = startPrice.getAdj_close_price();
											startValue[index] = priceMoneyStart * getSharesForTicker(portfolio, eachTicker);
											SecurityPrice endPrice = pricemap.get(eachTicker).get(pricemap.get(eachTicker).size() - 1);
											float priceMoneyEnd = endPrice.getAdj_close_price();
											endValue[index] = priceMoneyEnd * getSharesForTicker(portfolio, eachTicker);
											index++;
										}

										if (startValue.length >= 0) {

											double startPortfolioTotal = 0.0;
											double endPortfolioTotal = 0.0;
											for (int i = 0; i < startValue.length; i++) {
												startPortfolioTotal += startValue[i];
												endPortfolioTotal += endValue[i];
											}

											double priceMotion = 0.0;
											if (startPortfolioTotal != 0) {
												priceMotion = ((endPortfolioTotal - startPortfolioTotal) * 100) / startPortfolioTotal;
											}
											summaryView.pricePerformance.setText(Formatter.formatPercentValue(priceMotion));
										}

										// With no fund selected the new series is drawn with an
										// empty second series, which also drops any fund shown
										// from the pager.
										chartView.setChartData(chartValues3, new float[0]);
										portfolioLoaded = true;
										portfolioFragment.hideLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
									}

									@Override
									public void onFailure(Throwable error) {
										portfolioLoaded = true;
										portfolioFragment.hideLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
									}

								});// end fetchSecurityPricesForTickers
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							// do nothing
						}
					});
				}

				@Override
				public void onFailure(Throwable error) {
					// If the first price fetch fails, no child views or listeners are created, so
					// only the loading flag is reset.
					portfolioLoaded = true;
					portfolioFragment.hideLoadingIndicator(portfolioLoaded, fundsLoaded, performanceLoaded);
				}
			});
		}
	}

}
