/*
 * Wraps a LineChartStock and the date TextView inflated beside it. Each data call passes the
 * prices, dates, selected trade prices, date labels and that TextView to the chart. The two
 * setters differ only in the chart label list they pass.
 */
package com.ralvimex.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.R;

import java.util.ArrayList;

public class LineChartStockView extends LinearLayout {
	
	public LineChartStock stockChart;
	public TextView dateTextView;
	
	private Number[] sampleIndexes = new Number[] {1, 8, 5, 2, 7, 4};
	private Number[] samplePrices = new Number[] {444, 613, 353, 876, 924, 1004};

	 public LineChartStockView(View layout, Context context, int chartType) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only chartType 0 inflates anything. Otherwise dateTextView and stockChart stay null.
		if (chartType == 0) {
			View v = inflater.inflate(R.layout.line_chart_stock_view, this);
			stockChart = (LineChartStock) v.findViewById(R.id.linechart);
			dateTextView = (TextView) v.findViewById(R.id.date_price_text_view);
		}
		
		
	}

	 
	/**
	 * Passes a fresh empty list as the chart labels; use setChartDataWithLabels to supply them.
	 * Both setters need an instance built with chartType 0, since stockChart is null otherwise.
	 */
	public void setChartData(float[] historyPrices, float[] dates, ArrayList<Integer> selectedTradePrices, ArrayList<String> dateLabelsFinished) {
		stockChart.setData(historyPrices, dates, selectedTradePrices, dateLabelsFinished, dateTextView, new ArrayList<String>());

	}
	
	public void setChartDataWithLabels(float[] historyPrices, float[] dates, ArrayList<Integer> selectedTradePrices, ArrayList<String> dateLabelsFinished, ArrayList<String> chartLabels) {
		stockChart.setData(historyPrices, dates, selectedTradePrices, dateLabelsFinished, dateTextView, chartLabels);
	}
}
