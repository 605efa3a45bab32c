/*
 * Fills in today's price for a list of items from one real-time ticker fetch. fetchTickers asks
 * ApiRequests for the given tickers, and the success callback stores the returned map and runs
 * applyPrices. applyPrices writes a price into each item's security in place, then fires
 * UpdateCallback.onUpdated.
 */
package com.ralvimex.net;

import android.app.Activity;
import android.content.Context;

import com.ralvimex.model.Item;
import com.ralvimex.model.RealTimeTicker;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemPriceUpdater {

    private ArrayList<String> tickers;
    private Context context;
    private UpdateCallback callback;
    private HashMap<String, RealTimeTicker> tickerMap;
    private ArrayList<Item> items;

    public ItemPriceUpdater(Context context, ArrayList<String> tickers, ArrayList<Item> items, UpdateCallback callback) {

        this.tickers  = tickers;
        this.context  = context;
        this.callback = callback;
        this.tickerMap = new HashMap<String, RealTimeTicker>();
        this.items = items;
    }

    public void fetchTickers() {

        // The context must be an Activity; any other Context fails this cast.
        Activity activity = (Activity) context;
        ApiRequests.fetchRealTimeTickers(tickers, activity, new ResultCallback<HashMap<String, RealTimeTicker>>() {
            @Override
            public void onSuccess(HashMap<String, RealTimeTicker> data) {

                // The map is replaced whole, so prices come only from the latest fetch.
                ItemPriceUpdater.this.tickerMap = data;
                applyPrices();
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    public void notifyCallback() {

        callback.onUpdated();
    }

    public void applyPrices() {

        // FIXME: Should also account for last update time
        for (int i = 0; i < items.size(); ++i) {

            String ticker = items.get(i).getSecurity().getTicker();
            RealTimeTicker tickerPriceResponse = tickerMap.get(ticker);
            // A ticker missing from the map gets 0.0, so an item whose ticker the response left
            // out shows a price of 0.
            Double price = tickerPriceResponse != null ? tickerPriceResponse.getPrice().doubleValue() : 0.0;

            if(price == null) {
                tickerPriceResponse.setShowData(false);
                price = 0.0;
            }


            items.get(i).getSecurity().setToday_price(price);
        }

        notifyCallback();
    }

    public interface UpdateCallback {

        void onUpdated();
    }
}
