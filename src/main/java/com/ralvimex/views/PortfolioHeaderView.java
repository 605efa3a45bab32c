/*
 * Builds the portfolio header. It inflates top_ralvimex_view, looks up its image and text views,
 * and gives values the regular font and labels the light one. It fills the three fixed labels from
 * string resources, so the caller only has to supply the ticker, both performance values and the
 * image.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralvimex.R;

/**
 * Portfolio header. It inflates top_ralvimex_view into itself and exposes the text views as
 * public fields, so callers fill in the values after construction.
 */
public class PortfolioHeaderView extends LinearLayout {

	/**
	 * Unlike the text fields this one is static, so the image view of the header built most
	 * recently replaces any earlier one for every caller.
	 */
	public static NetworkImageView billionairesFace;
	public TextView pricePerformance;
	public TextView fivePerformance;
	public TextView securityName;
	public TextView securityTicker;
	public TextView priceName;
	public TextView fiveName;

	private HorizontalScrollView horizontalSpinner;

	public PortfolioHeaderView(View view, Context context) {

		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this as the root attaches the layout's children here and returns this
		// view, so every findViewById below searches those children.
		view = inflater.inflate(
				R.layout.top_ralvimex_view, this);

		horizontalSpinner = (HorizontalScrollView) view.findViewById(R.id.horizontal_spinner_view);
		billionairesFace = (NetworkImageView) view.findViewById(R.id.billionaires_face);
		securityName = (TextView) view.findViewById(R.id.security_name);
		securityTicker = (TextView) view.findViewById(R.id.security_ticker);
		priceName = (TextView) view.findViewById(R.id.price_name);
		fiveName = (TextView) view.findViewById(R.id.five_name);
		pricePerformance = (TextView) view.findViewById(R.id.price_performance);
		fivePerformance = (TextView) view.findViewById(R.id.five_performance);

		// Values get Regular and labels get Light.
		Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");

		fivePerformance.setTypeface(typefaceRegular);
		fiveName.setTypeface(typeface);

		pricePerformance.setTypeface(typefaceRegular);
		priceName.setTypeface(typeface);

		securityName.setTypeface(typeface);
		securityTicker.setTypeface(typefaceRegular);
		
		securityName.setText(context.getString(R.string.portfolio_networth));
		// getContext() returns the context passed to super, so this reads from the same context as
		// the lines around it.
		priceName.setText(getContext().getString(R.string.one_year_performance));
		fiveName.setText(context.getString(R.string.daily_gain));

	}
}
