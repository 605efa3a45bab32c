/*
 * Lists securities found by a search and binds each row's ticker and company name. A tap opens the
 * alert screen or the stock profile, or returns the chosen security to the caller as a portfolio
 * item, and then closes the search activity. The click listener copies the security's id, name and
 * ticker into a new Security first. The path taken depends on whether the SearchFragment holds a
 * portfolio and on the alertMode and portfolioMode flags fixed at construction. The adapter's
 * context must be a SearchViewActivity for the click path.
 */
package com.ralvimex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvimex.activities.AddAlertActivity;
import com.ralvimex.activities.EditPortfolioActivity;
import com.ralvimex.activities.SearchViewActivity;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.fragments.SearchFragment;
import com.ralvimex.model.PortfolioItem;
import com.ralvimex.model.Security;
import com.ralvimex.R;

import java.util.ArrayList;

public class SecuritySearchAdapter extends ArrayAdapter<Security> {

	
	/**
	 * This is the same list handed to ArrayAdapter, and getCount reports its size directly.
	 */
	private ArrayList<Security> securities;
	private Context context;
	private int layoutResId;
	private int itemCount;
	/**
	 * Read on each click: a null portfolio selects the alert or profile path, and a non-null one
	 * selects the portfolio path.
	 */
	private SearchFragment fragment;
	private boolean alertMode;
	private boolean portfolioMode;

	/**
	 * Creates a SecuritySearchAdapter for the provided fragment,
	 * with portfolio mode turned off.
	 */
	public SecuritySearchAdapter(Context context,
                                 int textViewResourceId,
                                 ArrayList<Security> securities,
                                 SearchFragment fragment,
                                 boolean alertMode) {
        super(context, textViewResourceId, securities);
        this.securities = securities;
        this.context = context;
        this.layoutResId = textViewResourceId ;
        this.fragment = fragment;
        this.portfolioMode = false;
        this.alertMode = alertMode;

    }

    /**
     * Creates a SecuritySearchAdapter for the provided fragment.
     * In portfolio mode the chosen security is returned to the calling
     * activity as a portfolio item.
     */
    public SecuritySearchAdapter(Context context,
                                 int textViewResourceId,
                                 ArrayList<Security> securities,
                                 SearchFragment fragment,
                                 boolean portfolioMode,
                                 boolean alertMode) {
        super(context, textViewResourceId, securities);
        this.securities = securities;
        this.context = context;
        this.layoutResId = textViewResourceId ;
        this.fragment = fragment;
        this.portfolioMode = portfolioMode;
        this.alertMode = alertMode;

    }
    
    @Override
    public int getCount()
    {
    	 return securities.size(); 
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Rows are reused when the list supplies convertView. Since no holder is kept, the child
        // views are looked up on every bind.
        if (convertView == null) {


            LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(layoutResId, null);


        }

        Typeface font_regular = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface font_light = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Light.ttf");


        TextView ticker = (TextView) convertView.findViewById(R.id.ticker_search);
        TextView company = (TextView) convertView.findViewById(R.id.company_search);

        ticker.setText(this.securities.get(position).getTicker());
        company.setText(this.securities.get(position).getName());

        company.setTypeface(font_light);
        ticker.setTypeface(font_regular);

        // The listener is set on every bind so a reused row acts on its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast throws ClassCastException unless the context is a SearchViewActivity.
                // It is needed to finish that activity once a choice is made.
                SearchViewActivity activity = (SearchViewActivity) getContext();

                // Create a security container with the security information
                Security container = new Security();
                // This code sets only id, name and ticker, so the receiving screen gets a Security
                // carrying just these three values.
                container.setId(securities.get(position).getId());
                container.setName(securities.get(position).getName());
                container.setTicker(securities.get(position).getTicker());

                // Check if the search fragment has no portfolio
                if (fragment.getPortfolio() == null) {
                    // Launch the alert or the stock profile activity
                    if (alertMode) {
                        Intent intent = new Intent(getContext(), AddAlertActivity.class);
                        Bundle bundle = new Bundle();
                        // The security is passed as a Serializable extra under the key 'security'.
                        bundle.putSerializable("security", container);
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                        // Finishing right after startActivity removes the search screen from the
                        // back stack.
                        activity.finish();
                    } else {
                        Intent intent = new Intent(getContext(), StockProfileActivity.class);
                        intent.putExtra("id", securities.get(position).getId());
                        intent.putExtra("name", securities.get(position).getName());
                        getContext().startActivity(intent);
                        activity.finish();
                    }


                } else {
                    // Determine behaviour based on portfolio mode
                    if (portfolioMode) {
                        // Add security to portfolio
                        addToPortfolio(container);
                        // setResult inside addToPortfolio runs before finish, which is the order
                        // Android needs for the result to reach the calling activity.
                        activity.finish();
                    } else {
                        Log.e("ERROR_MSG", "Cannot be here");
                    }
                }
            }
        });


        return convertView;
    }

    /**
     * Returns the security to the calling search view activity as a portfolio item.
     *
     * @param security the chosen security
     */
    private void addToPortfolio(Security security) {
        // Creates a new portfolio item
        PortfolioItem item = new PortfolioItem();
        // The item carries both the security object and its id.
        item.setSecurity(security);
        item.setSecurity_id(security.getId());
        // Return the portfolio item
        if (this.context instanceof SearchViewActivity) {
            // The activity's own launching intent is reused as the result data. The save flag and
            // the item under 'porItem' are added to it.
            Intent intent = ((SearchViewActivity)this.context).getIntent();
            intent.putExtra(EditPortfolioActivity.HAS_SAVE_EXTRA,true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("porItem", item);
            intent.putExtras(bundle);
            ((SearchViewActivity)this.context).setResult(Activity.RESULT_OK, intent);
        } else {
            Log.e("ERROR_MSG","Error context. Required: " + SearchViewActivity.class.getName() + "Found: " +  this.context.toString());
        }


    }
}
