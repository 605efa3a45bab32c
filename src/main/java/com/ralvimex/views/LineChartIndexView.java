/*
 * Wraps a LineChartIndex inflated from its own layout and forwards arrays of values and dates to
 * it through setChartData.
 */
package com.ralvimex.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvimex.R;

public class LineChartIndexView extends LinearLayout {
	
	public LineChartIndex chart;

	private Number[] sampleValues = new Number[] {1, 8, 5, 2, 7, 4};
	private Number[] sampleCounts = new Number[] {444, 613, 353, 876, 924, 1004};

	 public LineChartIndexView(View layout, Context context, int chartType) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only chartType 0 inflates anything; for any other type chart stays null.
		if (chartType == 0) {
			 chart = (LineChartIndex) inflater.inflate(R.layout.line_chart_index_view, this)
					 .findViewById(R.id.linechart);
		}
		
		
	}

	 
	/**
	 * Calls setValues directly, so it needs an instance built with chartType 0; for any other type
	 * chart is null and a NullPointerException follows.
	 */
	public void setChartData(float[] values,  float[] dates) {
		chart.setValues(values, dates);
	}

}
