/*
 * Shows news items in one of two layouts chosen by displayMode and binds each row through a view
 * holder. The number of rows is capped by what setCount allows, so the caller can reveal only part
 * of a longer list. A tap on any row starts WebNewsActivity with that story's title and URL.
 */
package com.ralvimex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralvimex.activities.WebNewsActivity;
import com.ralvimex.model.News;
import com.ralvimex.net.RequestManager;
import com.ralvimex.R;

import java.util.ArrayList;

/**
 * News rows. displayMode 1 is server news (thumbnail and date), 2 is Yahoo news (dateToShow, no
 * thumbnail). The row count comes from setCount, not from the list size.
 */
public class NewsAdapter extends ArrayAdapter<News> {

    /**
     * Shared with the superclass; rows read from it by position, so it must hold at least count
     * items.
     */
    private ArrayList<News> news;
    private Context context;

    private int layoutResId;
    /**
     * Defaults to 0, so the list shows nothing until setCount is called.
     */
    private int count;

    /**
     * Only 2 selects the Yahoo layout; any other value, not just 1, takes the thumbnail branch.
     */
    private int displayMode;

    public NewsAdapter(Context context, int textViewResourceId, ArrayList<News> news, int displayMode) {
        super(context, textViewResourceId, news);
        this.news = news;
        this.context = context;
        this.layoutResId = textViewResourceId;
        this.displayMode = displayMode;
    }

    /**
     * Returns the value passed to setCount. It is 0 until setCount is called and must not exceed
     * news.size().
     */
    @Override
    public int getCount() {
        return count;
    }

    static class NewsViewHolder {
        NetworkImageView image;
        TextView title;
        TextView date;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        NewsViewHolder view_holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates the layout passed to the constructor, so the caller picks the row design.
            convertView = vi.inflate(layoutResId, parent, false);

            view_holder = new NewsViewHolder();
            view_holder.image = (NetworkImageView) convertView.findViewById(R.id.news_image);
            view_holder.title = (TextView) convertView.findViewById(R.id.news_title);
            view_holder.date = (TextView) convertView.findViewById(R.id.news_date);
            convertView.setTag(view_holder);
        } else {
            view_holder = (NewsViewHolder) convertView.getTag();
        }

        // Both fonts are loaded from assets on each bind.
        Typeface font_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface font_light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        view_holder.title.setTypeface(font_regular);
        view_holder.date.setTypeface(font_light);

        // Throws IndexOutOfBoundsException when count exceeds the list size; with count 5 and 3
        // items it fails at position 3.
        News item = this.news.get(position);
        view_holder.title.setText(item.getTitle());

        // Yahoo news has no thumbnail and carries its own localized date.
        if (displayMode == 2) {
            view_holder.image.setVisibility(View.GONE);
            view_holder.date.setText(item.getDateToShow());
        } else {
            view_holder.image.setVisibility(View.VISIBLE);
            // Loads the thumbnail through the shared RequestManager image loader, so a recycled
            // row is given the new URL on each bind.
            view_holder.image.setImageUrl(item.getThumbnail_url(), RequestManager.INSTANCE.getImageLoader());
            view_holder.date.setText(item.getDate());
        }

        // A tap opens the story in the news web view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebNewsActivity.class);
                // The story goes out under the "title" and "url" keys.
                intent.putExtra("title", news.get(position).getTitle());
                intent.putExtra("url", news.get(position).getUrl());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Sets how many rows getCount reports. Keep it at most the list size.
     */
    public void setCount(int count) {
        // Does not call notifyDataSetChanged, so the list picks up the new count only when it is
        // next notified or redrawn.
        this.count = count;
    }
}
