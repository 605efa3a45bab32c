/*
 * Lists one section of a stock strategy on the home screen: the viewType chosen at construction
 * selects which of seven lists inside the ObjectStategieSimple supplies the rows. The row count is
 * not taken from that list; it starts at zero and is set through setCount, so nothing shows until
 * setCount is called, and a count larger than the chosen list makes get(position) throw
 * IndexOutOfBoundsException. Every create*View method inflates a new row on each call, applies the
 * fonts named by the text_font and text_font_light string resources, fills a ticker field and a
 * value field, and opens StockProfileActivity on tap with the row's security id and name.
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

import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.model.DailyGainer;
import com.ralvimex.model.DailyLoser;
import com.ralvimex.model.ObjectStategieSimple;
import com.ralvimex.model.RecentBuy;
import com.ralvimex.model.RecentSell;
import com.ralvimex.model.Strategyltb;
import com.ralvimex.model.TopHolding;
import com.ralvimex.model.TopOpportunitie;
import com.ralvimex.R;
import com.ralvimex.ui2.Formatter;

import java.util.ArrayList;

public class StockDayAdapter extends ArrayAdapter<ObjectStategieSimple> {

    /**
     * Used both to inflate rows and to start StockProfileActivity, which is why every launch adds
     * FLAG_ACTIVITY_NEW_TASK, allowing the start from a context that is not an activity.
     */
    private Context context;
    private LayoutInflater inflater;
    private ObjectStategieSimple strategy;
    private int viewType;
    /**
     * Row count reported to the list; it is independent of the size of the strategy lists and
     * stays 0 until setCount is called.
     */
    private int count;

    public StockDayAdapter(Context context, ObjectStategieSimple strategy, int viewType) {
        super(context, R.layout.item_home_stock_day);
        this.context = context;
        this.strategy = strategy;
        this.viewType = viewType;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // viewType 0 shows daily gainers, 1 daily losers, 2 top opportunities, 3 top holdings, 4
        // recent buys, 5 recent sells and 6 the Strategyltb entries; convertView is never reused,
        // so every call inflates a fresh row.
        return viewType == 0 ? createGainerView(parent, position, strategy.getDailyGainers()) :
                viewType == 1 ? createLoserView(parent, position, strategy.getDailyLosers()) :
                        viewType == 2 ? createOpportunityView(parent, position, strategy.getTopOpportunities()) :
                                viewType == 3 ? createHoldingView(parent, position, strategy.getTopHoldings()) :
                                        viewType == 4 ? createBuyView(parent, position, strategy.getRecentBuys()) :
                                                viewType == 5 ? createSellView(parent, position, strategy.getRecentSells()) :
                                                        viewType == 6 ? createStrategyView(parent, position, strategy.getStrategyltbs()) :
                                                                null;
    }

    /**
     * The fields are swapped compared with the other builders: the ticker field shows the manager
     * name and the value field shows the security ticker, in the byte_blue_line colour.
     */
    private View createStrategyView(ViewGroup parent, final int position, final ArrayList<Strategyltb> strategyltbs) {
        View view = inflater.inflate(R.layout.item_gainer_view, parent, false);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font));
        Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font_light));
        TextView ticker = (TextView) view.findViewById(R.id.ticker_name);
        TextView gainval = (TextView) view.findViewById(R.id.gain_value);
        ticker.setTypeface(typeface);
        gainval.setTypeface(typeface);

        ticker.setText(strategyltbs.get(position).getManager_name());
        gainval.setText(String.valueOf(strategyltbs.get(position).getSecurity_ticker()));
        gainval.setTextColor(context.getResources().getColor(R.color.byte_blue_line));
        // The listener reads the list again when tapped, so if the list changes in the meantime,
        // the tap opens whatever entry is then at this position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StockProfileActivity.class);
                intent.putExtra("id", strategyltbs.get(position).getSecurity_id());
                intent.putExtra("name", strategyltbs.get(position).getSecurity_name());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * The title shows the security name, the subtitle the ticker and the value the activity,
     * turned into text with String.valueOf, so a null activity would read as "null".
     */
    private View createSellView(ViewGroup parent, final int position, final ArrayList<RecentSell> sells) {
        View view = inflater.inflate(R.layout.item_buy_sell_view, parent, false);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font));
        Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font_light));
        TextView ticker = (TextView) view.findViewById(R.id.ticker_name);
        TextView gainval = (TextView) view.findViewById(R.id.gain_value);
        TextView subtitle = (TextView) view.findViewById(R.id.subitle_name);
        ticker.setTypeface(typeface);
        gainval.setTypeface(typeface);
        subtitle.setTypeface(typefaceLight);

        subtitle.setText(sells.get(position).getSecurity_ticker());
        ticker.setText(sells.get(position).getSecurity_name());
        gainval.setText(String.valueOf(sells.get(position).getActivity()));
        gainval.setTextColor(context.getResources().getColor(R.color.byte_blue_line));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StockProfileActivity.class);
                intent.putExtra("id", sells.get(position).getSecurity_id());
                intent.putExtra("name", sells.get(position).getSecurity_name());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Builds the same layout as createSellView, with the same field mapping, but reads RecentBuy
     * entries.
     */
    private View createBuyView(ViewGroup parent, final int position, final ArrayList<RecentBuy> buys) {
        View view = inflater.inflate(R.layout.item_buy_sell_view, parent, false);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font));
        Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font_light));
        TextView ticker = (TextView) view.findViewById(R.id.ticker_name);
        TextView gainval = (TextView) view.findViewById(R.id.gain_value);
        TextView subtitle = (TextView) view.findViewById(R.id.subitle_name);
        ticker.setTypeface(typeface);
        gainval.setTypeface(typeface);
        subtitle.setTypeface(typefaceLight);

        subtitle.setText(buys.get(position).getSecurity_ticker());
        ticker.setText(buys.get(position).getSecurity_name());
        gainval.setText(String.valueOf(buys.get(position).getActivity()));
        gainval.setTextColor(context.getResources().getColor(R.color.byte_blue_line));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StockProfileActivity.class);
                intent.putExtra("id", buys.get(position).getSecurity_id());
                intent.putExtra("name", buys.get(position).getSecurity_name());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * The value field shows the entry's count in blue; the title and subtitle show the security
     * name and ticker as in the buy and sell rows.
     */
    private View createHoldingView(ViewGroup parent, final int position, final ArrayList<TopHolding> holdings) {
        View view = inflater.inflate(R.layout.item_rest_strategy_view, parent, false);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font));
        Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font_light));
        TextView ticker = (TextView) view.findViewById(R.id.ticker_name);
        TextView gainval = (TextView) view.findViewById(R.id.gain_value);
        TextView subtitle = (TextView) view.findViewById(R.id.subitle_name);
        ticker.setTypeface(typeface);
        gainval.setTypeface(typeface);
        subtitle.setTypeface(typefaceLight);

        subtitle.setText(holdings.get(position).getSecurity_ticker());
        ticker.setText(holdings.get(position).getSecurity_name());
        gainval.setText(String.valueOf(holdings.get(position).getCount()));
        gainval.setTextColor(context.getResources().getColor(R.color.byte_blue_line));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StockProfileActivity.class);
                intent.putExtra("id", holdings.get(position).getSecurity_id());
                intent.putExtra("name", holdings.get(position).getSecurity_name());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * The difference is formatted as a percentage by Formatter and is always drawn in the redgain
     * colour, whatever its sign.
     */
    private View createLoserView(ViewGroup parent, final int position, final ArrayList<DailyLoser> losers) {
        View view = inflater.inflate(R.layout.item_gainer_view, parent, false);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font));
        Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font_light));
        TextView ticker = (TextView) view.findViewById(R.id.ticker_name);
        TextView gainval = (TextView) view.findViewById(R.id.gain_value);
        ticker.setTypeface(typeface);
        gainval.setTypeface(typeface);

        ticker.setText(losers.get(position).getSecurity_ticker());
        gainval.setText(String.valueOf(Formatter.formatPercentValue(losers.get(position).getDifference())));
        gainval.setTextColor(context.getResources().getColor(R.color.redgain));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StockProfileActivity.class);
                intent.putExtra("id", losers.get(position).getSecurity_id());
                intent.putExtra("name", losers.get(position).getSecurity_name());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * The subtitle shows the manager name and the value shows the loss as a percentage.
     */
    private View createOpportunityView(ViewGroup parent, final int position, final ArrayList<TopOpportunitie> opportunities) {
        View view = inflater.inflate(R.layout.item_opportunities_view, parent, false);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font));
        Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font_light));
        TextView ticker = (TextView) view.findViewById(R.id.ticker_name);
        TextView gainval = (TextView) view.findViewById(R.id.gain_value);
        TextView subtitle = (TextView) view.findViewById(R.id.subitle_name);
        ticker.setTypeface(typeface);
        gainval.setTypeface(typeface);
        subtitle.setTypeface(typefaceLight);

        subtitle.setText(opportunities.get(position).getManager_name());
        ticker.setText(opportunities.get(position).getSecurity_ticker());
        gainval.setText(String.valueOf(Formatter.formatPercentValue(opportunities.get(position).getLoss())));
        // The colour follows the sign of the loss: -2.5 is drawn red, while 0 or any positive
        // value is drawn green.
        if (opportunities.get(position).getLoss() < 0) {
            gainval.setTextColor(context.getResources().getColor(R.color.redgain));
        } else {
            gainval.setTextColor(context.getResources().getColor(R.color.greengain));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StockProfileActivity.class);
                intent.putExtra("id", opportunities.get(position).getSecurity_id());
                intent.putExtra("name", opportunities.get(position).getSecurity_name());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Mirrors createLoserView, but reads DailyGainer entries and always draws the percentage in
     * the greengain colour.
     */
    private View createGainerView(ViewGroup parent, final int position, final ArrayList<DailyGainer> gainers) {
        View view = inflater.inflate(R.layout.item_gainer_view, parent, false);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font));
        Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font_light));
        TextView ticker = (TextView) view.findViewById(R.id.ticker_name);
        TextView gainval = (TextView) view.findViewById(R.id.gain_value);
        ticker.setTypeface(typeface);
        gainval.setTypeface(typeface);

        ticker.setText(gainers.get(position).getSecurity_ticker());
        gainval.setText(String.valueOf(Formatter.formatPercentValue(gainers.get(position).getDifference())));
        gainval.setTextColor(context.getResources().getColor(R.color.greengain));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StockProfileActivity.class);
                intent.putExtra("id", gainers.get(position).getSecurity_id());
                intent.putExtra("name", gainers.get(position).getSecurity_name());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Must be called before the list is shown, with a value no larger than the size of the list
     * selected by viewType.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
