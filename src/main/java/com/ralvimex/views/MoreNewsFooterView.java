/*
 * Inflates a one-label footer, styles the label in Roboto Regular and the blue line colour, and
 * sets its text from label.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.activities.MainActivity;
import com.ralvimex.R;

/**
 * A list footer with one label. Type 0 is the "more news" toggle, whose click the caller sets
 * (on this view or on button). Type 1 is "all billionaires", which opens the billionaire list
 * (drawer row 5) itself, so the fragment must be hosted by MainActivity.
 */
public class MoreNewsFooterView extends LinearLayout {

	public TextView button;

	public MoreNewsFooterView(final Fragment fragment, Context context, String label, int type) {
		super(context);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.more_news_footer_view, this);
		button = (TextView) v.findViewById(R.id.more_news_button);
		button.setTypeface(typeface);
		button.setTextColor(context.getResources().getColor(R.color.byte_blue_line));
		button.setText(label);

		// Only type 1 gets a listener here; every other type is left without one. The cast to
		// MainActivity happens at click time, so a fragment hosted by another activity, or
		// detached so getActivity() is null, fails only when tapped.
		if (type == 1) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					((MainActivity) fragment.getActivity()).onItemClick(view, 5);
				}
			});
		}
	}
}
