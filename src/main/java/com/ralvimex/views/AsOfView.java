/*
 * Shows one line of text, asOfDate, in the view_as_of layout, using the gravity and left padding
 * the caller gives.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.R;

public class AsOfView extends LinearLayout {

	/**
	 * This view's own text view.
	 */
	public TextView asOfText;
	
	public AsOfView(Context context, String asOfDate, int gravity, int paddingLeft) {

		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");

		View view = inflater.inflate(R.layout.view_as_of, this);
		
		asOfText = (TextView) view.findViewById(R.id.as_of_text);
		
		// Only the left edge takes the caller's padding; the other three sides are fixed at 1 px.
		asOfText.setPadding(paddingLeft, 1, 1, 1);
		// A null typeface with NORMAL resets the text to the default font at normal style, which
		// clears any bold or italic set in the layout.
		asOfText.setTypeface(null, Typeface.NORMAL);
		asOfText.setGravity(gravity);
		asOfText.setText(asOfDate);
		
	}
}
