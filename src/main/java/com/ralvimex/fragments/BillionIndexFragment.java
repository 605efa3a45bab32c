/*
 * Shows an index overview page as a scrolling list. The list has a holdings header, a related-news
 * title and news rows, followed by footers for more news, sector weights, fundamentals, an about
 * title and a contact panel. onCreateView sets up the action bar, a shared loading dialog and a
 * pull-to-refresh handler, then calls loadContent. loadContent chains four network requests and
 * attaches header and footer views as each result arrives. A refresh strips the old headers and
 * footers and empties the adapter before loading again. A failed request swaps the loading bar for
 * a no-connection panel whose retry reloads.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralvimex.RalviMexApp;
import com.ralvimex.IndexHoldingItemGainComparator;
import com.ralvimex.adapters.NewsAdapter;
import com.ralvimex.model.Fundamental;
import com.ralvimex.model.IndexHoldingItem;
import com.ralvimex.model.News;
import com.ralvimex.model.SectorIndex;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;
import com.ralvimex.ui2.HoldingsHeaderAdapter;
import com.ralvimex.views.AboutView;
import com.ralvimex.views.FundamentalsView;
import com.ralvimex.views.IndexHeaderView;
import com.ralvimex.views.MoreNewsFooterView;
import com.ralvimex.views.OfflineView;
import com.ralvimex.views.SectorPieView;
import com.ralvimex.views.TitleView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * listView, swipeRefresh, loadingBar and offlineView are set in onCreateView, so loadContent and
 * showOffline depend on a view having been created first.
 */
public class BillionIndexFragment extends BaseFragment {
    public static int refreshCount = 0;
    public static int pendingCount = 0;
    public static int visibleCount = 0;
    Activity activity;
    private ListView listView;
    private ProgressBar loadingBar;
    private LinearLayout offlineView;
    public static Dialog loadingDialog;
    private NewsAdapter listAdapter;
    private SectorPieView sectorListView;
    private FundamentalsView holdingsSummaryView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set by the holdings step. The sector step builds the holdings header from it, and the news
     * step sorts it in place.
     */
    private ArrayList<IndexHoldingItem> holdings;
    private IndexHeaderView headerPanel;
    private TitleView aboutView;
    private TitleView sectorWeightView;
    private TitleView relatedNewsView;
    private TitleView fundamentalsView;
    private AboutView contactView;
    private MoreNewsFooterView moreNewsView;
    /**
     * The attached activity cast to BaseActivity in onAttach; a host of any other type fails that
     * cast with ClassCastException. It gives access to the support action bar title and up button.
     */
    private BaseActivity actionBarHost;
    private HoldingsHeaderAdapter holdingsHeader;
    /**
     * Counts pulls made while the refresh spinner shows. Above 1, a pull only stops the spinner.
     * The delayed task resets it to 0 5000 ms after a refresh starts.
     */
    private int pullCount=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Sends an analytics screen view each time the fragment starts, not only on its first
     * creation.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Get tracker.
        com.google.android.gms.analytics.Tracker t = ((RalviMexApp) getActivity().getApplication()).getTracker(
                RalviMexApp.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Index Overview 2.0");

        // Send a screen view.
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        this.activity =  activity;
        // getActivity() returns the activity passed in here; the cast is what makes
        // getSupportActionBar reachable.
        actionBarHost = (BaseActivity) getActivity();


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses context, which onAttach sets, so this depends on onAttach having run first. The
        // dialog is static, so every new view replaces the one shared by all instances.
        loadingDialog = new Dialog(context);
        // requestWindowFeature has to be called before the dialog gets content, so it comes right
        // after construction.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_billion_index, container, false);
        // getSupportActionBar can return null when the host has no action bar, so each use here
        // checks first.
        if (actionBarHost.getSupportActionBar()!=null){
            actionBarHost.getSupportActionBar().setTitle(getString(R.string.ibln_ralvimex_index));
            actionBarHost.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            actionBarHost.getSupportActionBar().setHomeButtonEnabled(true);
        }

         listView= (ListView)rootView.findViewById(R.id.index_fragment_list);

        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);
        offlineView = (LinearLayout) rootView.findViewById(R.id.offline_view);

        swipeRefresh = (SwipeRefreshLayout)
                rootView.findViewById(R.id.swipe);

        //Init pull to refresh handling of swipe refresh
        swipeRefresh.setEnabled(true);
        // The four colors cycle in the spinning refresh indicator.
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Repeated pulls are ignored until the delayed reset below runs
                if(swipeRefresh.isRefreshing()){
                    // The counter is cleared only by the delayed task below. Until then, every
                    // pull made while isRefreshing() is true pushes it further past 1.
                    pullCount = pullCount+1;
                }
                // If isRefreshing() is true during the callback, the first pull makes the count 1
                // and the page reloads. A second pull before the reset makes it 2, so that pull
                // only stops the spinner.
                if(pullCount>1){
                    swipeRefresh.setRefreshing(false);

                }else
                if (getActivity()!= null) {
                    // A refresh takes away any no-connection panel; a failure adds a new one.
                    offlineView.removeAllViews();
                    // A non-null adapter means a news step has finished before, so the list
                    // carries headers and footers that must come off before the rebuild.
                    if (listAdapter!=null) {
                        if (actionBarHost.getSupportActionBar() != null) {
                            actionBarHost.getSupportActionBar().setTitle(getContext().getString(R.string.refreshing));
                        }
                        // Every header and footer the load steps may have added is removed, so the
                        // rebuild does not stack a second copy of each.
                        listView.removeHeaderView(headerPanel);
                        listView.removeHeaderView(holdingsHeader);
                        listView.removeHeaderView(relatedNewsView);
                        listView.removeFooterView(contactView);
                        listView.removeFooterView(aboutView);
                        listView.removeFooterView(sectorWeightView);
                        listView.removeFooterView(sectorListView);
                        listView.removeFooterView(fundamentalsView);
                        listView.removeFooterView(holdingsSummaryView);
                        listView.removeFooterView(moreNewsView);

                        // The count is set to 0 and the list notified before loadContent, so the
                        // old news rows are not shown during the reload.
                        listAdapter.setCount(0);
                        listAdapter.notifyDataSetChanged();
                        loadContent();

                        listAdapter.notifyDataSetChanged();

                        // new Handler() binds to the calling thread's looper, the main thread
                        // here. The 5000 ms reset is fixed and does not wait for the requests to
                        // finish.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The spinner stops at 5000 ms whether or not the load has ended.
                                swipeRefresh.setRefreshing(false);
                                if (getActivity() != null) {
                                    if (actionBarHost.getSupportActionBar() != null) {
                                        actionBarHost.getSupportActionBar().setTitle(getString(R.string.ibln_ralvimex_index));
                                    }
                                    // The counter is reset only while the fragment is attached, so
                                    // pulls are only ignored until this task runs under that
                                    // condition.
                                    pullCount = 0;
                                }
                            }
                        }, 5000);

                    }else {
                        // There is no adapter yet, so the first load has not reached the news
                        // step. The page loads again; the spinner and title are reset after
                        // 5000 ms.
                        loadContent();
                        // Same fixed 5000 ms reset as the branch above.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefresh.setRefreshing(false);
                                if (getActivity() != null) {
                                    if (actionBarHost.getSupportActionBar() != null) {
                                        actionBarHost.getSupportActionBar().setTitle(getString(R.string.ibln_ralvimex_index));
                                    }
                                    pullCount = 0;
                                }
                            }
                        }, 5000);
                    }
                }
            }
        });

        // Every new view starts a full load, including a view recreated when the fragment comes
        // back.
        loadContent();
        return rootView;
    }
    /**
     * Builds the list from four requests chained in order: fundamentals, holdings, sector indexes,
     * then news. Each starts only from the previous one's onSuccess. A failure anywhere ends the
     * chain and shows the no-connection panel in place of the loading bar; its retry loads again.
     */
    public void loadContent() {


        // A new summary view is made per load, and the later steps fill and attach this instance.
        if (getActivity() != null) {
            holdingsSummaryView = new FundamentalsView(this, getActivity());
        }
        // The about title and contact panel are created before any request, so the contact click
        // handler is set even if the chain later fails.
        aboutView = new TitleView(this,getActivity(),getActivity().getString(R.string.about));
        contactView = new AboutView(this,getActivity(),1);

        contactView.aboutButtonBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an email chooser with a preset recipient, subject and body. It uses
                // context instead of getActivity().
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri
                        .fromParts("mailto", "index@mail.example", null));
                i.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.ralvimex_index_question));
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.please_send_me));
                context.startActivity(Intent.createChooser(i, context.getResources()
                        .getString(R.string.send_email)));
            }
        });

        // The success callbacks capture fundamental from this step and read the holdings field set
        // by the next one.
        ApiRequests.fetchIndexFundamentals(getActivity(), new ResultCallback<Fundamental>() {
            @Override
            public void onSuccess(final Fundamental fundamental) {
                ApiRequests.fetchIndexHoldings(getActivity(), new ResultCallback<ArrayList<IndexHoldingItem>>() {
                    @Override
                    public void onSuccess(ArrayList<IndexHoldingItem> indexHoldingItems) {
                        // Only storing the list and filling the summary depend on the fragment
                        // being attached. The sector request is sent either way.
                        if (getActivity() != null) {
                            holdings = indexHoldingItems;
                            // The summary gets the fundamentals plus the number of holdings, for
                            // example 30 when 30 items arrive.
                            holdingsSummaryView.setFundamentalsStock(fundamental, indexHoldingItems.size());

                        }
                        ApiRequests.fetchSectorIndexes(getActivity(), new ResultCallback<ArrayList<SectorIndex>>() {
                            @Override
                            public void onSuccess(ArrayList<SectorIndex> sectorIndexes) {
                                if (getActivity() != null) {
                                    // The previous holdings header is removed first, so repeated
                                    // loads keep a single one.
                                    if (holdingsHeader != null) {
                                        listView.removeHeaderView(holdingsHeader);
                                    }
                                    // Built from the holdings field that the previous step set.
                                    holdingsHeader = new HoldingsHeaderAdapter(getActivity(), holdings);
                                    listView.addHeaderView(holdingsHeader);
                                    // Only stored here. The news step adds it as a footer after
                                    // the sector weight title.
                                    sectorListView = new SectorPieView(BillionIndexFragment.this, getActivity(), sectorIndexes);
                                }

                                // This is the last request in the chain, and only its success adds
                                // the footers.
                                ApiRequests.fetchNews(getActivity(), "",new ResultCallback<ArrayList<News>>() {
                                    @Override
                                    public void onSuccess(ArrayList<News> newsItems) {

                                        if (getActivity() != null) {
                                            if(relatedNewsView != null){
                                                listView.removeHeaderView(relatedNewsView);
                                            }


                                            // The summary footer comes off here and is added back
                                            // near the end of this callback, after the
                                            // fundamentals title, which fixes its place in the
                                            // footer order.
                                            if(holdingsSummaryView!=null) {
                                                listView.removeFooterView(holdingsSummaryView);
                                            }
                                            relatedNewsView = new TitleView(BillionIndexFragment.this,getActivity(),getActivity().getString(R.string.related_news));
                                            listView.addHeaderView(relatedNewsView);
                                            // A new adapter replaces any earlier one. A non-null
                                            // listAdapter is how the refresh handler tells that a
                                            // news step has run.
                                            listAdapter = new NewsAdapter(getActivity(), R.layout.item_news, newsItems,1);
                                            listAdapter.setCount(newsItems.size());
                                            listView.setAdapter(listAdapter);
                                            // The loading bar is hidden here once the chain
                                            // succeeds; a failed request hides it for the panel.
                                            loadingBar.setVisibility(View.GONE);
                                        }


                                        // Footers are appended in this order: more news, sector
                                        // weight title, sector pie, fundamentals title, holdings
                                        // summary, about title, contact panel.
                                        if (getActivity() != null) {
                                            // Add more news footer
                                            if (moreNewsView != null) {
                                                listView.removeFooterView(moreNewsView);
                                            }
                                            // The more-news label is upper-cased before the footer
                                            // is built.
                                            moreNewsView = new MoreNewsFooterView(BillionIndexFragment.this, getActivity(), getActivity().getString(R.string.more_news).toUpperCase(), 0);
                                            listView.addFooterView(moreNewsView);

                                            if (sectorWeightView != null) {
                                                listView.removeFooterView(sectorWeightView);
                                            }
                                            if (sectorListView != null) {
                                               listView.removeFooterView(sectorListView);
                                            }
                                            sectorWeightView = new TitleView(BillionIndexFragment.this,getActivity(),getActivity().getString(R.string.sector_weight));
                                            listView.addFooterView(sectorWeightView);
                                            // sectorListView was set in the sector step under the
                                            // same attached check, so it shows this load's sector
                                            // data.
                                            listView.addFooterView(sectorListView);

                                            if (fundamentalsView != null) {
                                                listView.removeFooterView(fundamentalsView);
                                            }

                                            fundamentalsView = new TitleView(BillionIndexFragment.this,getActivity(),getActivity().getString(R.string.fundamentals));
                                            listView.addFooterView(fundamentalsView);
                                            if (holdingsSummaryView != null) {
                                                listView.removeFooterView(holdingsSummaryView);
                                            }
                                            listView.addFooterView(holdingsSummaryView);

                                            // Both are removed before being added, so each appears
                                            // once at the end of the footers.
                                            if (aboutView != null) {
                                                listView.removeFooterView(aboutView);
                                            }
                                            if (contactView != null) {
                                                listView.removeFooterView(contactView);
                                            }
                                            if(aboutView!=null) {
                                                listView.addFooterView(aboutView);
                                            }
                                            if(contactView!=null) {
                                                listView.addFooterView(contactView);
                                            }

                                        }

                                        // Sorts the shared holdings list in place with the gain
                                        // comparator after the holdings header was built from it.
                                        // This runs whether or not the fragment is attached.
                                        Collections.sort(holdings, new IndexHoldingItemGainComparator());
                                     }

                                    @Override
                                    public void onFailure(Throwable throwable) {
                                        // A news failure leaves the holdings header and summary
                                        // from the earlier steps in the list.
                                        showOffline();
                                    }
                                },1);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                // The sector step's failure shows the same panel, and its retry
                                // restarts from the fundamentals request.
                                showOffline();
                            }
                        });

                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A holdings failure ends the chain before the holdings field or the
                        // summary view is updated.
                        showOffline();
                    }
                });



            }

            @Override
            public void onFailure(Throwable throwable) {
                // A fundamentals failure means no other request was sent for this load.
                showOffline();
            }
        });
    }

    /**
     * Shows the no-connection panel in place of the loading bar; its retry loads the page again.
     */
    private void showOffline() {
        // Hidden before the panel appears; the retry makes it visible again for the new load.
        loadingBar.setVisibility(View.GONE);
        // The panel goes into offlineView, which the refresh handler empties before reloading.
        OfflineView.show(this, offlineView, new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.VISIBLE);
                // Restarts the whole chain from the first request, not from the step that failed.
                loadContent();
            }
        });
    }
}
