/*
 * Inflates view_all_button_view into itself and sets its single label's font, Roboto Regular, its
 * blue line colour and its text.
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
 * A right-aligned blue "view all" label below a section. The caller sets the click listener on
 * this view.
 */
public class ViewAllButton extends LinearLayout {

	public ViewAllButton(Fragment frag, Context context, String label) {
		super(context);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.view_all_button_view, this);
		// The label is only a local, so after construction its text can be changed only by finding
		// view_all_button_text again.
		TextView text = (TextView) v.findViewById(R.id.view_all_button_text);
		text.setTypeface(typeface);
		text.setTextColor(context.getResources().getColor(R.color.byte_blue_line));
		text.setText(label);
	}
}
