/*
 * Shows four fundamental figures, each a value TextView paired with a name TextView, in four
 * containers of half the screen width. The constructor binds and styles every view once, and the
 * public setters then fill values for a stock, holdings, raw values, a security or a portfolio.
 * Some setters also relabel volumeName, and two relabel marketName. None of them puts those labels
 * back, so a label set by one setter stays until another setter changes it.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.model.Fundamental;
import com.ralvimex.R;
import com.ralvimex.ui2.Formatter;

public class FundamentalsView extends LinearLayout {
	
	private float screenWidth;
	private LinearLayout leftContainer, rightContainer, leftTwoContainer, rightTwoContainer;
	public TextView volumeFundamental, yieldFundamental, marketFundamental, peFundamental;
	public TextView volumeName, yieldName, marketName, peName;
	private LayoutParams halfWidthParams;

	public FundamentalsView(Fragment frag, Context context) {
		super(context);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface typefaceName = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.fundamentals_view, this);
		
		screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Half the display width in pixels: a 1080 px screen gives 540, and the int cast
        // truncates, so 1081 px also gives 540. This one LayoutParams object is shared by all four
        // containers below.
        halfWidthParams = new LayoutParams((int) (screenWidth/2), LayoutParams.MATCH_PARENT);
		
		leftContainer =         (LinearLayout) v.findViewById(R.id.left_container);
		rightContainer =        (LinearLayout) v.findViewById(R.id.right_container);
		leftTwoContainer =      (LinearLayout) v.findViewById(R.id.left_two_container);
		rightTwoContainer =		(LinearLayout) v.findViewById(R.id.right_two_container);
		
		leftContainer.setLayoutParams(halfWidthParams);
		rightContainer.setLayoutParams(halfWidthParams);
		leftTwoContainer.setLayoutParams(halfWidthParams);
		rightTwoContainer.setLayoutParams(halfWidthParams);
		
		peFundamental =         (TextView) v.findViewById(R.id.pe_fundamental);
		volumeFundamental =     (TextView) v.findViewById(R.id.volume_fundamental);
		yieldFundamental =      (TextView) v.findViewById(R.id.yield_fundamental);
		marketFundamental =     (TextView) v.findViewById(R.id.market_fundamental);
		peFundamental.setTypeface(typeface);
		volumeFundamental.setTypeface(typeface);
		yieldFundamental.setTypeface(typeface);
		marketFundamental.setTypeface(typeface);

		peName =          		(TextView) v.findViewById(R.id.pe_name);
		volumeName =            (TextView) v.findViewById(R.id.volume_name);
		yieldName =             (TextView) v.findViewById(R.id.yield_name);
		marketName =            (TextView) v.findViewById(R.id.market_name);
		peName.setTypeface(typefaceName);
		volumeName.setTypeface(typefaceName);
		yieldName.setTypeface(typefaceName);
		marketName.setTypeface(typefaceName);
		
	}
	
	/**
	 * Fills P/E, yield and market cap from fund and shows noHoldings under the number-of-holdings
	 * label. A P/E without a comma must parse as a float, or Float.parseFloat throws
	 * NumberFormatException.
	 */
	public void setFundamentalsStock(Fundamental fund, int noHoldings) {
		
		// A P/E containing a comma is shown as delivered
		if (fund.getPe().indexOf(",") == -1) {
			peFundamental.setText(Formatter.formatFixed(Float.parseFloat(fund.getPe())));
		} else {
			peFundamental.setText(fund.getPe());
		}
		yieldFundamental.setText(Formatter.formatTwoDecimals(fund.getYield()));
		marketFundamental.setText(Formatter.formatMoneyPlain((float)fund.getMcap()));
		volumeName.setText(R.string.no_of_holdings);
		volumeFundamental.setText(String.valueOf(noHoldings));
	}

	/**
	 * Like setFundamentalsStock, but the P/E is always parsed, so a P/E with a comma or any other
	 * non-numeric text throws NumberFormatException. The market name also becomes the average
	 * market cap label.
	 */
	public void setFundamentalsHoldings(Fundamental fund, int noHoldings) {
		
		double peValue = Double.parseDouble(fund.getPe());
		peFundamental.setText(Formatter.formatDecimal(peValue));
		yieldFundamental.setText(Formatter.formatTwoDecimals(fund.getYield()));
		marketFundamental.setText(Formatter.formatMoneyPlain((float)fund.getMcap()));
		volumeName.setText(R.string.no_of_holdings);
		volumeFundamental.setText(String.valueOf(noHoldings));
		marketName.setText(R.string.avg_market_cap);
	}

	/**
	 * Takes ready values instead of a Fundamental: volume goes through formatCompact, the pe
	 * string is shown unchanged in the market slot, and peRatio fills the P/E slot.
	 */
	public void setFundamentalsValues(double volume, String pe, double yield, String peRatio) {
		
		// Only the literal text "null" selects N/A; a null peRatio reference throws
		// NullPointerException here.
		if (peRatio.equals("null")) {
			peFundamental.setText(R.string.n_a);
		}
		else {
			peFundamental.setText(peRatio);
		}
		volumeName.setText(R.string.volume);
		volumeFundamental.setText(Formatter.formatCompact(volume));
		yieldFundamental.setText(Formatter.formatTwoDecimals(yield));
		marketFundamental.setText(pe);
		
	}
	
	public void setFundamentalsSecurity(Fundamental fund) {
		
		peFundamental.setText(String.valueOf(fund.getPe()));
		volumeName.setText(getContext().getString(R.string.sector_weight));
		// The sector is split on single spaces. Exactly two tokens shows the second, so "Energy
		// 7.5%" shows "7.5%"; any other count shows the first, so "Oil Gas 7.5%" shows "Oil".
		String[] strArr = fund.getSector().split(" ");
		if (strArr.length == 2) {
			volumeFundamental.setText(strArr[1]);
		}
		else {
			volumeFundamental.setText(strArr[0]);
		}	
		yieldFundamental.setText(Formatter.formatTwoDecimals(fund.getYield()));
		// A market cap of 100000 is shown as not available
		if (fund.getMcap() == 100000.0) {
			marketFundamental.setText(R.string.n_a);
		} else {
			marketFundamental.setText(Formatter.formatMoneyPlain((float) fund.getMcap()));
		}
	}

	/**
	 * P/E and yield both go through formatDecimal here rather than formatTwoDecimals, and the
	 * volume slot shows fund.getVolume() under the holdings label.
	 */
	public void setFundamentalsPortfolio(Fundamental fund) {
		
		double peValue = Double.parseDouble(fund.getPe());
		peFundamental.setText(Formatter.formatDecimal(peValue));
		yieldFundamental.setText(Formatter.formatDecimal(fund.getYield()));
		marketFundamental.setText(Formatter.formatMoneyPlain((float) fund.getMcap()));
		marketName.setText(R.string.avg_market_cap);
		volumeFundamental.setText(fund.getVolume());
		volumeName.setText(R.string.no_of_holdings);
		
	}
	
	
}
