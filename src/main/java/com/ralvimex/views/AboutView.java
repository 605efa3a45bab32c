/*
 * Inflates the about_view layout into this LinearLayout, then changes its text, fonts, image and
 * visibility according to pageNumber. There are separate branches for the values 0 to 3, and any
 * other value leaves the layout as inflated. The child views it finds go into static fields, so
 * each new instance replaces the references left by the one before, and code that reads them sees
 * only the page built most recently. Only page 3 adds a click action, which opens the search
 * screen.
 */
package com.ralvimex.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.activities.SearchViewActivity;
import com.ralvimex.R;

public class AboutView extends LinearLayout {
	
	/**
	 * These six fields are static and so shared by every AboutView, and each constructor call
	 * reassigns all of them.
	 */
	public static TextView aboutButtonText;
	public static TextView aboutText;
	public static LinearLayout aboutButtonBackground;
	public static ImageView aboutImage;
	public static TextView titleHeader;
	public static LinearLayout backColor;

	
	private Context context;
	
	public AboutView(Fragment fragment, Context context, int pageNumber) {

		super(context);
		
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing this as the root attaches the layout's children to this view and returns this
		// view, so the lookups below search those children.
		View view = inflater.inflate(R.layout.about_view, this);
		
		Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
		Typeface robotoLight = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");

		aboutButtonText = (TextView) view.findViewById(R.id.about_button_text);
		aboutText = (TextView) view.findViewById(R.id.about_text);
		aboutButtonBackground = (LinearLayout) view.findViewById(R.id.button_about_background);
		aboutImage = (ImageView) view.findViewById(R.id.image_about);
		backColor = (LinearLayout) view.findViewById(R.id.back_color);
		titleHeader = (TextView) view.findViewById(R.id.titles_headers);

			// The branches are separate ifs, but a single pageNumber can match at most one of
			// them.
			if (pageNumber == 0) {
				aboutText.setText(this.context.getString(R.string.check_your_ideas_out));
				aboutButtonText.setText(this.context.getString(R.string.search_stocks)
						.toUpperCase());

			}

			if (pageNumber == 1) {
		 
				aboutText.setText(this.context.getString(R.string.about_index));
				aboutText.setTextSize(15);
				aboutText.setTypeface(robotoLight);
				
				aboutButtonText.setText(this.context.getString(R.string.learn_more)
						.toUpperCase());
				
				// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
				// setBackgroundDrawable with the same drawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					aboutImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.ralvimex_white_icon));
  				} 
				else {
					aboutImage.setBackground(getResources().getDrawable(R.drawable.ralvimex_white_icon));
				}
 
				backColor.setVisibility(View.GONE);
				
				
			}
			
			if (pageNumber == 2) {
				// Page 2 keeps only the text and title views; the button, its background, the
				// image and backColor are taken out of the layout.
				aboutButtonText.setVisibility(View.GONE);
				aboutButtonBackground.setVisibility(View.GONE);
				aboutImage.setVisibility(View.GONE);
				backColor.setVisibility(View.GONE);
			}
			
			if (pageNumber == 3) {
				aboutText.setText(this.context.getString(R.string.check_your_ideas));
				aboutText.setTypeface(robotoRegular);
				aboutText.setGravity(Gravity.CENTER);
				
				aboutButtonText.setText(this.context.getString(R.string.search_stocks)
						.toUpperCase());
				aboutButtonText.setTypeface(robotoRegular);
				backColor.setVisibility(View.GONE);
				
				aboutButtonBackground.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						getContext().startActivity(new Intent(getContext(), SearchViewActivity.class));
						
					}
				});
				
			}
			

	}
}
