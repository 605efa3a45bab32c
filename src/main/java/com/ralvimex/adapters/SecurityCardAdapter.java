/*
 * Builds swipeable cards about a security; each is either a plain text message or a card naming a
 * fund manager with a tappable photo. A null or empty list is replaced at construction by one
 * placeholder card, so the pager always has at least one page. The literal graph date "null" marks
 * text-only cards, and instantiateItem branches on it. The inflated view doubles as the page key
 * for isViewFromObject and destroyItem.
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
import com.ralvimex.model.FunctionDates;
import com.ralvimex.model.SecurityCard;
import com.ralvimex.net.RequestManager;
import com.ralvimex.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class SecurityCardAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<SecurityCard> cards;

    public SecurityCardAdapter(Context context, ArrayList<SecurityCard> securitiesCardList) {
        this.context = context;
        // The placeholder is a single card whose text comes from the no_billionaires_own string.
        // Its graph date is the string "null", which instantiateItem reads as text-only.
        if (securitiesCardList != null && securitiesCardList.size() != 0) {
            this.cards = securitiesCardList;
        } else {
            SecurityCard card = new SecurityCard();
            card.setText(context.getString(R.string.no_billionaires_own));
            card.setGraph_date("null");

            cards = new ArrayList<>();
            cards.add(card);
        }
    }

    @Override
    public float getPageWidth(int position) {
        // Each card takes 85% of the pager width, leaving its neighbour partly visible.
        return 0.85f;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // Never zero, because the constructor substitutes one placeholder for an empty list.
        return cards.size();
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        View itemView = inflater.inflate(R.layout.item_stock_pager, null);
        TextView text = (TextView) itemView.findViewById(R.id.index_card_text);
        text.setTypeface(light);
        TextView greenAction = (TextView) itemView.findViewById(R.id.recent_action);
        greenAction.setTypeface(regular);

        // Compared as a string, so any card with graph date "null", not only the placeholder,
        // shows just its text with no name, photo or click handler. getGraph_date must not return
        // null here.
        if (cards.get(position).getGraph_date().equals("null")) {
            greenAction.setText("");
            text.setText(cards.get(position).getText());

        }
        else {
            DateTime indexDate = new DateTime(cards.get(position).getGraph_date());
            new FunctionDates().getStringDate(indexDate);

            // Cards in this branch need a fund. Its manager name, upper-cased, heads the card, and
            // its thumbnail loads through the shared image loader.
            greenAction.setText(cards.get(position).getFund().getManager_name().toUpperCase());
            text.setText(cards.get(position).getText());
            NetworkImageView bFace = (NetworkImageView) itemView.findViewById(R.id.billionaires_face);
            bFace.setImageUrl(cards.get(position).getFund().getThumbnail(), RequestManager.INSTANCE.getImageLoader());
            bFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the photo opens the profile screen with the fund id, latest report
                    // id, manager name and thumbnail; unlike the fund cards, no value extra is
                    // sent.
                    Intent intent = new Intent(context, BillionaireProfileActivity.class);
                    intent.putExtra("id", cards.get(position).getFund().getId());
                    intent.putExtra("report", cards.get(position).getFund().getLatest_report_id());
                    intent.putExtra("name", cards.get(position).getFund().getManager_name());
                    intent.putExtra("face", cards.get(position).getFund().getThumbnail());
                    context.startActivity(intent);
                }
            });
        }

        ((ViewPager) container).addView(itemView, 0);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the same view it adds to the pager.
        return view == ((LinearLayout) object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState is a no-op.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }


}
