/*
 * Shows Security items as rows whose single text view holds each item's ticker, reusing a recycled
 * row view when one is supplied.
 */
package com.ralvimex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvimex.model.Security;
import com.ralvimex.R;

import java.util.ArrayList;

public class SecurityAdapter extends ArrayAdapter<Security> {
	
	/**
	 * This is the same list passed to the ArrayAdapter constructor, and getCount and getView read
	 * it directly by position.
	 */
	private ArrayList<Security> securities;
	private Context context;
	private int layoutId;
	
	public static ArrayList<String> tickers = new ArrayList<String>();
	
	public SecurityAdapter(Context context, int layoutId, ArrayList<Security> securities) {
		super(context, layoutId, securities);
		this.securities = securities;
		this.context = context;
		this.layoutId = layoutId;
		

	}
	
	@Override
	public int getCount() {
		return securities.size();
	}
	
	@Override
	public View getView(int i, View view, ViewGroup parent) {

		View viewToReturn = view;
		// Only a null view is inflated, without a parent, and a recycled row is rebound in place.
		if(viewToReturn == null ) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewToReturn = inflater.inflate(layoutId, null);
		}
		
		// Both faces are loaded from assets on every bind, but only the light face is applied
		// below.
		Typeface font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font));
        Typeface fontLight = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.text_font_light));

        TextView textView = (TextView)viewToReturn.findViewById( R.id.grid_sectors_index);
        textView.setTypeface(fontLight);
        textView.setText(securities.get(i).getTicker());
        
		return viewToReturn;
	}

}
