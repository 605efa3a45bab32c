/*
 * Builds swipeable fund ranking cards from a list of Fund objects, one inflated view per position.
 * instantiateItem fills each card with fonts, a thumbnail, a shortened manager name, the rank,
 * daily and yearly performance and a description. It then adds the card to the pager and returns
 * the view itself as the page key, which isViewFromObject and destroyItem rely on. Tapping a card
 * either swaps in the index fragment or opens a profile activity, and the share label sends a
 * plain-text intent. No pager state is saved or restored.
 */
package com.ralvimex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.fragments.BillionIndexFragment;
import com.ralvimex.model.Fund;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.RequestManager;
import com.ralvimex.R;
import com.ralvimex.ui2.Formatter;

import java.util.ArrayList;

/**
 * Pager adapter for funds cards. This also used for loading Billionaire index card.
 * Index Fund id should be set at 999, so that onclick handler knows the card is Index.
 */
public class FundPagerAdapter extends PagerAdapter {
    /**
     * Held by reference from the caller; getCount and every card read it by position.
     */
    private final ArrayList<Fund> funds;
    private final Context context;

    public FundPagerAdapter(Context context, ArrayList<Fund> fundList) {
        funds = fundList;
        this.context = context;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page fills 88% of the pager width, so part of the next card stays visible.
        return 0.88f;
    }

    /**
     * The page key is the card view itself, so removing it detaches the card. The cast assumes the
     * card layout's root is a LinearLayout.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    /**
     * One card per fund; an empty list gives an empty pager.
     */
    @Override
    public int getCount() {
        return funds.size();
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        // Both fonts are loaded from assets on every instantiateItem call, so each page gets its
        // own Typeface objects.
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.item_weekly_ranking, null);

        NetworkImageView face = (NetworkImageView) itemView.findViewById(R.id.billionaires_face);

        TextView name = (TextView) itemView.findViewById(R.id.billionaire_name);
        name.setTypeface(regular);

        TextView company = (TextView) itemView.findViewById(R.id.company_name);
        company.setTypeface(light);

        TextView ranking = (TextView) itemView.findViewById(R.id.ranking);
        ranking.setTypeface(regular);

        TextView daily = (TextView) itemView.findViewById(R.id.daily_gain);
        daily.setTypeface(regular);

        TextView yearly = (TextView) itemView.findViewById(R.id.yearly_gain);
        yearly.setTypeface(regular);

        TextView description = (TextView) itemView.findViewById(R.id.description_weekly);
        description.setTypeface(light);

        TextView rankingName = (TextView) itemView.findViewById(R.id.ranking_name);
        rankingName.setTypeface(light);

        TextView yearlyName = (TextView) itemView.findViewById(R.id.yearly_name);
        yearlyName.setTypeface(light);

        TextView dailyName = (TextView) itemView.findViewById(R.id.daily_name);
        dailyName.setTypeface(light);

        TextView share = (TextView) itemView.findViewById(R.id.share);
        share.setTypeface(regular);

        // The thumbnail is fetched through the shared Volley image loader held by RequestManager.
        face.setImageUrl(funds.get(position).getThumbnail(), RequestManager.INSTANCE.getImageLoader());

        String manager_name = funds.get(position).getManager_name();
        //set card name
        if (manager_name.equals(context.getString(R.string.sp500))) {
            name.setText(manager_name);
        } else if (manager_name.equals(context.getString(R.string.ralvimex_index_name))) {
            name.setText(R.string.ibln_index_name);
        } else {
            // Splits on single spaces. "Alpha Beta" becomes "A. Beta", and "Alpha Beta Gamma" also
            // becomes "A. Beta" because only the first two words are used. A one-word name is
            // shown whole, and a name made only of spaces splits into zero pieces and shows an
            // empty label.
            String[] names = manager_name.split(" ");
            if (names.length == 0) {
                name.setText("");
            } else if (names.length == 1) {
                name.setText(manager_name);
            } else {
                name.setText(names[0].substring(0, 1) + ". " + names[1]);
            }
        }

        company.setText(funds.get(position).getName());
        // The rank is the one-based list order, so position 0 shows 1.
        ranking.setText(String.valueOf(position + 1));

        daily.setText(String.valueOf(Formatter.formatPercentValue(funds.get(position).getDaily_performance())));
        // Zero counts as a gain, so a 0% day is drawn green; yearly performance gets no colour
        // rule.
        if (funds.get(position).getDaily_performance() >= 0) {
            daily.setTextColor(context.getResources().getColor(R.color.greengain));
        } else {
            daily.setTextColor(context.getResources().getColor(R.color.redgain));
        }
        yearly.setText(String.valueOf(Formatter.formatPercentValue(funds.get(position).getYearly_performance())));

        description.setText(funds.get(position).getManager_description());
        ((ViewPager) container).addView(itemView, 0);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter's context to be a MainActivity whenever such a
                // card exists. The fragment replaces main_content and is pushed onto the back
                // stack, so back returns to the cards.
                if (funds.get(position).getId() == 999) {
                    BillionIndexFragment billionIndexFragment = new BillionIndexFragment();
                    FragmentTransaction transaction = ((MainActivity) FundPagerAdapter.this.context).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_content, billionIndexFragment);
                    transaction.addToBackStack("ok");
                    transaction.commit();
                } else {
                    // Other cards open the profile screen with the id, report id, name, thumbnail
                    // and value as extras.
                    Intent intent = new Intent(context, BillionaireProfileActivity.class);
                    intent.putExtra("id", funds.get(position).getId());
                    intent.putExtra("report", funds.get(position).getReported_id());
                    intent.putExtra("name", funds.get(position).getManager_name());
                    intent.putExtra("face", funds.get(position).getThumbnail());
                    intent.putExtra("value", funds.get(position).getValue());
                    context.startActivity(intent);
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Index shares link to the base URL, while other funds link to fundsBaseUrl plus
                // the id and a slash, e.g. id 42 gives fundsBaseUrl + "42/". Both put the manager
                // description and a space first.
                if (funds.get(position).getId() == 999) {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ralviMex Index");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, funds.get(position).getManager_description()
                            + " " + ApiRequests.baseUrl);
                } else {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, funds.get(position).getManager_name());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, funds.get(position).getManager_description()
                            + " " + ApiRequests.fundsBaseUrl + funds.get(position).getId() + "/");
                }
                // A plain-text ACTION_SEND is started directly, without a chooser.
                sendIntent.setType("text/plain");
                context.startActivity(sendIntent);
            }
        });

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the same view it added as the
        // page key.
        return view == ((LinearLayout) object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no state from this adapter, and restoreState
        // ignores whatever it is given.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }


}
