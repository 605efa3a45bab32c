/*
 * Inflates the card-type item layout into this LinearLayout and gives its one label the regular
 * Roboto face; no text is set on it here.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.R;

public class CardTypeView extends LinearLayout {
	
	/**
	 * Static, so each new CardTypeView replaces this reference, and it then points at the label of
	 * the most recently built instance.
	 */
	public static TextView typeLabel;

	public CardTypeView(View layout, Context context) {
		super(context);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.item_card_type, this);
		
		typeLabel = (TextView) v.findViewById(R.id.time_graph_yesterday);
		typeLabel.setTypeface(typeface);
		
		
	}

}
