/*
 * Inflates a text-and-toggle layout into itself and styles it: the body in Roboto Light, the
 * toggle label in Roboto Regular and the app's blue line colour.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.R;

/**
 * A block of text with a toggle label below it. The caller fills both and decides, from the
 * label, whether the text is shown short or whole.
 */
public class ExpandableTextView extends LinearLayout {

	/**
	 * Public so the caller sets the body text, the toggle's label and its click handling directly
	 * after construction.
	 */
	public TextView text;
	public TextView button;

	public ExpandableTextView(Fragment frag, Context context) {
		super(context);
		// Both fonts are loaded from assets on every construction; createFromAsset throws if an
		// asset file is absent.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views under this LinearLayout, so the
		// findViewById calls below search inside it.
		View v = inflater.inflate(R.layout.expandable_text_view, this);
		text = (TextView) v.findViewById(R.id.expandable_text);
		button = (TextView) v.findViewById(R.id.expandable_button);
		text.setTypeface(typefaceLight);
		button.setTypeface(typeface);
		button.setTextColor(context.getResources().getColor(R.color.byte_blue_line));
	}
}
