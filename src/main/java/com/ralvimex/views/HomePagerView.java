/*
 * Inflates the home pager layout and builds a HomeCardPagerAdapter from the header's home cards
 * right away. It hands that adapter to the ViewPager only 700 ms later, through a Handler posted
 * from the constructor.
 */
package com.ralvimex.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvimex.adapters.HomeCardPagerAdapter;
import com.ralvimex.R;
import com.ralvimex.model.ObjectHeader;

public class HomePagerView extends LinearLayout {

    public HomePagerView(final View view, Context context, ObjectHeader objectHeader) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.pager_view_home, this);

        viewPager = (ViewPager) root.findViewById(R.id.viewpager);

        homeAdapter = new HomeCardPagerAdapter(context, objectHeader.getHomeCard());


        // Attach the adapter after a short delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                viewPager.setAdapter(homeAdapter);

            }
        }, 700);

    }

    /**
     * Kept in a field so the delayed Runnable can reach the adapter built in the constructor.
     */
    HomeCardPagerAdapter homeAdapter;

    public ViewPager viewPager;

    /**
     * Only delegates to LinearLayout; the layout pass is unchanged.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }


}
