/*
 * Binds Watchlist entries to home-screen rows and routes taps by entry id and type. Ids -1 and -2
 * mark placeholder rows that open the portfolio list fragment or the portfolio search screen from
 * MainActivity. Other entries open a stock, billionaire or portfolio screen depending on their
 * type. The row count comes from setCount rather than from the list, so the caller must keep the
 * two consistent.
 */
package com.ralvimex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.PortfolioActivity;
import com.ralvimex.activities.PortfolioSearchListActivity;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.fragments.PortfolioListFragment;
import com.ralvimex.model.Watchlist;
import com.ralvimex.R;
import com.ralvimex.ui2.Formatter;

import java.util.ArrayList;

public class WatchlistAdapter extends ArrayAdapter<Watchlist> {
	private ArrayList<Watchlist> watchlists;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * getCount returns this value, and it stays 0, showing no rows, until setCount is called.
	 */
	private int count;
	private int viewType;
	public static int selectedType = 0;
	public static int selectedIndex = 0;

    public static String PORTFOLIO_ID_EXTRA = "id_portfolio_to_get";
	
	/**
	 * The superclass gets no list, so ArrayAdapter's own add and remove do not change what is
	 * shown; rows come only from the watchlists field.
	 */
	public WatchlistAdapter(Context context, ArrayList<Watchlist> watchlists, int viewType) {
		super(context, R.layout.item_home_stock_day);
		this.context = context;
		this.watchlists = watchlists;
		this.viewType = viewType;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public View getView(int location, View view, ViewGroup parent) {
		View viewToReturn = null;
		// Only viewType 0 has a binding, so any other value returns null for every row.
		if (viewType == 0 ) {
			viewToReturn = bindWatchlistView(parent, location, watchlists.get(location));
		}
		return viewToReturn;
	}
	
	/**
	 * Inflates a new row on every call, because the recycled view passed to getView is not handed
	 * down here.
	 */
	private View bindWatchlistView(ViewGroup parent, int position, final Watchlist watchlist) {
		View view = inflater.inflate(R.layout.item_watchlist_view, parent, false);
		Typeface font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font));
        Typeface fontLight = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font_light));
		
        TextView tickerName = (TextView)view.findViewById(R.id.ticker_name);
        TextView changeText = (TextView)view.findViewById(R.id.gain_value);
        
        tickerName.setTypeface(font);
        changeText.setTypeface(font);
        
        
        if ( watchlist.getId() != -1 || watchlist.getId() != -2) {
	        tickerName.setText(watchlist.getName());
	        changeText.setText(String.valueOf(Formatter.formatPercentValue(watchlist.getPercentage())));
	        
	        // A percentage of exactly 0 counts as a gain and gets the gain colour.
	        if (watchlist.getPercentage() >= 0) {
	        	changeText.setTextColor(context.getResources().getColor(R.color.greengain));
	        } else {
	        	changeText.setTextColor(context.getResources().getColor(R.color.redgain));
	        }
        } 
        
        // Placeholder rows replace the name and change text set above with fixed strings, white
        // text and a button-coloured background.
        if (watchlist.getId() == -1) {
        	tickerName.setText(R.string.you);
        	changeText.setText(R.string.create_a_portfolio);
        	changeText.setTextColor(context.getResources().getColor(R.color.white));
        	changeText.setBackgroundColor(context.getResources().getColor(R.color.greenbutton));
        }
        
        if (watchlist.getId() == -2) {
        	tickerName.setText(R.string.you);
        	changeText.setText(R.string.add_a_portfolio);
        	changeText.setTextColor(context.getResources().getColor(R.color.white));
        	changeText.setBackgroundColor(context.getResources().getColor(R.color.greenbutton));
        }
	       
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				     
		        // Both placeholder branches cast the context to MainActivity, so the adapter must
		        // be created with a MainActivity context whenever such rows exist.
		        if (watchlist.getId() == -1) {
		        	//CREATE NEW PORTFOLIO
		        	
		        	MainActivity activity = (MainActivity)context;

    		        FragmentManager fragmentManager = activity.getSupportFragmentManager();
    		        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    		        Fragment portfolioListFragment = new PortfolioListFragment();
    		        
    		        // The portfolio list replaces whatever fragment currently fills main_content.
    		        fragmentTransaction.replace(R.id.main_content, portfolioListFragment);
    		        // Recording the transaction on the back stack lets Back return from the
    		        // portfolio list to the previous content.
    		        fragmentTransaction.addToBackStack("ok");

    		        fragmentTransaction.commit();
    		        
    		        // After navigating, MainActivity is told to clear its current selection, as in
    		        // the -2 branch.
    		        activity.onSelectionCleared();
		        	
		        } else if (watchlist.getId() == -2) {
		        	//GO TO ADD NEW PORTFOLIO
		        		MainActivity activity = (MainActivity)context;

	    		        
		        		Intent intent = new Intent(context, PortfolioSearchListActivity.class);
		        		context.startActivity(intent);
		        		
	    		        activity.onSelectionCleared();
		        	
		        }
		        
		        else {
		        
			        // Types 1 and 2 pass the id under "id", and type 3 passes it under
			        // PORTFOLIO_ID_EXTRA. Any other type makes the tap do nothing.
			        if (watchlist.getType() == 1 ) {
			        	Intent intent = new Intent(context, StockProfileActivity.class);
			        	intent.putExtra("id", watchlist.getId());
			        	
			        	context.startActivity(intent);
			        }
		
			        if (watchlist.getType() == 2) {
			        	Intent intent = new Intent(context, BillionaireProfileActivity.class);
			        	intent.putExtra("id", watchlist.getId());
			        	
			        	context.startActivity(intent);	
			        }
			    	
			        if (watchlist.getType() == 3) {
			        	Intent intent = new Intent(context, PortfolioActivity.class);
			        	intent.putExtra(PORTFOLIO_ID_EXTRA, watchlist.getId());
			        	
			        	context.startActivity(intent);
			        }
		        }
			}
		});
        
		return view;
	}
	
	/**
	 * Call this after each list change with a value no larger than the list size, because getView
	 * indexes watchlists by position.
	 */
	public void setCount(int count) {
		this.count = count;
	}
}
