/*
 * Pages one card per fund, each 85% of the pager width, showing the fund's thumbnail and a message
 * chosen by comparing the fund's daily performance with the threshold given at construction.
 * Tapping a card opens the fund's profile activity with its id, report id, manager name, thumbnail
 * and value. Each inflated page view is added at the front of the pager, returned as its key,
 * matched by identity and removed in destroyItem.
 */
package com.ralvimex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.model.Fund;
import com.ralvimex.net.RequestManager;
import com.ralvimex.R;

import java.util.ArrayList;

public class IndexFundPagerAdapter extends PagerAdapter {
    private final ArrayList<Fund> funds;
    private final Context context;
    /**
     * Set once in the constructor and compared against every fund's daily performance.
     */
    private double threshold;

    public IndexFundPagerAdapter(Context c, ArrayList<Fund> funds, double threshold) {
        this.funds = funds;
        this.context = c;
        this.threshold = threshold;
    }

    @Override
    public float getPageWidth(int position) {
        return 0.85f;
    }

    /**
     * The page root inflated from item_index_pager must be a LinearLayout for this cast and the
     * one in isViewFromObject to succeed.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // An empty list gives no pages.
        return funds.size();
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Typeface roboto_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface roboto_light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        // A fresh view is inflated for each page, so nothing carries over from earlier pages.
        View view = inflater.inflate(R.layout.item_index_pager, null);

        TextView index_card_header = view.findViewById(R.id.index_card_header);
        NetworkImageView billionaires_face = view.findViewById(R.id.billionaires_face);
        index_card_header.setTypeface(roboto_regular);
        index_card_header.setText(R.string.achievement);
        TextView index_card_text = view.findViewById(R.id.index_card_text);

        billionaires_face.setImageUrl(funds.get(position).getThumbnail(), RequestManager.INSTANCE.getImageLoader());

        index_card_text.setTypeface(roboto_light);

        // The comparison is strict. With a threshold of 1.5, a daily performance of 1.0 takes the
        // congrats branch, while exactly 1.5 falls to the other one. The message parts are joined
        // with no spaces added, so any spacing has to come from the string resources.
        if (threshold > (funds.get(position).getDaily_performance())) {
            index_card_text.setText(context.getString(R.string.congrats) + funds.get(position).getManager_name() + context.getString(R.string.today_keep));
        } else {
            index_card_text.setText(funds.get(position).getManager_name() + context.getString(R.string.is_still_the_boss));
        }

        // The fund is read from the list when the tap happens, not when the page is built.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, BillionaireProfileActivity.class);
                intent.putExtra("id", funds.get(position).getId());
                intent.putExtra("report", funds.get(position).getReported_id());
                intent.putExtra("name", funds.get(position).getManager_name());
                intent.putExtra("face", funds.get(position).getThumbnail());
                // Adds the fund's value as an extra, which the home card taps do not pass.
                intent.putExtra("value", funds.get(position).getValue());
                context.startActivity(intent);

            }
        });

        ((ViewPager) container).addView(view, 0);

        return view;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check against the view returned by instantiateItem.
        return view == (LinearLayout) object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is kept, so pages are always rebuilt from the fund list.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

}
