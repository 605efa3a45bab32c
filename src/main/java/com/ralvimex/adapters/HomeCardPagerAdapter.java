/*
 * Builds the home screen's horizontally paged cards, one page for each entry in the list given to
 * the constructor, each 85% of the pager width. instantiateItem chooses a layout from the card's
 * type (0, 1 or 2), fills in the date, text and thumbnail through the shared image loader, and
 * wires the taps. Tapping the face image opens the fund's profile activity. Tapping anywhere else
 * on the card either swaps the main content for the index fragment (type 2) or opens the stock
 * profile. Each page view is itself the key object returned to the pager and matched by identity,
 * and no state is saved or restored.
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
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.fragments.BillionIndexFragment;
import com.ralvimex.model.FunctionDates;
import com.ralvimex.model.HomeCards;
import com.ralvimex.net.RequestManager;
import com.ralvimex.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class HomeCardPagerAdapter extends PagerAdapter {
    /**
     * The list itself is stored, not a copy. Click listeners call cards.get(position) when the tap
     * happens, so they see the list as it is at that moment.
     */
    private final ArrayList<HomeCards> cards;
    /**
     * Used to inflate views, load font assets and strings, and start activities. For type 2 cards
     * it is cast to MainActivity when the card is tapped, so those cards need a MainActivity here.
     */
    private final Context context;

    public HomeCardPagerAdapter(Context c, ArrayList<HomeCards> cards) {
        this.cards = cards;
        this.context = c;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 85% of the pager's width, leaving part of the next card visible at the
        // edge.
        return 0.85f;
    }

    /**
     * The cast requires every page root returned by instantiateItem to be a LinearLayout,
     * otherwise this throws ClassCastException.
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
        // An empty list gives a pager with no pages.
        return cards.size();
    }

    /**
     * The view starts as null and is only inflated for types 0, 1 and 2, so every card's type must
     * be one of these before the shared click listener is attached below. The returned view serves
     * as the page key.
     */
    @Override
    public Object instantiateItem(View container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;

        // Both typefaces are loaded from assets again on every call to instantiateItem.
        Typeface roboto_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface roboto_light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        // Type 0 is the featured stock card. Its fund is optional.
        if(cards.get(position).getType()==0){
            view = inflater.inflate(R.layout.item_home_stock_day, null);

            // Only the text before the first space is parsed. For example, a value like
            // "YYYY-MM-DD hh:mm" keeps just "YYYY-MM-DD", which Joda's DateTime parses as an ISO
            // date.
            String date_list[] = cards.get(position).getPublished_date().split(" ");
            DateTime scheduled_dt = new DateTime(date_list[0]);

            FunctionDates function = new FunctionDates();
            String dateOut = function.getStringDate(scheduled_dt);

            TextView recent_action = view.findViewById(R.id.recent_action);
            recent_action.setTypeface(roboto_regular);

            TextView recent_date = view.findViewById(R.id.recent_date);
            recent_date.setTypeface(roboto_regular);
            recent_date.setText(dateOut.toUpperCase());

            NetworkImageView billionaires_face = view.findViewById(R.id.billionaires_face);
            TextView stock_text = view.findViewById(R.id.stock_text);
            stock_text.setTypeface(roboto_light);

            recent_action.setText(context.getString(R.string.featured_stock).toUpperCase());

            // When the card has no fund, the face is set to GONE, so it takes no space in the
            // layout and gets no click listener.
            if (cards.get(position).getFund() != null) {
                billionaires_face.setImageUrl(cards.get(position).getFund().getThumbnail(), RequestManager.INSTANCE.getImageLoader());

                billionaires_face.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Passes the fund's id, latest report id, manager name and thumbnail URL
                        // under these extra keys.
                        Intent intent = new Intent(context, BillionaireProfileActivity.class);
                        intent.putExtra("id", cards.get(position).getFund().getId());
                        intent.putExtra("report", cards.get(position).getFund().getLatest_report_id());
                        intent.putExtra("name", cards.get(position).getFund().getManager_name());
                        intent.putExtra("face", cards.get(position).getFund().getThumbnail());
                        context.startActivity(intent);

                    }
                });

            } else {
                billionaires_face.setVisibility(View.GONE);

            }
            stock_text.setText(cards.get(position).getText());

        }

        // Type 1 is a fund action card. Fund and security are used here without null checks, so
        // both must be present.
        if(cards.get(position).getType()==1){

            String date_list[] = cards.get(position).getPublished_date().split(" ");
            DateTime scheduled_dt = new DateTime(date_list[0]);

            FunctionDates function = new FunctionDates();
            String dateOut = function.getStringDate(scheduled_dt);

            view = inflater.inflate(R.layout.item_home_pager, null);

            TextView investment_name = view.findViewById(R.id.investment_name);
            investment_name.setTypeface(roboto_light);
            TextView price_name = view.findViewById(R.id.price_name);
            price_name.setTypeface(roboto_light);

            TextView recent_action = view.findViewById(R.id.recent_action);
            recent_action.setTypeface(roboto_regular);

            // Split on single spaces. For example, a name of "First Last" gives "Last" and "A B C"
            // gives "B". A name made only of spaces splits into an empty array, which the first
            // branch covers.
            String[] parts = cards.get(position).getFund().getManager_name().split(" ");

            // second word of the manager name, or the only word if there is just one
            String last_name = "";
            if (parts.length == 0) {
                last_name = "";
            } else if (parts.length == 1) {
                last_name = parts[0];
            } else {
                last_name = parts[1];
            }

            String actionWord = "";
            // Action codes 0 and 1 are both shown as bought, and any other value as sold.
            if (cards.get(position).getAction() == 0 || cards.get(position).getAction() == 1) {
                actionWord = context.getString(R.string.bought).toUpperCase();
            } else {
                actionWord = context.getString(R.string.sold).toUpperCase();
            }

            // Gives text such as "LAST BOUGHT TICKER", with all three parts upper-cased.
            recent_action.setText(last_name.toUpperCase() + " " + actionWord + " " + cards.get(position).getSecurity().getTicker().toUpperCase());

            TextView recent_date = view.findViewById(R.id.recent_date);
            recent_date.setTypeface(roboto_regular);
            recent_date.setText(dateOut.toUpperCase());

            NetworkImageView billionaires_face = view.findViewById(R.id.billionaires_face);
            TextView inverstment_price = view.findViewById(R.id.inverstment_price);
            inverstment_price.setTypeface(roboto_regular);
            TextView price = view.findViewById(R.id.price);
            price.setTypeface(roboto_regular);


            billionaires_face.setImageUrl(cards.get(position).getFund().getThumbnail(), RequestManager.INSTANCE.getImageLoader());

            billionaires_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, BillionaireProfileActivity.class);
                    intent.putExtra("id", cards.get(position).getFund().getId());
                    intent.putExtra("report", cards.get(position).getFund().getLatest_report_id());
                    intent.putExtra("name", cards.get(position).getFund().getManager_name());
                    intent.putExtra("face", cards.get(position).getFund().getThumbnail());
                    context.startActivity(intent);

                }
            });

            inverstment_price.setText(cards.get(position).getInvest());

            // The currency string is prepended directly to the number, with no separator added
            // here.
            price.setText(context.getString(R.string.currency) + String.valueOf(cards.get(position).getPrice()));

        }

        // Type 2 is the index card. Unlike types 0 and 1, the whole published date string goes to
        // DateTime without splitting, so it must be parseable as it is.
        if (cards.get(position).getType()==2){
            view = inflater.inflate(R.layout.item_home_ibln, null);

            DateTime scheduled_dt = new DateTime(cards.get(position).getPublished_date());

            FunctionDates function = new FunctionDates();
            String dateOut = function.getStringDate(scheduled_dt);

            LinearLayout back_header = view.findViewById(R.id.back_header);
            // Gives the index card's header its own green background.
            back_header.setBackgroundColor(context.getResources().getColor(R.color.greenbutton));

            TextView recent_action = view.findViewById(R.id.recent_action);
            recent_action.setTypeface(roboto_regular);

            TextView recent_date = view.findViewById(R.id.recent_date);
            recent_date.setTypeface(roboto_regular);
            recent_date.setText(dateOut.toUpperCase());

            NetworkImageView billionaires_face = view.findViewById(R.id.billionaires_face);
            final TextView stock_text = view.findViewById(R.id.stock_text);
            stock_text.setTypeface(roboto_light);

            recent_action.setText(context.getString(R.string.ibln).toUpperCase());

            if (cards.get(position).getFund() != null) {
                billionaires_face.setImageUrl(cards.get(position).getFund().getThumbnail(), RequestManager.INSTANCE.getImageLoader());

                billionaires_face.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, BillionaireProfileActivity.class);
                        intent.putExtra("id", cards.get(position).getFund().getId());
                        intent.putExtra("report", cards.get(position).getFund().getLatest_report_id());
                        intent.putExtra("name", cards.get(position).getFund().getManager_name());
                        intent.putExtra("face", cards.get(position).getFund().getThumbnail());
                        context.startActivity(intent);

                    }
                });

            } else {
                billionaires_face.setVisibility(View.GONE);

            }
            stock_text.setText(cards.get(position).getText());
        }

        // Applied to every card type. Type 2 replaces main_content with a new BillionIndexFragment
        // and adds the change to the back stack, so Back returns to the home screen. Every other
        // type opens the stock profile, so type 0 cards also need a non-null security.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cards.get(position).getType() == 2){
                    FragmentTransaction tx = ((MainActivity)context).getSupportFragmentManager().beginTransaction();
                    tx.replace(R.id.main_content, new BillionIndexFragment());
                    tx.addToBackStack(

                            "ok");

                    tx.commit();
                } else {
                    Intent intent = new Intent(context, StockProfileActivity.class);
                    intent.putExtra("id", cards.get(position).getSecurity().getId());
                    intent.putExtra("name", cards.get(position).getSecurity().getName());
                    context.startActivity(intent);
                }
            }
        });

        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity against the view returned from instantiateItem.
        return view == (LinearLayout) object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, and restoreState ignores its input, so the pager rebuilds pages from
        // the list every time.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

}
