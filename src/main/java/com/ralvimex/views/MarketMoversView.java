/*
 * Shows one of seven market-mover sections, each in its own container from the gainers_view
 * layout. selectedItem picks the section: 0 gainers, 1 losers, 2 opportunities, 3 holdings, 4
 * recent buys, 5 recent sells, 6 strategies. fillList clears only that section and adds at most
 * four rows of the matching row view. The other sections keep whatever they already held.
 */
package com.ralvimex.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvimex.activities.MainActivity;
import com.ralvimex.model.ObjectStategieSimple;
import com.ralvimex.R;

public class MarketMoversView extends LinearLayout {
    private LinearLayout gainersList;
    private LinearLayout losersList;
    private LinearLayout opportunitiesList;
    private LinearLayout holdingsList;
    private LinearLayout buysList;
    private LinearLayout sellsList;
    private LinearLayout strategiesList;

    /**
     * Only the section for selectedItem is filled here; the other six stay empty until fillList is
     * called with their index.
     */
    public MarketMoversView(Fragment ac, Context context, ObjectStategieSimple movers, int selectedItem) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // here is the main layout for the fragment view
        View v = inflater.inflate(R.layout.gainers_view, this);
        gainersList = (LinearLayout) v.findViewById(R.id.add_view);
        losersList = (LinearLayout) v.findViewById(R.id.add_view_one);
        opportunitiesList = (LinearLayout) v.findViewById(R.id.add_view_two);
        holdingsList = (LinearLayout) v.findViewById(R.id.add_view_three);
        buysList = (LinearLayout) v.findViewById(R.id.add_view_four);
        sellsList = (LinearLayout) v.findViewById(R.id.add_view_five);
        strategiesList = (LinearLayout) v.findViewById(R.id.add_view_six);

        fillList(selectedItem, movers);
    }

    public void fillList(int selectedItem, ObjectStategieSimple movers) {
        // Requires a MainActivity context, or the cast throws ClassCastException. A null activity
        // skips adding rows, but the section is still cleared.
        MainActivity activity = (MainActivity) this.getContext();
        // Each branch checks a distinct index, so exactly one section is touched per call, and an
        // index outside 0–6 changes nothing.
        if (selectedItem == 0) {
            gainersList.removeAllViews();
            // An empty source leaves the section cleared. A non-empty one shows its first four
            // entries, or all of them when it holds fewer.
            if (movers.getDailyGainers().size() != 0) {
                for (int i = 0; i < 4 && i < movers.getDailyGainers().size(); i++) {
                    if (activity != null && movers.getDailyGainers().size() != 0)
                        gainersList.addView(new GainerItemView2(this, getContext(), movers.getDailyGainers().get(i)));
                }
            }

        }
        // Losers follow the gainers' rule: for example, six entries show the first four, and two
        // entries show both.
        if (selectedItem == 1) {
            losersList.removeAllViews();
            if (movers.getDailyLosers().size() != 0) {
                // The bound i < 4 caps the rows, and i < size keeps get(i) in range when the list
                // has fewer than four entries.
                for (int i = 0; i < 4 && i < movers.getDailyLosers().size(); i++) {
                    if (activity != null)
                        losersList.addView(new LoserItemView(this, getContext(), movers.getDailyLosers().get(i)));
                }
            }
        }

        // Each section below uses the same clear-then-cap-at-four pattern, differing only in its
        // source list and row view.
        if (selectedItem == 2) {
            opportunitiesList.removeAllViews();
            if (movers.getTopOpportunities().size() != 0) {
                for (int i = 0; i < 4 && i < movers.getTopOpportunities().size(); i++) {
                    if (activity != null)
                        opportunitiesList.addView(new TopOpportunityView(this, getContext(), movers.getTopOpportunities().get(i)));
                }
            }
        }

        if (selectedItem == 3) {
            holdingsList.removeAllViews();
            if (movers.getTopHoldings().size() != 0) {
                for (int i = 0; i < 4 && i < movers.getTopHoldings().size(); i++) {
                    if (activity != null)
                        holdingsList.addView(new TopHoldingView(this, getContext(), movers.getTopHoldings().get(i)));
                }
            }
        }

        if (selectedItem == 4) {
            buysList.removeAllViews();
            if (movers.getRecentBuys().size() != 0) {
                for (int i = 0; i < 4 && i < movers.getRecentBuys().size(); i++) {
                    if (activity != null)
                        buysList.addView(new RecentBuyView(this, getContext(), movers.getRecentBuys().get(i)));
                }
            }
        }
        if (selectedItem == 5) {
            sellsList.removeAllViews();
            if (movers.getRecentSells().size() != 0) {
                for (int i = 0; i < 4 && i < movers.getRecentSells().size(); i++) {
                    if (activity != null)
                        sellsList.addView(new RecentSellView(this, getContext(), movers.getRecentSells().get(i)));
                }
            }
        }
        // Strategy rows are built with GainerItemView, which takes a strategy entry rather than a
        // DailyGainer.
        if (selectedItem == 6) {
            strategiesList.removeAllViews();
            if (movers.getStrategyltbs().size() != 0) {
                for (int i = 0; i < 4 && i < movers.getStrategyltbs().size(); i++) {
                    if (activity != null)
                        strategiesList.addView(new GainerItemView(this, getContext(), movers.getStrategyltbs().get(i)));
                }
            }
        }
    }
}
