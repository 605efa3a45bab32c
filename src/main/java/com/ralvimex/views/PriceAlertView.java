/*
 * A form row for a price alert on one ticker. It inflates add_price_alert_item_view and exposes
 * the price input, the above and below radio buttons and the repeat toggle as public fields for
 * the caller to read. It applies one regular font to the five label views, shows the ticker name
 * and sets the toggle's labels. Choosing the condition, checking the price and saving the alert
 * are all left to the caller.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvimex.R;

public class PriceAlertView extends LinearLayout {

	Context context;

	public TextView tickerText;
	public TextView conditionText;
	public TextView repeatText;
	public EditText priceInput;
	public RadioButton aboveRadio;
	public RadioButton belowRadio;
	public ToggleButton repeatToggle;
	public TextView textOne;
	public TextView textTwo;
	
	public static int defaultCondition = 0;

	private Typeface typeface;

	public PriceAlertView(Context context, String tickerName) {

		super(context);

		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(
				R.layout.add_price_alert_item_view, this);

		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");

		tickerText = (TextView) view.findViewById(R.id.add_alert_ticker);
		conditionText = (TextView) view.findViewById(R.id.condition_add_alert);
		repeatText = (TextView) view.findViewById(R.id.repeat_add_alert);

		priceInput = (EditText) view.findViewById(R.id.add_alert_price);

		aboveRadio = (RadioButton) view.findViewById(R.id.radio_above);
		belowRadio = (RadioButton) view.findViewById(R.id.radio_below);

		repeatToggle = (ToggleButton) view
				.findViewById(R.id.price_alert_repeat);

		// Until the checked state first changes, the toggle shows the text from setText. After
		// that it switches between the on and off labels, YES and NO, each upper-cased with the
		// default locale.
		repeatToggle.setText(context.getString(R.string.no_label)
				.toUpperCase());
		repeatToggle.setTextOff(context
				.getString(R.string.no_label).toUpperCase());
		repeatToggle.setTextOn(context
				.getString(R.string.yes_label).toUpperCase());

		
		textOne = (TextView) view.findViewById(R.id.text_one_add_alert);
		textTwo = (TextView) view.findViewById(R.id.text_two_add_alert);
		
		textOne.setTypeface(typeface);
		textTwo.setTypeface(typeface);
		tickerText.setTypeface(typeface);
		repeatText.setTypeface(typeface);
		conditionText.setTypeface(typeface);
		
		tickerText.setText(tickerName);
	}

}
