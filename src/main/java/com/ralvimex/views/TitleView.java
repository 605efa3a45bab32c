/*
 * Inflates the title layout into this LinearLayout and shows the given title in its header
 * TextView in bold Roboto. The text is set only at construction, since no setter is offered.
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

public class TitleView extends LinearLayout{
	
	public TitleView(Fragment frag, Context context, String title) {
		super(context);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.title_view, this);
		TextView data = (TextView) v.findViewById(R.id.titles_headers);
		data.setTypeface(typeface);
		data.setText(title);

		
	}


}
