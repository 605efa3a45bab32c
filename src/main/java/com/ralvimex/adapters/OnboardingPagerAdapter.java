/*
 * Builds the onboarding pages, one for each item. The item's type (0 to 3) selects the image,
 * background colour, two lines of text and which of the four dots is highlighted. Every page first
 * resets its dots to dark and shows skip, next and the dots. The page whose type is 3 is then
 * treated as the last one: it shows get_started and hides the paging controls. No page width is
 * overridden, so each page fills the pager, and no button listeners are set here.
 */
package com.ralvimex.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvimex.model.Onboard;
import com.ralvimex.R;

import java.util.ArrayList;

public class OnboardingPagerAdapter extends PagerAdapter {
    private final ArrayList<Onboard> onboardItems;
    /**
     * Used to inflate the layout, resolve colours and look up strings.
     */
    private final Context context;

    public OnboardingPagerAdapter(Context c, ArrayList<Onboard> onboardItems) {
        this.onboardItems = onboardItems;
        this.context = c;
    }

    /**
     * The cast requires the root of item_on_boarding to be a RelativeLayout, the same assumption
     * isViewFromObject makes.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // One page for each item. An empty list gives no pages.
        return onboardItems.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The returned view is the page key that the pager hands back to destroyItem and
        // isViewFromObject.
        View view = inflater.inflate(R.layout.item_on_boarding, null);

        RelativeLayout rl = view.findViewById(R.id.rl);
        LinearLayout ll = view.findViewById(R.id.ll);
        ImageView iv = view.findViewById(R.id.background_image);
        ImageView dot1 = view.findViewById(R.id.dot_draw1);
        ImageView dot2 = view.findViewById(R.id.dot_draw2);
        ImageView dot3 = view.findViewById(R.id.dot_draw3);
        ImageView dot4 = view.findViewById(R.id.dot_draw4);

        // All four dots start dark, and only the branch matching the type below lights one of
        // them. This means no page depends on the layout's default dot images.
        dot1.setImageResource(R.drawable.dark_dot_drawable);

        dot2.setImageResource(R.drawable.dark_dot_drawable);

        dot3.setImageResource(R.drawable.dark_dot_drawable);

        dot4.setImageResource(R.drawable.dark_dot_drawable);


        TextView text_to_show = view.findViewById(R.id.text_to_show);
        TextView text_to_show2 = view.findViewById(R.id.text_to_show2);
        Button get_started = view.findViewById(R.id.get_started);
        Button skip_press = view.findViewById(R.id.skip_press);
        ImageView next_press = view.findViewById(R.id.next_press);

        // Defaults for the non-final pages, set explicitly so each page's visibility comes only
        // from its own type.
        get_started.setVisibility(View.INVISIBLE);
        skip_press.setVisibility(View.VISIBLE);
        next_press.setVisibility(View.VISIBLE);
        dot1.setVisibility(View.VISIBLE);
        dot2.setVisibility(View.VISIBLE);
        dot3.setVisibility(View.VISIBLE);
        dot4.setVisibility(View.VISIBLE);

        // The checks are separate ifs, but a type matches at most one of them. A type outside 0 to
        // 3 keeps the layout's own image and text with all dots dark.
        if (onboardItems.get(position).getType() == 0) {


            iv.setImageResource(R.drawable.search_onboard);

            // ContextCompat.getColor resolves the colour resource. The same colour is applied to
            // both the outer and inner containers.
            rl.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.blue_dark_gradient));
            ll.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.blue_dark_gradient));

            dot1.setImageResource(R.drawable.dot_drawable);

            text_to_show.setText(context.getString(R.string.search_and_discover));
            text_to_show2.setText(context.getString(R.string.see_how_billonaires));

        }
        if (onboardItems.get(position).getType() == 1) {

            iv.setImageResource(R.drawable.my_portfolios_onboard);

            rl.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.green_dark_gradient));
            ll.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.green_dark_gradient));

            dot2.setImageResource(R.drawable.dot_drawable);

            text_to_show.setText(context.getString(R.string.my_portfolios));
            text_to_show2.setText(context.getString(R.string.analyze_your_investments));

        }
        if (onboardItems.get(position).getType() == 2) {
            iv.setImageResource(R.drawable.custom_notifications_onboard);

            rl.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.blue_dark_gradient));
            ll.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.blue_dark_gradient));

            dot3.setImageResource(R.drawable.dot_drawable);

            text_to_show.setText(context.getString(R.string.custom_alerts));
            text_to_show2.setText(context.getString(R.string.set_push));
        }
        // No dot is lit for type 3, and all four dots are hidden a few lines below anyway.
        if (onboardItems.get(position).getType() == 3) {
            iv.setImageResource(R.drawable.ralvimex_index_onboard);


            rl.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.blue_dark_gradient));
            ll.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.blue_dark_gradient));

            text_to_show.setText(context.getString(R.string.ralvimex_index));
            text_to_show2.setText(context.getString(R.string.the_index_tracks));

            // last page: show the start button and hide paging controls
            get_started.setVisibility(View.VISIBLE);
            dot1.setVisibility(View.INVISIBLE);
            dot2.setVisibility(View.INVISIBLE);
            dot3.setVisibility(View.INVISIBLE);
            dot4.setVisibility(View.INVISIBLE);
            skip_press.setVisibility(View.INVISIBLE);
            next_press.setVisibility(View.INVISIBLE);

        }

        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity against the view returned from instantiateItem.
        return view == (RelativeLayout) object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, and restoreState ignores its input, so the pages are rebuilt from the
        // item list.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

}
