/*
 * Builds the stocks screen from seven market sections: daily gainers, daily losers, possible
 * opportunities, top holdings, recent buys, recent sells and long-term bullish strategies.
 * onCreateView binds three layouts per section, for the title, the list and the View all button,
 * then loadSections chains the seven requests. Each section's results go into one shared
 * ObjectStategieSimple, and its View all button opens MoreStrategiesAtivity with that object and
 * the section's type number, 0 to 6. A failed request shows the offline panel; onStart sends an
 * analytics screen view.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvimex.RalviMexApp;
import com.ralvimex.activities.MoreStrategiesAtivity;
import com.ralvimex.model.DailyGainer;
import com.ralvimex.model.DailyLoser;
import com.ralvimex.model.ObjectStategieSimple;
import com.ralvimex.model.RecentBuy;
import com.ralvimex.model.RecentSell;
import com.ralvimex.model.Strategyltb;
import com.ralvimex.model.TopHolding;
import com.ralvimex.model.TopOpportunitie;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;
import com.ralvimex.views.MarketMoversView;
import com.ralvimex.views.OfflineView;
import com.ralvimex.views.TitleView;
import com.ralvimex.views.ViewAllButton;

import java.util.ArrayList;

public class StocksFragment extends BaseFragment {

    /**
     * Host cast in onAttach; only its support action bar is used.
     */
    private BaseActivity activity;
    /**
     * One list holder per section, filled with a MarketMoversView when that section's request
     * succeeds; gainers, losers, opportunities, holdings, buys, sells and strategies map to types
     * 0 to 6.
     */
    private LinearLayout gainersContainer;
    private LinearLayout losersContainer;
    private LinearLayout opportunitiesContainer;
    private LinearLayout holdingsContainer;
    private LinearLayout buysContainer;
    private LinearLayout sellsContainer;
    private LinearLayout strategiesContainer;
    /**
     * Holders for each section's View all button; each stays empty until its section has loaded.
     */
    private LinearLayout gainersMoreButton;
    private LinearLayout losersMoreButton;
    private LinearLayout opportunitiesMoreButton;
    private LinearLayout holdingsMoreButton;
    private LinearLayout buysMoreButton;
    private LinearLayout sellsMoreButton;
    private LinearLayout strategiesMoreButton;
    /**
     * Holders for each section's uppercased heading, added on success alongside the list.
     */
    private LinearLayout gainersTitle;
    private LinearLayout losersTitle;
    private LinearLayout opportunitiesTitle;
    private LinearLayout holdingsTitle;
    private LinearLayout buysTitle;
    private LinearLayout sellsTitle;
    private LinearLayout strategiesTitle;
    /** Holds the no-connection panel once a section fails to load. */
    private LinearLayout offlineView;



    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (BaseActivity) getActivity();

        // Lets this fragment take part in options menu callbacks such as onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The application object must be a RalviMexApp for this cast to succeed.
        com.google.android.gms.analytics.Tracker t = ((RalviMexApp) getActivity().getApplication()).getTracker(
                RalviMexApp.TrackerName.APP_TRACKER);

        t.setScreenName("Stocks Moneybase 2.0");
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stocks_sectors, container, false);
        // activity comes from onAttach, which the fragment lifecycle calls before onCreateView.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(getString(R.string.stocks));
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }

            // Ids map to sections in load order: add_view is gainers, then suffix _one losers,
            // _two opportunities, _three holdings, _four buys, _five sells and _six strategies;
            // the title and View all holders use the same suffixes.
            this.gainersContainer = (LinearLayout) view.findViewById(R.id.add_view);
        this.losersContainer = (LinearLayout) view.findViewById(R.id.add_view_one);
        this.opportunitiesContainer = (LinearLayout) view.findViewById(R.id.add_view_two);
        this.holdingsContainer = (LinearLayout) view.findViewById(R.id.add_view_three);
        this.buysContainer = (LinearLayout) view.findViewById(R.id.add_view_four);
        this.sellsContainer = (LinearLayout) view.findViewById(R.id.add_view_five);
        this.strategiesContainer = (LinearLayout) view.findViewById(R.id.add_view_six);

        this.gainersTitle = (LinearLayout) view.findViewById(R.id.add_view_title);
        this.losersTitle = (LinearLayout) view.findViewById(R.id.add_view_title_one);
        this.opportunitiesTitle = (LinearLayout) view.findViewById(R.id.add_view_title_two);
        this.holdingsTitle = (LinearLayout) view.findViewById(R.id.add_view_title_three);
        this.buysTitle = (LinearLayout) view.findViewById(R.id.add_view_title_four);
        this.sellsTitle = (LinearLayout) view.findViewById(R.id.add_view_title_five);
        this.strategiesTitle = (LinearLayout) view.findViewById(R.id.add_view_title_six);


        this.gainersMoreButton = (LinearLayout) view.findViewById(R.id.add_view_more);
        this.losersMoreButton = (LinearLayout) view.findViewById(R.id.add_view_one_more);
        this.opportunitiesMoreButton = (LinearLayout) view.findViewById(R.id.add_view_two_more);
        this.holdingsMoreButton = (LinearLayout) view.findViewById(R.id.add_view_three_more);
        this.buysMoreButton = (LinearLayout) view.findViewById(R.id.add_view_four_more);
        this.sellsMoreButton = (LinearLayout) view.findViewById(R.id.add_view_five_more);
        this.strategiesMoreButton = (LinearLayout) view.findViewById(R.id.add_view_six_more);
        // Passed to OfflineView.show by every failure handler in loadSections.
        this.offlineView = (LinearLayout) view.findViewById(R.id.offline_view);


        // Runs on every view creation, so a recreated view, for example after returning from the
        // back stack, fetches all sections again into freshly inflated layouts.
        loadSections();


        return view;
    }
    /**
     * Sends the shared section object and the tapped section's type number as extras; the object's
     * class must fit one of Intent.putExtra's overloads, such as Serializable or Parcelable.
     */
    public void openMoreStrategies(ObjectStategieSimple strategy, int type) {
        Intent intent = new Intent(getActivity(), MoreStrategiesAtivity.class);
        intent.putExtra("object", strategy);
        intent.putExtra("type", type);
        getActivity().startActivity(intent);
    }
    /**
     * Requests run one after another, and each starts only from the previous onSuccess. A failure
     * stops all later sections and shows the no-connection panel, whose retry loads every section
     * again. For example, if top opportunities fails, holdings, buys, sells and strategies load only
     * after a retry.
     */
    public void loadSections() {
        // First stage of the chain; gainers need no earlier request.
        ApiRequests.fetchDailyGainers(getActivity(), new ResultCallback<ArrayList<DailyGainer>>() {
            @Override
            public void onSuccess(ArrayList<DailyGainer> result) {
                // Created once per load and captured by every later stage and click listener, so
                // each stage adds its list to this same object. A gainers View all tap after the
                // full chain sends an object holding all seven lists with its type field at 6,
                // next to the extra type 0.
                final ObjectStategieSimple objectStategieSimple = new ObjectStategieSimple();
                objectStategieSimple.setDailyGainers(result);
                // Each stage overwrites setType, so the field ends at the latest loaded section,
                // not the tapped one; the click listeners pass the section type separately.
                objectStategieSimple.setType(0);
                // Each view step checks getActivity() on its own because the reply can arrive
                // after the fragment detaches; the next request below is started either way.
                if (getActivity() != null)
                    // sub_header
                    gainersTitle.addView(new TitleView(StocksFragment.this, getActivity(), getString(R.string.daily_gainers).toUpperCase()));
                if (getActivity() != null) {
                    // The last argument is the section type, 0 for gainers, matching the type sent
                    // by this section's View all button.
                    gainersContainer.addView(new MarketMoversView(StocksFragment.this, getActivity(), objectStategieSimple, 0));
                }
                if (getActivity() != null) {
                    ViewAllButton more = new ViewAllButton(StocksFragment.this, getActivity(), getActivity().getString(R.string.view_all).toUpperCase());
                    gainersMoreButton.addView(more);
                    // The listener holds the shared object, so what it sends depends on how many
                    // later stages have finished at tap time; tapping here before losers load
                    // sends an object with no losers list set yet.
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMoreStrategies(objectStategieSimple, 0);
                        }
                    });
                }

                // Starts only inside the gainers success handler, so losers never load when
                // gainers fail.
                ApiRequests.fetchDailyLosers(getActivity(), new ResultCallback<ArrayList<DailyLoser>>() {
                    @Override
                    public void onSuccess(ArrayList<DailyLoser> result) {
                        // Adds losers to the same object the gainers stage filled.
                        objectStategieSimple.setDailyLosers(result);
                        objectStategieSimple.setType(1);
                        if (getActivity() != null)
                            // sub_header
                            losersTitle.addView(new TitleView(StocksFragment.this, getActivity(), getActivity().getString(R.string.daily_losers).toUpperCase()));

                        if (getActivity() != null) {
                            losersContainer.addView(new MarketMoversView(StocksFragment.this, getActivity(), objectStategieSimple, 1));
                        }
                        if (getActivity() != null) {
                            ViewAllButton more_one = new ViewAllButton(StocksFragment.this, getActivity(), getActivity().getString(R.string.view_all).toUpperCase());
                            losersMoreButton.addView(more_one);
                            more_one.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openMoreStrategies(objectStategieSimple, 1);
                                }
                            });
                        }

                        // Third stage, possible opportunities, started from the losers success
                        // handler.
                        ApiRequests.fetchTopOpportunities(getActivity(), new ResultCallback<ArrayList<TopOpportunitie>>() {
                            @Override
                            public void onSuccess(ArrayList<TopOpportunitie> result) {
                                objectStategieSimple.setTopOpportunities(result);
                                objectStategieSimple.setType(2);
                                if (getActivity() != null)
                                    // sub_header
                                    opportunitiesTitle.addView(new TitleView(StocksFragment.this, getActivity(), getActivity().getString(R.string.possible_opportunities).toUpperCase()));
                                if (getActivity() != null) {
                                    opportunitiesContainer.addView(new MarketMoversView(StocksFragment.this, getActivity(), objectStategieSimple, 2));
                                }
                                if (getActivity() != null) {
                                    ViewAllButton more_two = new ViewAllButton(StocksFragment.this, getActivity(), getActivity().getString(R.string.view_all).toUpperCase());
                                    opportunitiesMoreButton.addView(more_two);
                                    more_two.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openMoreStrategies(objectStategieSimple, 2);
                                        }
                                    });
                                }
                                // Fourth stage, top holdings.
                                ApiRequests.fetchTopHoldings(getActivity(), new ResultCallback<ArrayList<TopHolding>>() {
                                    @Override
                                    public void onSuccess(ArrayList<TopHolding> result) {
                                        objectStategieSimple.setTopHoldings(result);
                                        objectStategieSimple.setType(3);
                                        // Unlike the other sections, holdings draw nothing on an
                                        // empty result: the title, list and View all holders stay
                                        // empty.
                                        if (!result.isEmpty()) {
                                            if (getActivity() != null)
                                                // sub_header
                                                holdingsTitle.addView(new TitleView(StocksFragment.this, getActivity(), getActivity().getString(R.string.top_holdings).toUpperCase()));
                                            if (getActivity() != null) {
                                                holdingsContainer.addView(new MarketMoversView(StocksFragment.this, getActivity(), objectStategieSimple, 3));
                                            }
                                            if (getActivity() != null) {
                                                ViewAllButton more_three = new ViewAllButton(StocksFragment.this, getActivity(), getActivity().getString(R.string.view_all).toUpperCase());
                                                holdingsMoreButton.addView(more_three);
                                                more_three.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        openMoreStrategies(objectStategieSimple, 3);
                                                    }
                                                });
                                            }
                                        }
                                        // Placed outside the emptiness check, so recent buys load
                                        // whether or not holdings were shown.
                                        ApiRequests.fetchRecentBuys(getActivity(), new ResultCallback<ArrayList<RecentBuy>>() {
                                            @Override
                                            public void onSuccess(ArrayList<RecentBuy> result) {
                                                objectStategieSimple.setRecentBuys(result);
                                                // The type field becomes 4 even when holdings were
                                                // skipped as empty.
                                                objectStategieSimple.setType(4);
                                                if (getActivity() != null)
                                                    // sub_header
                                                    buysTitle.addView(new TitleView(StocksFragment.this, getActivity(), getActivity().getString(R.string.recent_buys).toUpperCase()));
                                                if (getActivity() != null) {
                                                    buysContainer.addView(new MarketMoversView(StocksFragment.this, getActivity(), objectStategieSimple, 4));
                                                }

                                                if (getActivity() != null) {
                                                    ViewAllButton more_four = new ViewAllButton(StocksFragment.this, getActivity(), getActivity().getString(R.string.view_all).toUpperCase());
                                                    buysMoreButton.addView(more_four);
                                                    more_four.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            openMoreStrategies(objectStategieSimple, 4);
                                                        }
                                                    });
                                                }

                                                // Sixth stage, recent sells.
                                                ApiRequests.fetchRecentSells(getActivity(), new ResultCallback<ArrayList<RecentSell>>() {
                                                    @Override
                                                    public void onSuccess(ArrayList<RecentSell> result) {
                                                        objectStategieSimple.setRecentSells(result);
                                                        objectStategieSimple.setType(5);
                                                        if (getActivity() != null)
                                                            // sub_header
                                                            sellsTitle.addView(new TitleView(StocksFragment.this, getActivity(), getActivity().getString(R.string.recent_sells).toUpperCase()));

                                                        if (getActivity() != null) {
                                                            // Type 5 ties this list to the sells View all button
                                                            // below.
                                                            sellsContainer.addView(new MarketMoversView(StocksFragment.this, getActivity(), objectStategieSimple, 5));
                                                        }
                                                        if (getActivity() != null) {
                                                            ViewAllButton more_five = new ViewAllButton(StocksFragment.this, getActivity(), getActivity().getString(R.string.view_all).toUpperCase());
                                                            sellsMoreButton.addView(more_five);
                                                            more_five.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    openMoreStrategies(objectStategieSimple, 5);
                                                                }
                                                            });
                                                        }
                                                        // Last stage; its success ends the chain without
                                                        // starting another request.
                                                        ApiRequests.fetchStrategyLtb(getActivity(), new ResultCallback<ArrayList<Strategyltb>>() {
                                                            @Override
                                                            public void onSuccess(ArrayList<Strategyltb> result) {
                                                                objectStategieSimple.setStrategyltbs(result);
                                                                objectStategieSimple.setType(6);
                                                                // The getActivity() check matters here because the
                                                                // fragment's own getString needs the fragment
                                                                // attached.
                                                                if (getActivity() != null)
                                                                    // sub_header
                                                                    strategiesTitle.addView(new TitleView(StocksFragment.this, getActivity(), getString(R.string.lon_term_bullish).toUpperCase()));
                                                                if (getActivity() != null) {
                                                                    strategiesContainer.addView(new MarketMoversView(StocksFragment.this, getActivity(), objectStategieSimple, 6));
                                                                }
                                                                if (getActivity() != null) {
                                                                    ViewAllButton more_six = new ViewAllButton(StocksFragment.this, getActivity(), getActivity().getString(R.string.view_all).toUpperCase());
                                                                    strategiesMoreButton.addView(more_six);
                                                                    more_six.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            openMoreStrategies(objectStategieSimple, 6);
                                                                        }
                                                                    });
                                                                }


                                                            }

                                                            // A failure at the last stage keeps all six earlier
                                                            // sections on screen and adds only the offline
                                                            // panel.
                                                            @Override
                                                            public void onFailure(Throwable ex) {
                                                                // Every failure handler makes the same call, so the
                                                                // panel does not show which section failed.
                                                                OfflineView.show(StocksFragment.this, offlineView);
                                                            }
                                                        });                                        }

                                                    @Override
                                                    public void onFailure(Throwable ex) {
                                                        // Recent sells failure: the five earlier sections
                                                        // stay, and only strategies are left unrequested.
                                                        OfflineView.show(StocksFragment.this, offlineView);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(Throwable ex) {
                                                // Recent buys failure: the four earlier sections
                                                // stay, and sells and strategies are not requested.
                                                OfflineView.show(StocksFragment.this, offlineView);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(Throwable ex) {
                                        // Holdings failure: gainers, losers and opportunities
                                        // stay, and buys, sells and strategies are not requested.
                                        OfflineView.show(StocksFragment.this, offlineView);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable ex) {
                                OfflineView.show(StocksFragment.this, offlineView);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable ex) {
                        // Losers failure: gainers stay shown, and the remaining five sections are
                        // not requested.
                        OfflineView.show(StocksFragment.this, offlineView);
                    }
                });
            }

            @Override
            public void onFailure(Throwable ex) {
                // Gainers failure: no section is shown and no other request runs until the panel's
                // retry or a new view starts the chain again.
                OfflineView.show(StocksFragment.this, offlineView);
            }
        });
    }


    /**
     * No item is handled here; every selection, including the home button, falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {


            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
