/*
 * Wraps a LineChartTest inflated from its test layout and forwards a value array and an item count
 * to it.
 */
package com.ralvimex.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvimex.R;

public class LineChartTestView extends LinearLayout {
	
	public LineChartTest testChart;

	private Number[] sampleValues = new Number[] {1, 8, 5, 2, 7, 4};
	private Number[] sampleCounts = new Number[] {444, 613, 353, 876, 924, 1004};

	 public LineChartTestView(View layout, Context context, int chartType) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only chartType 0 inflates anything; for any other type testChart stays null.
		if (chartType == 0) {
			 testChart = (LineChartTest) inflater.inflate(R.layout.line_chart_view_test, this)
					 .findViewById(R.id.linechart);
		}
		
		
	}

	 
	/**
	 * Needs an instance built with chartType 0; for any other type testChart is null and this call
	 * throws NullPointerException.
	 */
	public void setChartData(float[] values, int numItems) {
		testChart.setData(values, numItems);
	}

}
