/*
 * Inflates the pager layout into this LinearLayout and exposes its ViewPager. The pager's content
 * is chosen later by calling one of the two setters. Each setter builds a fresh adapter, which
 * replaces whatever the pager showed before.
 */
package com.ralvimex.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvimex.adapters.IndexFundPagerAdapter;
import com.ralvimex.adapters.SecurityCardAdapter;
import com.ralvimex.R;
import com.ralvimex.model.Fund;
import com.ralvimex.model.ObjectHeader;

import java.util.ArrayList;

public class CardPagerView extends LinearLayout {

    public CardPagerView(View view, Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.pager_view, this);

        // Public so callers can add listeners or read the current page; both setters below depend
        // on this being set in the constructor.
        viewPager = (ViewPager) root.findViewById(R.id.viewpager);


    }

    public void setSecurityCards(ObjectHeader objectHeader, Context context, int actualStock) {

        viewPager.setAdapter(new SecurityCardAdapter(context, objectHeader.getSecurity_card()));


    }

    public void setFunds(ArrayList<Fund> price_card, Context context, double percent) {
        viewPager.setAdapter(new IndexFundPagerAdapter(context, price_card, percent));
    }

    public ViewPager viewPager;
}
