/*
 * Sets a GridView's height from its adapter: each item view is measured with no height limit, the
 * heights are summed, halved and written to the grid's layout params, then a layout pass is
 * requested.
 */
package com.ralvimex.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class SetListHeight {

	public static void setListViewHeightBasedOnChildren(GridView gridView){
		ListAdapter listAdapter = gridView.getAdapter();
		// With no adapter the grid's height is left as it is.
		if(listAdapter == null){
			return;
		}

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(gridView.getWidth(), View.MeasureSpec.AT_MOST);
		View view = null;
		int totalHeight = 0;

		for(int i=0; i < listAdapter.getCount(); i++){
			view = listAdapter.getView(i, view, gridView);
			if(i == 0){
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}

		// half the summed item heights, for a two-column grid
		ViewGroup.LayoutParams param = gridView.getLayoutParams();
		// Integer division drops the remainder, e.g. 301 / 2 gives 150.
		param.height = totalHeight / 2;
		gridView.setLayoutParams(param);
		gridView.requestLayout();
	}

}
