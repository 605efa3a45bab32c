/*
 * Shows a fund profile as one ListView whose adapter holds only news, with every other section
 * added as a header or footer view. loadFund fetches the fund, and each success callback then
 * starts the next request in turn: cards, report, news, sectors, fundamentals and bio. Sections
 * therefore appear in that order, and a failed step leaves the later ones unfetched. onAttach and
 * onCreateView must run first, because the callbacks use hostActivity and the views those methods
 * set. The following flag is read from the database once the cards arrive; it drives the icon of
 * menu item 0 and the follow action, which saves or removes the watchlist built from the fund.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralvimex.RalviMexApp;
import com.ralvimex.ItemPercentageComparator;
import com.ralvimex.UserSession;
import com.ralvimex.adapters.NewsAdapter;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.Fund;
import com.ralvimex.model.FundResults;
import com.ralvimex.model.Fundamental;
import com.ralvimex.model.HomeCards;
import com.ralvimex.model.Item;
import com.ralvimex.model.News;
import com.ralvimex.model.ObjectHeader;
import com.ralvimex.model.SectorIndex;
import com.ralvimex.model.Watchlist;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ItemPriceUpdater;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;
import com.ralvimex.ui2.AppUtils;
import com.ralvimex.ui2.ItemsHeaderView;
import com.ralvimex.views.AsOfView;
import com.ralvimex.views.BillionaireHeaderView;
import com.ralvimex.views.ExpandableTextView;
import com.ralvimex.views.FundamentalsView;
import com.ralvimex.views.MoreNewsFooterView;
import com.ralvimex.views.OfflineView;
import com.ralvimex.views.SectorPieView;
import com.ralvimex.views.TitleView;
import com.ralvimex.views.ViewItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class BillionaireProfileFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private ListView listView;
    private LinearLayout offlineView;
    private NewsAdapter newsAdapter;
    private com.google.android.gms.analytics.Tracker tracker;
    /**
     * True when the fund id is in the local watchlist database. It is set after the cards load and
     * flipped by the follow action, so onCreateOptionsMenu and the action stay in step.
     */
    private boolean following;
    /**
     * Size of the report's item list, passed to the fundamentals view as its holdings count.
     */
    private int itemCount;
    /**
     * Kept so the follow action and the offline retry can reuse the id passed to loadFund.
     */
    private String fundId;
    /**
     * Null until onCreateOptionsMenu runs; the cards callback checks it before setting the icon.
     */
    Menu menu;
    /**
     * Created together with fundamentalsView once the fund loads, and filled later in the chain by
     * the bio and fundamentals callbacks.
     */
    public ExpandableTextView summaryView;
    public FundamentalsView fundamentalsView;
    /**
     * Holds up to five tickers taken from the sorted report items. tickerQuery reads it, so it
     * must be filled before the billionaire header view is built.
     */
    private ArrayList<String> tickers;
    /**
     * Built from the fetched fund and null until then, which is why the follow action checks it
     * before tracking and saving.
     */
    Watchlist watchlist;
    private BaseActivity hostActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws a ClassCastException if the host is not a BaseActivity; every action bar
        // call in this class goes through this reference.
        hostActivity = (BaseActivity) getActivity();
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_billion_index, container, false);

        // A new list is made on each view creation; the report callback clears and refills it.
        tickers = new ArrayList<>();

        // getSupportActionBar can return null, so every action bar change here and in the
        // callbacks is guarded.
        if (hostActivity.getSupportActionBar() != null) {
            hostActivity.getSupportActionBar().setTitle(getString(R.string.app_name));
            hostActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            hostActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            hostActivity.getSupportActionBar().setHomeButtonEnabled(true);
        }

        offlineView = (LinearLayout) rootView.findViewById(R.id.offline_view);
        // Hidden until the fund request fails.
        offlineView.setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.index_fragment_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        return rootView;
    }

    /**
     * Starts the request chain. Callers must have run onCreateView first, since the callbacks
     * touch listView, swipeRefresh, progressBar and offlineView without null checks.
     */
    public void loadFund(final String fundId) {

        this.fundId = fundId;
        ApiRequests.fetchFund(getActivity(), fundId, new ResultCallback<Fund>() {
            @Override
            public void onSuccess(Fund result) {
                // The watchlist entry is built here from the fund's id and name so the follow
                // action can save it later.
                watchlist = new Watchlist();
                watchlist.setId(result.getId());
                watchlist.setName(result.getName());
                watchlist.setType(2);

                // The latest report id becomes a string for fetchReport further down the chain.
                final String reportId = String.valueOf(result.getLatest_report_id());
                final String name = result.getName();
                final String thumbnail = result.getThumbnail();

                // Callbacks can arrive after the fragment is detached, when getActivity returns
                // null, so each UI step that needs the activity is guarded like this.
                if (getActivity() != null) {
                    tracker = ((RalviMexApp) getActivity().getApplication()).getTracker(
                            RalviMexApp.TrackerName.APP_TRACKER);
                    // The screen name joins the fund name with a fixed suffix and is sent as a
                    // screen view hit once per successful load.
                    tracker.setScreenName(result.getName() + " ralviMex 2.0");
                    tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
                    if (hostActivity.getSupportActionBar() != null) {
                        hostActivity.getSupportActionBar().setTitle(name);
                    }
                }
                if (getActivity() != null) {
                    // These two views are created once per successful fund load and are only added
                    // to the list later, in the fundamentals and bio callbacks.
                    summaryView = new ExpandableTextView(BillionaireProfileFragment.this, getActivity());
                    fundamentalsView = new FundamentalsView(BillionaireProfileFragment.this, getActivity());
                }

                // Pull-to-refresh becomes usable only after the fund loads.
                swipeRefresh.setEnabled(true);
                swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                        android.R.color.holo_orange_light, android.R.color.holo_red_light);

                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (getActivity() != null && hostActivity.getSupportActionBar() != null) {
                            hostActivity.getSupportActionBar().setTitle(R.string.refreshing);
                        }
                        // new Handler() binds to the looper of the thread running onRefresh, so
                        // the delayed runnable runs on that same thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefresh.setRefreshing(false);
                                if (getActivity() != null && hostActivity.getSupportActionBar() != null) {
                                    hostActivity.getSupportActionBar().setTitle(name);
                                }
                            }
                        }, 5000);
                    }
                });

                //section headers
                ApiRequests.fetchFundCards(fundId, getActivity(), new ResultCallback<ArrayList<HomeCards>>() {
                    @Override
                    public void onSuccess(ArrayList<HomeCards> cards) {

                        // The cards go into an ObjectHeader, which the billionaire header view
                        // shows once the report arrives.
                        ObjectHeader header = new ObjectHeader();
                        header.setHomeCard(cards);

                        // The report is fetched only after the cards because its header view needs
                        // both the cards and the report's tickers.
                        ApiRequests.fetchReport(fundId, reportId, getActivity(), new ResultCallback<FundResults>() {
                            @Override
                            public void onSuccess(FundResults fundResults) {

                                // Counted before sorting; sorting keeps the size, so this equals
                                // items.size().
                                itemCount = (fundResults.getReport().getItems().size());

                                boolean dateExists = false;

                                // When the report or its date is missing, as_of_date stays empty
                                // and dateExists stays false, so no as-of header is added.
                                String as_of_date = "";
                                if (fundResults.getReport() != null && fundResults.getReport().getDate() != null) {
                                    as_of_date = fundResults.getReport().getDate();
                                    dateExists = true;
                                }

                                // Sorting in place with ItemPercentageComparator makes both the
                                // ticker selection below and the holdings header follow the
                                // comparator's order.
                                Collections.sort(fundResults.getReport().getItems(), new ItemPercentageComparator());
                                ArrayList<Item> items = fundResults.getReport().getItems();
                                fundResults.getTickerList();

                                tickers.clear();
                                // Takes the first five items after sorting: a report with 8 items
                                // yields 5 tickers, one with 3 items yields 3, and an empty report
                                // yields an empty list.
                                for (int i = 0; i < 5 && i < items.size(); i++) {
                                    tickers.add(items.get(i).getSecurity().getTicker());
                                }

                                if (getActivity() != null) {
                                    String ichartString = "";
                                    // The chart string is built only for the regional package;
                                    // otherwise the header gets an empty string.
                                    if(AppUtils.isRegionalPackage(getContext())) {
                                        ichartString = tickerQuery();
                                    }
                                    BillionaireHeaderView billionaireHeader = new BillionaireHeaderView(BillionaireProfileFragment.this, getActivity(), header, fundId, thumbnail, ichartString);
                                    listView.addHeaderView(billionaireHeader);
                                }

                                ItemsHeaderView itemsHeader = null;

                                if (getActivity() != null) {
                                    //section holdings
                                    itemsHeader = new ItemsHeaderView(getActivity(), items);
                                    listView.addHeaderView(itemsHeader);
                                }

                                // Copied into final locals so the anonymous updater callback can
                                // read them.
                                final ItemsHeaderView itemsHeaderRef = itemsHeader;
                                final boolean dateAvailable = dateExists;
                                final String dateString = as_of_date;
                                // The updater gets the report's ticker list and the sorted items.
                                // onUpdated refreshes the holdings header, then appends the as-of
                                // header when a date exists, followed by the related-news title.
                                ItemPriceUpdater tickerTask = new ItemPriceUpdater(getActivity(), fundResults.getTickerList(), items, new ItemPriceUpdater.UpdateCallback() {
                                    @Override
                                    public void onUpdated() {
                                        if (getActivity() != null) {
                                            itemsHeaderRef.setItems(items);
                                            if (dateAvailable) {
                                                // The report date is read as yyyy-MM-dd and shown as
                                                // the long month name in the app locale, then the
                                                // day without a leading zero, then the year; a day
                                                // of 05 prints as 5.
                                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                Date date = new Date();
                                                try {
                                                    date = dateFormat.parse(dateString);
                                                } catch (ParseException e) {
                                                    // keeps the current date when the report date can't be parsed
                                                }
                                                Calendar cal = Calendar.getInstance();
                                                cal.setTime(date);
                                                String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, AppUtils.getAppLocale(false));
                                                String asOfDate = month + " " + cal.get(Calendar.DAY_OF_MONTH) + ", " + cal.get(Calendar.YEAR);

                                                // Uppercases the first character, which matters for
                                                // locales whose month names are lowercase.
                                                asOfDate = asOfDate.substring(0, 1).toUpperCase() + asOfDate.substring(1);
                                                listView.addHeaderView(new AsOfView(getActivity(), getString(R.string.as_of) + " " + asOfDate, Gravity.LEFT, 0));
                                            }

                                            // This title is the last header added, so it sits
                                            // directly above the news rows.
                                            listView.addHeaderView(new TitleView(BillionaireProfileFragment.this, getActivity(), getActivity().getString(R.string.related_news)));

                                        }
                                    }
                                });
                                tickerTask.fetchTickers();
                               // Starts as soon as fetchTickers returns rather than from
                               // onUpdated, so the news and the later sections do not wait for the
                               // price callback.
                               ApiRequests.fetchNews(getActivity(), fundId, new ResultCallback<ArrayList<News>>() {
                                    @Override
                                    public void onSuccess(final ArrayList<News> news) {
                                        if (getActivity() != null) {
                                            // The adapter gets the full news list; setCount limits
                                            // how many rows it reports.
                                            newsAdapter = new NewsAdapter(getActivity(), R.layout.item_news, news, 1);

                                            // More than five news items shows five and adds a
                                            // toggle footer. With 8 items the list shows 5; a tap
                                            // shows all 8 and switches the label to less news, and
                                            // a second tap returns to 5.
                                            if (news.size() > 5) {
                                                newsAdapter.setCount(5);

                                                if (getActivity() != null) {
                                                    final MoreNewsFooterView moreNewsFooter = new MoreNewsFooterView(BillionaireProfileFragment.this, getActivity(), getActivity().getString(R.string.more_news).toUpperCase(), 0);
                                                    listView.addFooterView(moreNewsFooter);

                                                    moreNewsFooter.button.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // The toggle state is read from the button label, so
                                                            // the label must match the uppercased more-news
                                                            // string exactly.
                                                            if (moreNewsFooter.button.getText().equals(context.getString(R.string.more_news).toUpperCase())) {
                                                                newsAdapter.setCount(news.size());
                                                                newsAdapter.notifyDataSetChanged();
                                                                moreNewsFooter.button.setText(context.getString(R.string.less_news).toUpperCase());
                                                            } else {
                                                                if (news.size() > 5) {
                                                                    newsAdapter.setCount(5);
                                                                    newsAdapter.notifyDataSetChanged();
                                                                    moreNewsFooter.button.setText(context.getString(R.string.more_news).toUpperCase());
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            } else {
                                                // Five or fewer items show in full, with no footer.
                                                newsAdapter.setCount(news.size());
                                            }
                                            listView.setAdapter(newsAdapter);

                                            // Sectors load only after the news succeeds; their
                                            // title and pie chart go below the news as footers.
                                            ApiRequests.fetchFundSectors(fundId, getActivity(), new ResultCallback<ArrayList<SectorIndex>>() {
                                                @Override
                                                public void onSuccess(ArrayList<SectorIndex> result) {
                                                    if (getActivity() != null) {
                                                        listView.addFooterView(new TitleView(BillionaireProfileFragment.this, getActivity(), getString(R.string.sectorization)));
                                                    }
                                                    if (getActivity() != null) {
                                                        listView.addFooterView(new SectorPieView(BillionaireProfileFragment.this, getActivity(), result));
                                                    }

                                                    // Fundamentals follow the sectors; the view built
                                                    // when the fund loaded receives this data and the
                                                    // item count from the report.
                                                    ApiRequests.fetchFundFundamentals(fundId, getActivity(), new ResultCallback<Fundamental>() {
                                                        @Override
                                                        public void onSuccess(Fundamental fundamental) {
                                                            if (getActivity() != null) {
                                                                listView.addFooterView(new TitleView(BillionaireProfileFragment.this, getActivity(), getActivity().getString(R.string.fundamentals)));

                                                                if (getActivity() != null) {
                                                                    listView.addFooterView(fundamentalsView);
                                                                    fundamentalsView.setFundamentalsHoldings(fundamental, itemCount);
                                                                }
                                                            }
                                                            // Bio is the last request in the chain, and only the
                                                            // text of its first ViewItem is used.
                                                            ApiRequests.fetchFundBio(fundId, getActivity(), new ResultCallback<ArrayList<ViewItem>>() {
                                                                @Override
                                                                public void onSuccess(ArrayList<ViewItem> result) {
                                                                    // An empty result adds nothing and leaves the
                                                                    // progress bar as it is.
                                                                    if (result.size() != 0) {
                                                                        if (getActivity() != null) {
                                                                            listView.addFooterView(new TitleView(BillionaireProfileFragment.this, getActivity(), getActivity().getString(R.string.about)));
                                                                        }

                                                                        if (getActivity() != null) {
                                                                            listView.addFooterView(summaryView);

                                                                            // Texts longer than 200 characters are cut to their
                                                                            // first 199 characters plus "...". A 250-character
                                                                            // text shows 199 characters and a read-more button
                                                                            // that swaps in the whole text.
                                                                            if (result.get(0).getText().length() > 200) {
                                                                                String shortText = result.get(0).getText().substring(0, 199);
                                                                                summaryView.text.setText(shortText + "...");
                                                                                summaryView.button.setText(getContext().getString(R.string.read_more).toUpperCase());

                                                                                summaryView.button.setOnClickListener(new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View view) {
                                                                                        // The label is compared ignoring case, so each tap
                                                                                        // flips between the full text and the 199-character
                                                                                        // cut.
                                                                                        if (summaryView.button.getText().toString().equalsIgnoreCase(getContext().getString(R.string.read_more).toUpperCase())) {
                                                                                            summaryView.text.setText(result.get(0).getText());
                                                                                            summaryView.button.setText(getString(R.string.read_less).toUpperCase());
                                                                                        } else {
                                                                                            String shortText = result.get(0).getText().substring(0, 199);
                                                                                            summaryView.text.setText(shortText + "...");
                                                                                            summaryView.button.setText(getContext().getString(R.string.read_more).toUpperCase());
                                                                                        }
                                                                                    }
                                                                                });
                                                                            } else {
                                                                                // Texts of 200 characters or fewer show whole, and
                                                                                // the button is hidden.
                                                                                summaryView.text.setText(result.get(0).getText());
                                                                                summaryView.button.setVisibility(View.GONE);
                                                                            }
                                                                        }

                                                                        // The progress bar is hidden only here, at the end
                                                                        // of the whole chain.
                                                                        newsAdapter.notifyDataSetChanged();
                                                                        progressBar.setVisibility(View.GONE);
                                                                    }
                                                                }

                                                                // The failure callbacks from the cards onward do
                                                                // nothing, so the list keeps whatever sections were
                                                                // added before the failing step.
                                                                @Override
                                                                public void onFailure(Throwable t) {

                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable t) {

                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure(Throwable t) {

                                                }
                                            });
                                        }

                                    }

                                    @Override
                                    public void onFailure(Throwable t) {

                                    }
                                }, 3);
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });

                        // Runs right after the report request is started, without waiting for it,
                        // so the follow state is known as soon as the cards arrive.
                        DatabaseHelper dbHelper = new DatabaseHelper(context, 3);
                        following = dbHelper.isInWatchlist(Integer.valueOf(fundId));
                        // If the menu is not built yet, onCreateOptionsMenu applies the icon from
                        // following instead.
                        if (menu != null && menu.hasVisibleItems()) {
                            if (following) {
                                if (getActivity() != null) {
                                    menu.getItem(0).setIcon(ContextCompat.getDrawable(context, R.drawable.unfollow));
                                }
                            } else {
                                if (getActivity() != null) {
                                    menu.getItem(0).setIcon(ContextCompat.getDrawable(context, R.drawable.follow));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                // Any failure shows the offline screen in place of the progress bar.
                if (t != null) {
                    progressBar.setVisibility(View.GONE);
                    offlineView.setVisibility(View.VISIBLE);
                    if (getActivity() != null) {
                        // A new OfflineView is added here and removed when its button is pressed,
                        // before loadFund runs again.
                        final OfflineView offline = new OfflineView(BillionaireProfileFragment.this, getActivity());
                        offlineView.addView(offline);
                        offline.offlineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                offlineView.removeView(offline);
                                offline.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                // Retries with the same id; the progress bar stays visible until
                                // the chain completes or the fund request fails again.
                                loadFund(fundId);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_billionaire, menu);
        // Stored so the cards callback and the follow action can change the icon of item 0 later.
        this.menu = menu;
        // The fund may have loaded before the menu was built.
        if (following) {
            menu.getItem(0).setIcon(ContextCompat.getDrawable(context, R.drawable.unfollow));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The follow action is handled only when UserSession.getAppStatus() is non-zero; otherwise
        // the item goes to the superclass.
        if (UserSession.getAppStatus() != 0) {
            if (id == R.id.menu_follow) {
                DatabaseHelper dbHelper;

                // Unfollowing removes the fund's row by id and flips the icon, whether or not the
                // fund data has loaded.
                if (following) {
                    dbHelper = new DatabaseHelper(getActivity(), 3);
                    dbHelper.removeWatchlistById(Integer.valueOf(fundId));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(context, R.drawable.follow));
                    following = false;
                    if (watchlist != null) {
                        tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                                .setCategory("Follow Funds")
                                .setAction("Unfollow " + watchlist.getName())
                                .build());
                    }
                } else {
                    // Following flips the icon and the flag at once, but the database row is added
                    // only when watchlist exists, that is, after the fund has loaded.
                    dbHelper = new DatabaseHelper(getActivity(), 3);
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(context, R.drawable.unfollow));
                    following = true;
                    if (watchlist != null) {
                        tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                                .setCategory("Follow Funds")
                                .setAction("Follow " + watchlist.getName())
                                .build());
                        dbHelper.addWatchlist(watchlist);
                    }
                }

                // Returning true marks the item as handled here, so the superclass is not
                // consulted.
                return true;
            }
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Builds the chart path from up to five tickers. For tickers A and B it returns
     * "/ralvimex/A:MARKET:20/B:MARKET:20/". With no tickers it returns an empty string instead
     * of the bare prefix.
     */
    public String tickerQuery() {
        String toReturn = "";
        if (tickers.size() > 0) {
            toReturn = "/ralvimex/";
            // Tickers keep the order of the sorted report items, so the chart path lists them in
            // that order.
            for (int i = 0; i < tickers.size(); i++) {
                toReturn += tickers.get(i) + ":MARKET:20/";
            }
        }
        return toReturn;
    }

}
