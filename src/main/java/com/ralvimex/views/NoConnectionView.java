/*
 * Inflates the no-connection layout into this LinearLayout and exposes its offline button as a
 * public field; the second constructor also replaces the layout's label text with the given
 * string.
 */
package com.ralvimex.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.R;

// ------------------ Without label -> the layout's own label is shown
public class NoConnectionView extends LinearLayout{

	public TextView offlineButton;

	public NoConnectionView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views as children of this view, so the
		// lookups below search them.
		View noView = inflater.inflate(R.layout.no_connection_view, this);
		offlineButton = (TextView) noView.findViewById(R.id.offline_button);
	}
	
	// ---------------- With label -> the given text replaces the layout's label
	public NoConnectionView(Context context, String label) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View noView = inflater.inflate(R.layout.no_connection_view, this);
		TextView labelView = (TextView) noView.findViewById(R.id.offline_connection_label);
		labelView.setText(label);
		offlineButton = (TextView) noView.findViewById(R.id.offline_button);

	}

}
