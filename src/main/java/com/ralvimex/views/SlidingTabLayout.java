/*
 * Hosts a strip of tab labels in a horizontal scroll view without a scrollbar and ties it to a
 * ViewPager. setViewPager clears the strip, registers a page listener that forwards the pager's
 * position and scroll fraction to the strip, and builds one bold centred label per adapter page
 * whose click selects that page. Indicator colours come from an optional TabColorizer passed
 * through to the strip.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one TextView per page title. Tapping a tab selects its page, and
 * the strip's indicator follows the pager while it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour for the tab at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Padding on each side of a label, scaled by screen density: on a density-2 screen each side
     * gets 32 px.
     */
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    /**
     * Label size in scale-independent pixels, so it follows the user's font scale.
     */
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    private boolean distributeEvenly;
    private ViewPager viewPager;
    /**
     * The only child of this scroll view; it holds the tab labels and receives every scroll
     * position.
     */
    private final SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the strip to at least the visible width, which evenly
        // distributed tabs need to share.
        setFillViewport(true);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * When true, every tab gets an equal share of the width. Call it before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomColorizer(tabColorizer);
    }

    /**
     * Builds one tab per page of the pager's adapter, so the adapter must be set first.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first, so a second call rebuilds the row, and a null pager leaves
        // it empty.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // positionOffset runs from 0 to 1 while moving from page position toward
                    // position + 1; halfway between pages 1 and 2 arrives as (1, 0.5).
                    tabStrip.setScrollPosition(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    // Snaps the strip to the selected page with no offset.
                    tabStrip.setScrollPosition(position, 0f);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        // The product is truncated to whole pixels: 16 dips at density 1.5 give 24 px.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);

        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
            tabView.setTypeface(Typeface.DEFAULT_BOLD);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setText(adapter.getPageTitle(i));

            if (distributeEvenly) {
                // Width 0 with weight 1 splits the strip's width equally: four tabs on 1080 px get
                // 270 px each.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                tabView.setLayoutParams(lp);
            }

            // Copied to a final local so each listener keeps its own page index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });

            tabStrip.addView(tabView);
        }
        // Places the strip on the pager's current page, since no scroll event has been sent yet.
        tabStrip.setScrollPosition(viewPager.getCurrentItem(), 0f);
    }
}
