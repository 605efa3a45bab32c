/*
 * Builds the portfolio screen inside a single ListView. showPortfolio stacks headers for the
 * performance view, the holdings table and the related-news title, and adds footers for a sector
 * pie chart and portfolio-weighted fundamentals once a sector request returns. It also requests
 * news for each holding's ticker before installing a NewsAdapter. The list, progress bar and swipe
 * layout are looked up in onCreateView, so showPortfolio must run after it, and onStop detaches
 * the added views through removeDynamicViews. The "more news" footer toggles how many articles the
 * adapter reports, and onOptionsItemSelected opens SearchViewActivity for the menu_search item.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralvimex.RalviMexApp;
import com.ralvimex.activities.SearchViewActivity;
import com.ralvimex.adapters.NewsAdapter;
import com.ralvimex.model.Fundamental;
import com.ralvimex.model.News;
import com.ralvimex.model.Portfolio;
import com.ralvimex.model.Sector;
import com.ralvimex.model.SectorIndex;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;
import com.ralvimex.ui2.PortfolioTable;
import com.ralvimex.views.FundamentalsView;
import com.ralvimex.views.MoreNewsFooterView;
import com.ralvimex.views.PortfolioPerformanceView;
import com.ralvimex.views.SectorPieView;
import com.ralvimex.views.TitleView;

import java.util.ArrayList;
import java.util.HashSet;

// Fragment for the "My Portfolio" screen


public class MyPortfolioFragment extends BaseFragment {
    /**
     * Holdings table shown as a list header; it is rebuilt from the portfolio items each time
     * showPortfolio runs, and the previous instance is removed from the list first.
     */
    private PortfolioTable holdingsTable;
    private ProgressBar progressBar;
    private PortfolioPerformanceView portfolioHeaderView;
    private SectorPieView sectorIndexView;
    private FundamentalsView fundamentalsView;
    private ListView listView;
    /**
     * Portfolio last passed to showPortfolio; its items supply the holdings, sector weights,
     * fundamentals and news tickers.
     */
    private Portfolio portfolio;
    private TitleView fundamentalsTitleView, sectorWeightTitleView, relatedNewsTitleView;
    private NewsAdapter newsAdapter;
    /**
     * newsList gathers only the first article returned for each ticker, while allNewsList gathers
     * every article; the adapter is built over allNewsList, and newsList only decides the initial
     * row count.
     */
    private ArrayList<News> newsList, allNewsList;
    private MoreNewsFooterView moreNewsFooterView;
    /**
     * Whether the more-news footer is in its expanded state; flipped on every button click.
     */
    private boolean expanded = false;
    /**
     * Loop counter for the per-ticker news requests, kept as a field so the news callbacks can
     * compare it against the item count.
     */
    private int currentIndex;
    private SwipeRefreshLayout swipeRefresh;
    private BaseActivity activity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast to BaseActivity so the support action bar can be reached later; the host activity
        // must extend BaseActivity or this cast throws.
        this.activity = (BaseActivity) getActivity();

        //ACTIVAR OPCIONES MENU
        setHasOptionsMenu(true);
    }

    int resumeCounter = 0;

    @Override
    public void onResume() {
        super.onResume();
        resumeCounter = 0;
    }

    int unusedCount = 0;

    @Override
    public void onStart() {
        super.onStart();

        // The application must be an RalviMexApp for this cast to succeed.
        com.google.android.gms.analytics.Tracker tracker = ((RalviMexApp) getActivity().getApplication()).getTracker(RalviMexApp.TrackerName.APP_TRACKER);
        // The screen name is set before the hit is built, so every onStart records one screen view
        // under this name.
        tracker.setScreenName("My Portfolio ralviMex 2.0");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_billion_index, container, false);

        // Created once here and reused by showPortfolio, which removes and re-adds it to move it
        // below the holdings table.
        relatedNewsTitleView = new TitleView(this, getActivity(), getActivity().getString(R.string.related_news));
        listView = (ListView) rootView.findViewById(R.id.index_fragment_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading);
        // Hidden at first; showLoadingIndicator and hideLoadingIndicator toggle it, and a failed
        // news request hides it again.
        progressBar.setVisibility(View.GONE);

        //SWIPE REFRESH
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching the added headers and footers lets the next showPortfolio add fresh instances
        // without stacking duplicates.
        removeDynamicViews();

    }

    //MÉTODO PARA ELIMINAR VISTAS DINÁMICAS
    public void removeDynamicViews() {

        // Acts only once a news callback has created an adapter, so before that point nothing is
        // detached. Each remove call uses the current field value, so only the latest instance of
        // each view is taken out.
        if (newsAdapter != null) {

            listView.removeHeaderView(portfolioHeaderView);
            listView.removeFooterView(sectorIndexView);
            listView.removeFooterView(fundamentalsView);
            listView.removeFooterView(fundamentalsTitleView);
            listView.removeFooterView(sectorWeightTitleView);
            listView.removeHeaderView(holdingsTable);
            listView.removeHeaderView(relatedNewsTitleView);
            listView.removeFooterView(moreNewsFooterView);

            newsAdapter.notifyDataSetChanged();
        }

    }

    //MÉTODO PARA MOSTRAR LOS DATOS DINÁMICAMENTE
    public void showPortfolio(final Portfolio portfolio) {

        // Show the portfolio name in the ActionBar
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(portfolio.getName());
        }

        //SWIPE REFRESH
        swipeRefresh.setEnabled(true);

        // The refresh spinner cycles through these four colors in the order listed.
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Pulling to refresh does not reload data: it swaps the title to the refreshing string
        // and, after 5000 ms, stops the spinner and restores the portfolio name.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (activity.getSupportActionBar() != null)
                    activity.getSupportActionBar().setTitle(getString(R.string.refreshing));

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Stop animation (This will be after 5 seconds)
                        swipeRefresh.setRefreshing(false);

                        // The fragment may have been detached during the delay, so the title is
                        // restored only while an activity is still attached.
                        if (getActivity() != null)
                            if (activity.getSupportActionBar() != null)
                                activity.getSupportActionBar().setTitle(portfolio.getName());
                    }
                }, 5000); // Delay in millis
            }
        });

        this.portfolio = portfolio;

        if (getActivity() != null) {

            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle(portfolio.getName());
                // Replaces the default up arrow with the app's back icon and makes the home slot
                // clickable.
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setHomeButtonEnabled(true);
            }

            if (getActivity() != null) {
                // Removing the old header before adding the new one keeps a second showPortfolio
                // call from leaving two performance headers in the list.
                if (portfolioHeaderView != null)
                    listView.removeHeaderView(portfolioHeaderView);

                // Portfolio Header View Code
                portfolioHeaderView = new PortfolioPerformanceView(this, getActivity());
                listView.addHeaderView(portfolioHeaderView);
                portfolioHeaderView.loadPortfolio(portfolio);
            }
        }

        // News Body Title
        if (getActivity() != null) {
            if (relatedNewsTitleView != null)
                listView.removeHeaderView(relatedNewsTitleView);
            listView.addHeaderView(relatedNewsTitleView);
        }

        // Holdings Section
        // For Dynamic data
        if (getActivity() != null) {
            // Taken out so the holdings table can be added first; it is added back after the table
            // so the news title ends up below it.
            listView.removeHeaderView(relatedNewsTitleView);

            if (holdingsTable != null)
                listView.removeHeaderView(holdingsTable);

            if (holdingsTable == null) {
            }

            //Create Holdings table
            holdingsTable = new PortfolioTable(getActivity(), portfolio.getItems());

            if (holdingsTable != null)
                listView.removeHeaderView(holdingsTable);

            // Headers appear in the order they are added, giving performance view, holdings table,
            // then related-news title.
            listView.addHeaderView(holdingsTable);


            if (relatedNewsTitleView != null)
                listView.removeHeaderView(relatedNewsTitleView);

            listView.addHeaderView(relatedNewsTitleView);


        }


        // Sector Weight Title
        ApiRequests.fetchFundSectors("1", getActivity(), new ResultCallback<ArrayList<SectorIndex>>() {

            // The returned sector list is not read. The title, pie chart and fundamentals below
            // are all derived from the portfolio's own items. Each block re-checks getActivity
            // because the fragment can detach while the request is pending.
            @Override
            public void onSuccess(final ArrayList<SectorIndex> sector) {

                if (getActivity() != null) {
                    // Title sector
                    if (sectorWeightTitleView != null)
                        listView.removeFooterView(sectorWeightTitleView);

                    // Replaced on every success after the previous footer is removed, so repeated
                    // calls keep a single sector title.
                    sectorWeightTitleView = new TitleView(MyPortfolioFragment.this, getActivity(), getActivity().getString(R.string.sector_weight));
                    listView.addFooterView(sectorWeightTitleView);
                }


                // Pie chart sector
                if (getActivity() != null) {

                    // sectorIds gets one entry per item, duplicates included; they are collapsed
                    // further down.
                    ArrayList<Integer> sectorIds = new ArrayList<>();
                    float stotal = 0;

                    // stotal is the market value of the whole portfolio: today's static price
                    // times shares, summed over all items.
                    for (int j = 0; j < portfolio.getItems().size(); j++) {
                        // Sum all portfolio items values to have a percentage support
                        stotal += (portfolio.getItems().get(j).getSecurity().getToday_price_static() * portfolio.getItems().get(j).getShares());
                        sectorIds.add(portfolio.getItems().get(j).getSecurity().getSector());
                    }

                    for (int j = 0; j < portfolio.getItems().size(); j++) {
                        // Each item's share of that total is stored on its security as a
                        // percentage. Example: 10 shares at 30 and 5 shares at 20 give 300 and 100
                        // out of 400, so 75 and 25.
                        float spart = (float) (portfolio.getItems().get(j).getSecurity().getToday_price_static() * portfolio.getItems().get(j).getShares()) / stotal;
                        portfolio.getItems().get(j).getSecurity().setPercetange_portfolio(spart * 100);
                    }

                    // The HashSet drops duplicate sector ids; the list built from it follows the
                    // set's iteration order, not the portfolio's.
                    HashSet<Integer> noDupes = new HashSet<>(sectorIds);
                    ArrayList<Integer> newSectorIds = new ArrayList<>(noDupes);

                    ArrayList<SectorIndex> sectorIndexes;
                    sectorIndexes = new ArrayList<>();


                    // Each distinct sector becomes one SectorIndex holding its securities and the
                    // sum of their percentages; sector id 0 yields no entry.
                    for (int r = 0; r < newSectorIds.size(); r++) {
                        SectorIndex sectorIndex = new SectorIndex();
                        Sector sectorData = new Sector();

                        // We verify if exists sector != to 0
                        if (newSectorIds.get(r) == 0) {
                            // Do nothing
                        } else {
                            sectorData.setId(newSectorIds.get(r));
                            sectorIndex.setSector(sectorData);
                            ArrayList securities = new ArrayList<>();
                            float parcial;
                            // Both branches scan every item and sum the percentages of those with
                            // a matching sector id. Example: A in sector 5 at 60, B in sector 5 at
                            // 15 and C in sector 7 at 25 give sector 5 at 75 with A and B, and
                            // sector 7 at 25 with C.
                            if (newSectorIds.size() == 1) {
                                parcial = 0;
                                for (int y = 0; y < portfolio.getItems().size(); y++) {
                                    if (newSectorIds.get(r) == portfolio.getItems().get(y).getSecurity().getSector()) {
                                        // Save all securities of the same sector into an array
                                        securities.add(portfolio.getItems().get(y).getSecurity());
                                        // Sum all percentage of the Securities with the same sector id
                                        parcial = (float) (parcial + portfolio.getItems().get(y).getSecurity().getPercetange_portfolio());
                                    }
                                }
                            } else {
                                parcial = 0;
                                for (int y = 0; y < portfolio.getItems().size(); y++) {
                                    if (newSectorIds.get(r) == portfolio.getItems().get(y).getSecurity().getSector()) {
                                        // Save all securities of the same sector into an array
                                        securities.add(portfolio.getItems().get(y).getSecurity());
                                        // Sum all percentage of the Securities with the same sector id
                                        parcial = (float) (parcial + portfolio.getItems().get(y).getSecurity().getPercetange_portfolio());
                                    }
                                }
                            }
                            sectorData.setPercentage(parcial);
                            sectorIndex.setSecurities(securities);
                            sectorIndexes.add(sectorIndex);
                        }
                    }

                    // Just show pie chart when sector exists
                    if (sectorIndexes.size() != 0) {

                        // When every item is in sector 0, the list is empty and no pie footer is
                        // added.
                        if (sectorIndexView != null)
                            listView.removeFooterView(sectorIndexView);

                        sectorIndexView = new SectorPieView(MyPortfolioFragment.this, getActivity(), sectorIndexes);
                        listView.addFooterView(sectorIndexView);
                    }

                    // Fundamentals Portfolio
                    if (getActivity() != null) {
                        //Fundamental's
                        if (fundamentalsTitleView != null)
                            listView.removeFooterView(fundamentalsTitleView);

                        fundamentalsTitleView = new TitleView(MyPortfolioFragment.this, getActivity(), getActivity().getString(R.string.fundamentals));
                        listView.addFooterView(fundamentalsTitleView);

                    }

                    // Fundamentales portfolio
                    if (getActivity() != null) {

                        // Same total value as stotal, recomputed in double precision for the
                        // fundamentals.
                        double totalPort = 0;

                        // PORTFOLIO TOTAL VALUE SUM
                        for (int i = 0; i < portfolio.getItems().size(); i++) {
                            totalPort = totalPort + (portfolio.getItems().get(i).getShares() * portfolio.getItems().get(i).getSecurity().getToday_price_static());
                        }

                        //  DATA FOR CHARTS
                        double valor_portfolio_peso, pe_portfo = 0, div_por = 0, cap_portfo = 0;
                        for (int i = 0; i < portfolio.getItems().size(); i++) {
                            // ITEM VALUE DIVIDED BY TOTAL PORTFOLIO VALUE - PERCENTAGE
                            valor_portfolio_peso = (portfolio.getItems().get(i).getShares() * portfolio.getItems().get(i).getSecurity().getToday_price_static()) / totalPort;

                            //  Security page values
                            if (!portfolio.getItems().get(i).getSecurity().getPe().equals("N/A")) {
                                // Items whose P/E is "N/A" are skipped without re-scaling the
                                // remaining weights. Example: values 300 and 100 with P/E 20 and
                                // "N/A" give 0.75 × 20 = 15. A P/E string that is neither "N/A"
                                // nor numeric makes parseDouble throw.
                                pe_portfo = pe_portfo + (portfolio.getItems().get(i).getShares() * portfolio.getItems().get(i).getSecurity().getToday_price_static()) / totalPort * Double.parseDouble(portfolio.getItems().get(i).getSecurity().getPe());
                            }

                            // Value-weighted yield. With the same weights, yields of 2 and 4 give
                            // 0.75 × 2 + 0.25 × 4 = 2.5; market cap on the next line is weighted
                            // the same way.
                            div_por = div_por + portfolio.getItems().get(i).getSecurity().getDividend_yield() * valor_portfolio_peso;
                            cap_portfo = cap_portfo + portfolio.getItems().get(i).getSecurity().getMarket_cap() * valor_portfolio_peso;
                        }
                        // BUILD POJO FUNDAMENTALS
                        Fundamental fundamentals = new Fundamental();
                        fundamentals.setMcap(cap_portfo);
                        fundamentals.setPe(String.valueOf(pe_portfo));
                        fundamentals.setYield(div_por);
                        // The volume slot carries the number of holdings as text.
                        fundamentals.setVolume(String.valueOf(portfolio.getItems().size()));

                        if (fundamentalsView != null)
                            listView.removeFooterView(fundamentalsView);

                        // Custom view with fundamentals

                        fundamentalsView = new FundamentalsView(MyPortfolioFragment.this, getActivity());
                        listView.addFooterView(fundamentalsView);
                        fundamentalsView.setFundamentalsPortfolio(fundamentals);

                    }

                }
            }

            // A failed sector request leaves the sector title, pie and fundamentals footers as
            // they were.
            @Override
            public void onFailure(Throwable t) {
            }
        });

        // news logic
        String tickers = "";

        for (int z = 0; z < portfolio.getItems().size(); z++) {
            tickers = tickers + portfolio.getItems().get(z).getSecurity().getTicker();

        }

        // Reset so the loop below issues one news request per holding, in item order.
        currentIndex = 0;


        while (currentIndex < portfolio.getItems().size()) {

            // Both lists are replaced on every pass, and a callback adds to whichever lists the
            // fields hold when it runs, not necessarily the ones created for its own ticker.
            newsList = new ArrayList<>();
            allNewsList = new ArrayList<>();

            ApiRequests.fetchYahooNews(getActivity(), portfolio.getItems().get(currentIndex).getSecurity().getTicker(), new ResultCallback<ArrayList<News>>() {

                @Override
                public void onSuccess(ArrayList<News> news) {

                    // Only the first article per ticker goes to newsList; allNewsList takes all of
                    // them.
                    if (news.size() >= 1) {
                        for (int i = 0; i < 1; i++) {
                            News fn = news.get(i);
                            newsList.add(fn);
                        }
                    }

                    for (int s = 0; s < news.size(); s++) {
                        News fn = news.get(s);
                        allNewsList.add(fn);
                    }

                    // Compares the shared counter, which the loop leaves equal to the item count
                    // after its last request, so this branch runs in any callback that arrives
                    // after the loop ends.
                    if (currentIndex == portfolio.getItems().size()) {
                        // VALIDATION WE POPULATE NEWS AFTER ALL NEWS FROM ALL FUNDS ARE READY - only once we'll need to populate

                        if (getActivity() != null) {

                            // Populate News to title -> Latest
                            // IF NEWS ARE SMALLER THAN 2

                            if (newsList.size() < 2) {
                                // With fewer than two first-articles, the adapter shows that many
                                // rows; otherwise it starts at 3. Example: news for one ticker
                                // gives a count of 1, and news for four tickers gives 3. Both
                                // branches pass allNewsList, so expanding can reveal every
                                // article.
                                newsAdapter = new NewsAdapter(getActivity(), R.layout.item_news, allNewsList, 2);
                                newsAdapter.setCount(newsList.size());
                            } else {
                                newsAdapter = new NewsAdapter(getActivity(), R.layout.item_news, allNewsList, 2);
                                newsAdapter.setCount(3);
                            }

                            listView.setAdapter(newsAdapter);
                            newsAdapter.notifyDataSetChanged();

                        }
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    // On failure, the news title and more-news footer are removed and an empty
                    // adapter with count 0 is installed, so no news rows are shown.
                    Log.e("ERROR_MSG", "Can' get information about Yahoo news");

                    ArrayList<News> allClear = new ArrayList<News>();

                    if (getActivity() != null) {

                        // IF NO RELATED NEWS LOGIC
                        listView.removeHeaderView(relatedNewsTitleView);
                        listView.removeFooterView(moreNewsFooterView);
                        newsAdapter = new NewsAdapter(getActivity(), R.layout.item_news, allClear, 2);
                        newsAdapter.setCount(0);
                        listView.setAdapter(newsAdapter);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });

            // Incremented after the request is issued; a callback sees whatever value the field
            // holds when it runs.
            this.currentIndex++;

        }

        // The more-news footer is added during this synchronous pass, while the sector-related
        // footers are added only when their callback runs.
        if (getActivity() != null) {

            // More news title view
            moreNewsFooterView = new MoreNewsFooterView(MyPortfolioFragment.this, getActivity(), getActivity().getString(R.string.more_news).toUpperCase(), 0);
            listView.addFooterView(moreNewsFooterView);
            moreNewsFooterView.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Expanding sets the count to every collected article; collapsing always
                    // returns to 3, even when the first count was lower. Example: with 7 articles,
                    // the button alternates between 7 and 3 rows.
                    if (!expanded) {
                        expanded = true;
                        newsList = allNewsList;
                        newsAdapter.setCount(allNewsList.size());
                        newsAdapter.notifyDataSetChanged();
                        moreNewsFooterView.button.setText(context.getString(R.string.less_news).toUpperCase());
                    } else {
                        expanded = false;
                        newsAdapter.setCount(3);
                        newsAdapter.notifyDataSetChanged();
                        moreNewsFooterView.button.setText(context.getString(R.string.more_news).toUpperCase());
                    }
                }
            });
        }
    }

    //MÉTODO PARA CONFIGURAR EL ACTION BAR
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called because onAttach enabled the options menu with setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_mix, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // SEARCH OPTION
        if (item.getItemId() == R.id.menu_search) {
            // The search item opens SearchViewActivity and consumes the event; any other item is
            // passed to the superclass.
            Intent searchIntent = new Intent(context, SearchViewActivity.class);
            startActivity(searchIntent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The bar is hidden only when the first two flags are both true. performanceLoaded has no
     * effect.
     */
    public void hideLoadingIndicator(boolean portfolioLoaded, boolean fundsLoaded,
                                     boolean performanceLoaded) {
        if (portfolioLoaded && fundsLoaded) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the bar whenever either of the first two flags is false, the opposite condition of
     * hideLoadingIndicator; performanceLoaded is not read.
     */
    public void showLoadingIndicator(boolean portfolioLoaded, boolean fundsLoaded,
                                     boolean performanceLoaded) {
        if (!(portfolioLoaded && fundsLoaded)) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
