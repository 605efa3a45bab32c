/*
 * Lays out vertically and, on construction, asks ApiRequests.fetchYahooNews for the security's
 * ticker. On success it builds every row with NewsAdapter and appends them in list order; on
 * failure it only logs, leaving the view empty.
 */
package com.ralvimex.views;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.ralvimex.adapters.NewsAdapter;
import com.ralvimex.model.News;
import com.ralvimex.model.Security;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;

import java.util.ArrayList;

/**
 * The headlines about one security, as news rows. Tapping a row opens the story.
 */
public class RelatedNewsView extends LinearLayout {

    public RelatedNewsView(final Context context, Security security) {
        super(context);
        setOrientation(VERTICAL);

        // The context is cast to Activity, so this view must be built with an Activity context.
        ApiRequests.fetchYahooNews((Activity) context, security.getTicker(), new ResultCallback<ArrayList<News>>() {
            @Override
            public void onSuccess(ArrayList<News> newsList) {
                NewsAdapter adapter = new NewsAdapter(context, R.layout.item_news, newsList, 2);
                // The adapter is told the full list size before any row is built.
                adapter.setCount(newsList.size());
                for (int i = 0; i < newsList.size(); i++) {
                    // Each row is built fresh, with no recycled view and this view as parent, and
                    // added at once, so every headline becomes a child here.
                    addView(adapter.getView(i, null, RelatedNewsView.this));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e("ERROR_MSG", "RelatedNewsView: " + error.getMessage());
            }
        });
    }
}
