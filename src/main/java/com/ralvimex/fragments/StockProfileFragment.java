/*
 * Builds a stock profile screen inside one ListView, adding header and footer views as separate
 * network results arrive. loadSecurity works from a numeric id and loadYahooSecurity from a ticker
 * and exchange. On success each one sets the title, the analytics screen, the watchlist entry and
 * the refresh listener. Then it adds news as the adapter, a more-news footer, a fundamentals
 * footer and, where an id exists, an about footer. The fields watchlist, following, optionsMenu
 * and tracker are shared with the follow menu item. onAttach and onCreateView must run before
 * either load, because the callbacks use the views and host activity they set.
 */
package com.ralvimex.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvimex.FundSecurityComparator;
import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.activities.SearchViewActivity;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.adapters.NewsAdapter;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.AboutSecurity;
import com.ralvimex.model.Fundamental;
import com.ralvimex.model.News;
import com.ralvimex.model.ObjectHeader;
import com.ralvimex.model.Security;
import com.ralvimex.model.SecurityCard;
import com.ralvimex.model.SecurityFund;
import com.ralvimex.model.SecurityYahoo;
import com.ralvimex.model.Watchlist;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui.BaseFragment;
import com.ralvimex.ui2.AppUtils;
import com.ralvimex.ui2.FundTable;
import com.ralvimex.views.AboutView;
import com.ralvimex.views.AsOfView;
import com.ralvimex.views.FundamentalsView;
import com.ralvimex.views.InvestNowButton;
import com.ralvimex.views.MoreNewsFooterView;
import com.ralvimex.views.OfflineView;
import com.ralvimex.views.StockHeaderView;
import com.ralvimex.views.StockPerformanceView;
import com.ralvimex.views.TitleView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Callbacks dereference stockActivity without a null check, so the host must be a
 * StockProfileActivity and the fragment must be attached when a load starts.
 */
public class StockProfileFragment extends BaseFragment {
	
	private ListView listView;
	private NewsAdapter adapter;
	private AboutView aboutView;
	private ProgressBar progressBar;
	
	/**
	 * Stays null until onCreateOptionsMenu runs, which is why the follow-state code in
	 * loadSecurity checks it first.
	 */
	Menu optionsMenu;
	private StockProfileActivity stockActivity;
	/**
	 * True when the security is in the local watchlist table. It is set from the database in
	 * loadSecurity, flipped by the follow item, and read again when the menu is built.
	 */
	private boolean following;
	/**
	 * Entry added to the local watchlist on follow. It is built only by a successful load, and
	 * only the id path gives it an id.
	 */
	Watchlist watchlist;
	private Context context;
	
	/**
	 * Read-more toggle state of the about summary, flipped by its header click.
	 */
	private boolean summaryExpanded = false;
	/**
	 * More-news toggle state; false means the list shows at most 3 items.
	 */
	private boolean newsExpanded = false;
	/**
	 * News shown by the adapter, used by the more-news button to expand. It is null until loadNews
	 * succeeds.
	 */
	private ArrayList<News> newsList;
	
	private TitleView relatedNewsView;
	private FundamentalsView fundamentalsView;
	private MoreNewsFooterView moreNewsFooter;
	
	private String ticker;
	/**
	 * Null when the screen was loaded by ticker only; loadAbout, sharing and unfollowing all
	 * branch on or use it.
	 */
	private String securityId;
	private String securityName;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	private com.google.android.gms.analytics.Tracker tracker;

	private LinearLayout offlineView;

	private ObjectHeader header;

	private StockHeaderView securityCardView;
	private LinearLayout emptyLayout;
	private TextView emptyText;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		context = activity;
		if (context instanceof StockProfileActivity) {
			stockActivity = (StockProfileActivity) context;
		} else {
			Log.e("ERROR_MSG", "Cannot get StockProfileActivity");
		}
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The related-news title and more-news footer are built once here, so later remove calls
		// in loadNews find the same instances that were added.
		View view = inflater.inflate(R.layout.fragment_billion_index, container, false);
		relatedNewsView = new TitleView(StockProfileFragment.this, getActivity(), getActivity().getString(R.string.related_news));
		moreNewsFooter = new MoreNewsFooterView(StockProfileFragment.this, getActivity(), context.getString(R.string.more_news).toUpperCase(), 0);
		offlineView = (LinearLayout) view.findViewById(R.id.offline_view);
		// Hidden until the security request fails.
		offlineView.setVisibility(View.GONE);
		listView = (ListView) view.findViewById(R.id.index_fragment_list);
		emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
		emptyText = (TextView) view.findViewById(R.id.empty_text);
		progressBar = (ProgressBar) view.findViewById(R.id.loading);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
		return view;
	}
	
	/**
	 * Does nothing beyond the base class; all loading starts from the public load methods.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Issues three requests at once: the security for title, tracking and refresh; the security
	 * cards and then funds for the headers; and the security again for news, fundamentals, about
	 * and follow state. Headers appear in the order their callbacks arrive. securityId must be a
	 * decimal integer string, since Integer.valueOf parses it and throws NumberFormatException
	 * otherwise.
	 */
	public void loadSecurity(final String securityId) {	
		this.securityId = securityId;
		ApiRequests.fetchSecurity(getActivity(), securityId, new ResultCallback<Security>() {

			@Override
			public void onSuccess(final Security security) {
				
				watchlist = new Watchlist();
				// The watchlist row reuses the numeric security id, so unfollowing can remove it
				// by that same id.
				watchlist.setId(Integer.valueOf(securityId));
				watchlist.setName(security.getTicker());
				watchlist.setPercentage(security.getToday_percentage());
				watchlist.setType(1);
				
				// The response can arrive after the fragment is detached, when getActivity() is
				// null; title and tracking are then skipped.
				if (getActivity() != null) {
					tracker = ((RalviMexApp) getActivity().getApplication()).getTracker(RalviMexApp.TrackerName.APP_TRACKER);
					tracker.setScreenName(security.getName() + " " + "ralviMex 2.0");
					tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
					if (stockActivity.getSupportActionBar() != null) {
						stockActivity.getSupportActionBar().setTitle(security.getTicker() + " " + security.getName());
					}
					stockActivity.setTicker(security.getTicker());
					stockActivity.setLoaded(true);
				}
				// Pull-to-refresh is enabled only after the security loads.
				swipeRefreshLayout.setEnabled(true);
				
		        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, 
		                android.R.color.holo_green_light, 
		                android.R.color.holo_orange_light, 
		                android.R.color.holo_red_light);
		        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						// Acts only once the news adapter exists. It shows the refreshing title
						// for 5000 ms, then stops the spinner and restores the ticker and name
						// title; no request is made.
						if (adapter != null) {
							if (getActivity() != null && stockActivity.getSupportActionBar() != null) {
								stockActivity.getSupportActionBar().setTitle(getString(R.string.refreshing));
							}
							// A no-argument Handler posts to the looper of the thread running
							// onRefresh, which for a view listener is the main thread.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									swipeRefreshLayout.setRefreshing(false);
									if (getActivity() != null && stockActivity.getSupportActionBar() != null) {
										stockActivity.getSupportActionBar().setTitle(security.getTicker() + " " + security.getName());
									}
								}
							}, 5000);
						}
					}
				});
			}

			@Override
			public void onFailure(Throwable error) {
				// A null error changes nothing, so the loading bar stays visible.
				if (error != null) {
					stockActivity.setLoaded(false);
					// Any failure shows the offline panel in place of the loading bar. The retry
					// button removes its own panel before reloading, so only one panel is shown
					// while a retry is pending.
					progressBar.setVisibility(View.GONE);
					// The retry re-runs the whole of loadSecurity, so all three requests are
					// issued again, not only this one.
					OfflineView.show(StockProfileFragment.this, offlineView, new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.VISIBLE);
							loadSecurity(securityId);
						}
					});
				}
			}
		});
		
		ApiRequests.fetchSecurityCards(securityId, getActivity(), new ResultCallback<ArrayList<SecurityCard>>() {

			@Override
			public void onSuccess(ArrayList<SecurityCard> cards) {
				// The card header is added only while attached, but the fund request below is
				// issued either way.
				if (getActivity() != null) {
					header = new ObjectHeader();
					header.setSecurity_card(cards);
					securityCardView = new StockHeaderView(StockProfileFragment.this, getActivity(), header, securityId);
					listView.addHeaderView(securityCardView);
				}
				// The build type only chooses which fund request is used; both success handlers
				// lay out the same views.
				if (AppUtils.isChinaBuild(context) || AppUtils.isJapanBuild(context)) {
					ApiRequests.fetchSecurityFundsWithTracking(securityId, getActivity(), new ResultCallback<ArrayList<SecurityFund>>() {

						@Override
						public void onSuccess(ArrayList<SecurityFund> securityList) {
							if (getActivity() != null) {
								// Only the first SecurityFund is used; its fund list is sorted
								// with FundSecurityComparator before the table is built.
								if (securityList.size() != 0 && securityList.get(0).getFund().size() !=0) {
									Collections.sort(securityList.get(0).getFund(), new FundSecurityComparator());
								}
								// With one SecurityFund whose fund list is empty, an empty
								// FundTable is still added, followed by a centered
								// no_billionaire_own_stock line sized to the table's first column
								// width.
								if (securityList.size() > 0) {
									FundTable table = new FundTable(getActivity(), securityList.get(0).getFund());
									listView.addHeaderView(table);
									
									if (securityList.get(0).getFund().size() <= 0) {
										AsOfView asOfView = new AsOfView(getActivity(), getString(R.string.no_billionaire_own_stock), Gravity.CENTER, table.getWidthFirst());
										listView.addHeaderView(asOfView);
									}
								}
								// Adding the related-news title after the fund views places it
								// under them and above the news rows.
								listView.addHeaderView(relatedNewsView);
							}
						}

						// On failure neither the fund table nor the related-news title is added in
						// this path.
						@Override
						public void onFailure(Throwable error) {						
						}
					});
				} else {
					ApiRequests.fetchSecurityFunds(securityId, getActivity(), new ResultCallback<ArrayList<SecurityFund>>() {

						@Override
						public void onSuccess(ArrayList<SecurityFund> securityList) {
							if (getActivity() != null) {
								if (securityList.size() != 0 && securityList.get(0).getFund().size() !=0) {
									Collections.sort(securityList.get(0).getFund(), new FundSecurityComparator());
								}
								if (securityList.size() > 0) {
									FundTable table = new FundTable(getActivity(), securityList.get(0).getFund());
									listView.addHeaderView(table);
									if (securityList.get(0).getFund().size() <= 0) {
										AsOfView asOfView = new AsOfView(getActivity(), getString(R.string.no_billionaire_own_stock), Gravity.CENTER, table.getWidthFirst());
										listView.addHeaderView(asOfView);
									}
								}
								listView.addHeaderView(relatedNewsView);
							}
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
		
		ApiRequests.fetchSecurity(getActivity(), securityId, new ResultCallback<Security>() {

			@Override
			public void onSuccess(Security security) {
				securityName = security.getName();
				// The more-news and fundamentals footers are added synchronously here. loadAbout
				// appends its footers only when its own response arrives, so they end up last.
				setupMoreNews();
				final String ticker = security.getTicker();
				loadNews(ticker);
				// addFundamentals must run before the fundamentals request so that
				// fundamentalsView exists when the values arrive.
				addFundamentals();
				loadAbout();
				ApiRequests.fetchSecurityFundamentals(securityId, getActivity(), new ResultCallback<Fundamental>() {

					@Override
					public void onSuccess(Fundamental fundamental) {
						if (getActivity() != null) {
							fundamentalsView.setFundamentalsSecurity(fundamental);
						}	
					}

					@Override
					public void onFailure(Throwable error) {
					}
					
				});
				
				DatabaseHelper db = new DatabaseHelper(context, 3);
				// The follow state is read from the local database by the numeric id.
				following = db.isInWatchlist(Integer.valueOf(securityId).intValue());
				// If the menu isn't built yet, onCreateOptionsMenu applies the unfollow icon later
				// from following. Item 0 is taken to be the follow item.
				if (optionsMenu != null && optionsMenu.hasVisibleItems()) { 
					if (following) {
						if (getActivity() != null) {
							optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.unfollow));
						}
					} else {
						if (getActivity() != null) {
							optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.follow));
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
			}
		});	
	}
	
	/**
	 * A single request drives this path. securityId is left as it was, so a screen opened only by
	 * ticker keeps it null, and loadAbout skips the about section.
	 */
	public void loadYahooSecurity(final String ticker, final String stockExchange) {
		this.ticker = ticker;
		ApiRequests.fetchSecurityYahoo(getActivity(), ticker, new ResultCallback<SecurityYahoo>() {

			@Override
			public void onSuccess(final SecurityYahoo security) {
				// The empty state is shown when the lookup returned nothing, its views only while
				// the fragment is still attached. Refresh is disabled and the loading bar hidden.
				if (security == null) {
					// With no result, the title falls back to the ticker that was requested.
					if (ticker != null && getActivity() != null && stockActivity.getSupportActionBar() != null) {
						stockActivity.getSupportActionBar().setTitle(ticker);
					}
					swipeRefreshLayout.setEnabled(false);
					if (getActivity() != null) {
						Typeface font_light = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
						emptyText.setTypeface(font_light);
						emptyText.setVisibility(View.VISIBLE);
						if (ticker != null) {
							Security noSecurity = new Security();
							noSecurity.setTicker(ticker);
							noSecurity.setStockExchange(stockExchange);
							// The invest button gets a Security carrying only the requested ticker
							// and exchange.
							emptyLayout.addView(new InvestNowButton(context, noSecurity));
						}
						emptyLayout.setVisibility(View.VISIBLE);
						
					}
					progressBar.setVisibility(View.GONE);
				} else {
					// The exchange from the caller is stored on the result.
					security.setStockExchange(stockExchange);
					watchlist = new Watchlist();
					securityName  = security.getName();
					// This local ticker, from the result, shadows the parameter and is the one
					// used for the watchlist name and the news request.
					String ticker = security.getTicker();
					watchlist.setName(ticker);
					watchlist.setPercentage(security.getToday_percentage());
					watchlist.setType(1);
					if (getActivity() != null) {
						tracker = ((RalviMexApp) getActivity().getApplication()).getTracker(RalviMexApp.TrackerName.APP_TRACKER);
						tracker.setScreenName(security.getName() + " " + "ralviMex 2.0");
						tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
						if (stockActivity.getSupportActionBar() != null) {
							stockActivity.getSupportActionBar().setTitle(security.getTicker() + " " +  security.getName());
						}
						stockActivity.setTicker(security.getTicker());
						stockActivity.setLoaded(true);
					}
					swipeRefreshLayout.setEnabled(true);
					
			        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, 
			                android.R.color.holo_green_light, 
			                android.R.color.holo_orange_light, 
			                android.R.color.holo_red_light);
			        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						
						@Override
						public void onRefresh() {
							if (adapter != null) {
								if (getActivity() != null && stockActivity.getSupportActionBar() != null) {
									stockActivity.getSupportActionBar().setTitle(getString(R.string.refreshing));
								}
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										swipeRefreshLayout.setRefreshing(false);
										if (getActivity() != null && stockActivity.getSupportActionBar() != null) {
											stockActivity.getSupportActionBar().setTitle(security.getTicker() + " " + security.getName());
										}
									}
								}, 5000);
							}
						}
					});
					
					// Order matters: the performance view and related-news title become headers,
					// then the footers follow. Fundamentals are filled from this same result
					// rather than from a separate request.
					addPerformanceHeader(security);
					setupMoreNews();
					loadNews(ticker);
					addFundamentals();
					// fundamentalsView exists only if addFundamentals ran while attached, so this
					// line needs the fragment to still be attached.
					fundamentalsView.setFundamentalsValues(security.getVolume(), security.getMCap(), security.getYield(), security.getPE());
					loadAbout();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (error != null) {
					stockActivity.setLoaded(false);
					progressBar.setVisibility(View.GONE);
					// The retry repeats the same lookup with the same ticker and exchange.
					OfflineView.show(StockProfileFragment.this, offlineView, new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.VISIBLE);
							loadYahooSecurity(ticker, stockExchange);
						}
					});
				}
			}
		});
	}

	/**
	 * The related-news title is added even when detached, right after the performance view when
	 * that exists.
	 */
	public void addPerformanceHeader(final SecurityYahoo security) {		
		if (getActivity() != null) {
			StockPerformanceView performanceHeader = new StockPerformanceView(StockProfileFragment.this, getActivity(), security);
			listView.addHeaderView(performanceHeader);
			
		}
		listView.addHeaderView(relatedNewsView);
	}
	
	/**
	 * Shows at most 3 news rows at first: 5 items give a count of 3, 2 items give 2, and 0 items
	 * also remove the related-news title and more-news footer.
	 */
	public void loadNews(String ticker) {		
		ApiRequests.fetchYahooNews(getActivity(), ticker, new ResultCallback<ArrayList<News>>() {
			
			@Override
			public void onSuccess(ArrayList<News> newsList) {
				if (newsList.size() == 0) {
					listView.removeHeaderView(relatedNewsView);
					listView.removeFooterView(moreNewsFooter);
				}
				
				StockProfileFragment.this.newsList = newsList;
				if (getActivity() != null) {
					adapter = new NewsAdapter(getActivity(), R.layout.item_news, newsList, 2);
					if (newsList.size() < 3) {
						adapter.setCount(newsList.size());
					} else {
						adapter.setCount(3);
					}
					listView.setAdapter(adapter);
				}
				// The loading bar is hidden here, so loading ends when news arrives, not when the
				// security does.
				progressBar.setVisibility(View.GONE);
			}
	
			@Override
			public void onFailure(Throwable error) {
				Log.e("ERROR_MSG", "Can't get information about Yahoo news");
				ArrayList<News> newsList = new ArrayList<News>();
				if (getActivity() != null) {
					listView.removeHeaderView(relatedNewsView);
					listView.removeFooterView(moreNewsFooter);
					adapter = new NewsAdapter(getActivity(), R.layout.item_news, newsList, 2);
					adapter.setCount(0);
					listView.setAdapter(adapter);
				}
				progressBar.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * The click handler relies on loadNews having set adapter and newsList. With 7 items one tap
	 * shows 7 and switches to the less-news label, and the next tap returns to min(3, 7) = 3.
	 */
	private void setupMoreNews() {
		if (getActivity() != null) {
			listView.addFooterView(moreNewsFooter);
			moreNewsFooter.button.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					if (!newsExpanded) {
						newsExpanded = true;
						adapter.setCount(newsList.size());
						adapter.notifyDataSetChanged();
						moreNewsFooter.button.setText(context.getString(R.string.less_news).toUpperCase());
					} else {
						newsExpanded = false;
						adapter.setCount(Math.min(3, newsList.size()));
						adapter.notifyDataSetChanged();
						moreNewsFooter.button.setText(context.getString(R.string.more_news).toUpperCase());
					}
				}
			});
		}
	}
	
	/**
	 * Adds a titled but empty fundamentals view. Its values come later from
	 * setFundamentalsSecurity on the id path or setFundamentalsValues on the ticker path.
	 */
	private void addFundamentals() {
		if (getActivity() != null) {
			TitleView fundamentalsTitle = new TitleView(StockProfileFragment.this, getActivity(), getActivity().getString(R.string.fundamentals));
			listView.addFooterView(fundamentalsTitle);
			this.fundamentalsView = new FundamentalsView(StockProfileFragment.this, getActivity());
			listView.addFooterView(fundamentalsView);
		}
	}
	
	private void loadAbout() {
		// A security known only by ticker has no id to ask about, so it gets no about section.
		if (getActivity() != null && securityId != null) {
			// Only the first AboutSecurity is read, so the list must be non-empty; an empty or
			// blank summary adds no about section.
			ApiRequests.fetchSecurityAbout(securityId, getActivity(), new ResultCallback<ArrayList<AboutSecurity>>() {

				@Override
				public void onSuccess(final ArrayList<AboutSecurity> aboutList) {
					if (getActivity() != null && aboutList.get(0).getSummary() !=  null && !aboutList.get(0).getSummary().isEmpty()) {
						TitleView aboutTitle = new TitleView(StockProfileFragment.this, getActivity(), getActivity().getString(R.string.about));
						listView.addFooterView(aboutTitle);
						final Typeface font_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
						final Typeface font_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
						aboutView = new AboutView(StockProfileFragment.this, getActivity(), 0);
						listView.addFooterView(aboutView);
						aboutView.titleHeader.setText(getString(R.string.read_more).toUpperCase());
						if (aboutList.get(0).isIs_part_of_ralvimex_index()) {
							// Summaries longer than 200 characters show their first 199 plus an
							// ellipsis: 250 characters give 199 plus "...", while exactly 200 are
							// shown whole.
							if (aboutList.get(0).getSummary().length() > 200) {
								aboutView.aboutText.setText(aboutList.get(0).getSummary().subSequence(0, 199) + "...");
							} else {
								aboutView.aboutText.setText(aboutList.get(0).getSummary());
							}							
							aboutView.aboutText.setTypeface(font_light);
							aboutView.aboutText.setTextSize(15f);
							// Index members get the part_of label, a blue button background and
							// the white icon, and the read-more header keeps the visibility it was
							// created with.
							aboutView.aboutButtonText.setText(R.string.part_of);
							aboutView.aboutButtonText.setTypeface(font_regular);
							if (getActivity() != null) {
								aboutView.aboutButtonBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.byte_blue_line));		
								// setBackground exists only from API 16, so older versions use
								// setBackgroundDrawable.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									aboutView.aboutImage.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ralvimex_white_icon));
								} else {
									aboutView.aboutImage.setBackground(getActivity().getResources().getDrawable(R.drawable.ralvimex_white_icon));
								}
							}						
						} else {
							aboutView.aboutText.setTypeface(font_light);
							aboutView.aboutText.setTextSize(15f);
							if (aboutList.get(0).getSummary().length() > 200) {
								aboutView.aboutText.setText(aboutList.get(0).getSummary().subSequence(0, 199) + "...");
								// Outside the index, the read-more header is shown only when the
								// summary was cut, and the button area is hidden.
								aboutView.titleHeader.setVisibility(View.VISIBLE);
							} else {
								aboutView.aboutText.setText(aboutList.get(0).getSummary());
								aboutView.titleHeader.setVisibility(View.INVISIBLE);
							}
							aboutView.aboutButtonText.setVisibility(View.GONE);
							aboutView.aboutButtonBackground.setVisibility(View.GONE);
						}
						aboutView.titleHeader.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Expanding shows the full summary. Collapsing cuts summaries of
								// 199 or more characters to 199 plus an ellipsis and shows shorter
								// ones whole.
								if (!summaryExpanded) {
									summaryExpanded = true;
									aboutView.aboutText.setText(aboutList.get(0).getSummary());
									aboutView.titleHeader.setText(getContext().getString(R.string.read_less).toUpperCase());
								} else {
									summaryExpanded = false;
									if (aboutList.get(0).getSummary().length() < 199) {
										aboutView.aboutText.setText(aboutList.get(0).getSummary());
									} else {
										aboutView.aboutText.setText(aboutList.get(0).getSummary().subSequence(0, 199) + "...");
									}
									
									aboutView.titleHeader.setText(getContext().getString(R.string.read_more).toUpperCase());
								}
							}
						});
					}
				}

				@Override
				public void onFailure(Throwable error) {
				}
				
			});
		}
	}
	
	/**
	 * Anchors a popup to the overflow item's view in the activity. Any item picked sends a
	 * plain-text share with the security name and securitiesBaseUrl followed by securityId.
	 */
	public void showOverflowMenu(View v) {
		View menuItemView = getActivity().findViewById(R.id.menu_overflow);
		PopupMenu popup = new PopupMenu(getActivity(), menuItemView);
		popup.inflate(R.menu.menu_pop_up);
		popup.show();
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent shareIntent = new Intent();
	            shareIntent.setAction(Intent.ACTION_SEND);
	            shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + securityName + " on @ralviMex " + ApiRequests.securitiesBaseUrl + securityId);
	            shareIntent.setType("text/plain");
	            getActivity().startActivity(shareIntent);
	            // Returning false reports the click as not consumed by this listener.
	            return false;
			}
		});
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The follow icon comes from the menu resource; only the followed state needs switching to
		// unfollow here.
		inflater.inflate(R.menu.menu_mix, menu); 
		optionsMenu = menu;
		// The security may have loaded before the menu was built.
		if (following) {
			optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.unfollow));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		// Menu actions are handled only while UserSession.getAppStatus() is non-zero; otherwise
		// every item goes to the base class.
		if (UserSession.getAppStatus() != 0) {
			if (id == R.id.menu_search) {
				getActivity().startActivity(new Intent(getActivity(), SearchViewActivity.class));
			} else if (id == R.id.menu_overflow) {
				showOverflowMenu(getView());
			} else if (id == R.id.menu_follow) {
				
		        // Unfollowing removes the row by numeric id (the watchlist's, for a security known
		        // only by ticker) and switches item 0 back to the follow icon.
		        if (following) {
		        	DatabaseHelper db = new DatabaseHelper(getActivity(), 3);
		        	db.removeWatchlistById(securityId != null ? Integer.valueOf(securityId).intValue() : watchlist.getId());
					optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.follow));
					following = false;
					if (watchlist != null) {
						// tracker is set only by a successful load, and the event is sent only
						// when a watchlist entry exists.
						tracker.send(
				        new com.google.android.gms.analytics.HitBuilders.EventBuilder()
				        .setCategory("Follow Stocks")
				        .setAction("Follow " + watchlist.getName())				        
				        .build());
					}
				} else {
					// Following needs the watchlist entry from a successful load; without it
					// nothing is stored and following stays false.
					DatabaseHelper db = new DatabaseHelper(getActivity(), 3);
					if (watchlist != null) {
						tracker.send(
					    new com.google.android.gms.analytics.HitBuilders.EventBuilder()
					    .setCategory("Follow Stocks")
					    .setAction("Unfollow " + watchlist.getName())			        
					    .build());
						db.addWatchlist(watchlist);
						optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.unfollow));
						following = true;
					}
				}
			} else {
				result = super.onOptionsItemSelected(item);
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		// Items handled here report true; the others return whatever the base class returns.
		return result;
	}
	
	/**
	 * Public controls for the same loading bar that the load callbacks hide and the retry shows.
	 */
	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
	}
	
	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
	}
}
