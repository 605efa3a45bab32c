/*
 * A sector breakdown: a pie chart with one slice per SectorIndex, a list of tappable sector rows,
 * a header showing one sector's name, percentage and colour, and a grid of that sector's
 * securities. The constructor fills all of these for the first sector. Tapping a row selects its
 * slice, refills the list behind the grid's adapter and updates the header. Names and colours come
 * from DatabaseHelper lookups by sector id.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.adapters.SecurityAdapter;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.SectorIndex;
import com.ralvimex.model.Security;
import com.ralvimex.model.SetListHeight;
import com.ralvimex.R;
import com.ralvimex.ui2.Formatter;

import java.util.ArrayList;

public class SectorPieView extends LinearLayout {

	public PieChart pieChart;
	private GridView stocksGrid;
	private SecurityAdapter securitiesAdapter;
	private ArrayList<SectorIndex> sectors;
	private ArrayList<Security> securities;
	private TextView sectorPercentage;
	private TextView sectorName;
	private TextView viewAll;
  	private LinearLayout sectorColor;
 	
	public LinearLayout sectorList;

	int selectedSector = 0;

	public SectorPieView(Fragment fragment, Context context,
			ArrayList<SectorIndex> sectors) {

		super(context);

		// The adapter shows this list, a copy of the first sector's, so a sector tap refills it in
		// place rather than replacing it, and no sector's own list changes.
		securities = new ArrayList<Security>(sectors.get(0).getSecurities());

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
		Typeface robotoLight = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");

		View view = inflater.inflate(R.layout.wheel_view, this);
		
		this.sectors = sectors;
		
		// thirdWidth is one third of the screen width. For example, 1080 px gives 360, the grid 2 ×
		// 360 − 70 = 650 px and "view all" 360 px.
		float thirdWidth = context.getResources().getDisplayMetrics().widthPixels / 3.0F;
		
		int gridWidth = (int) ((thirdWidth + thirdWidth) - 70);
		
		LinearLayout.LayoutParams paramsGrid = new LinearLayout.LayoutParams(
				gridWidth, LayoutParams.MATCH_PARENT);
		
		LinearLayout.LayoutParams paramsViewAll = new LinearLayout.LayoutParams(
				(int) thirdWidth, LayoutParams.MATCH_PARENT);
		 
		sectorColor = (LinearLayout) view.findViewById(R.id.sector_color);
		
		sectorName = (TextView) view.findViewById(R.id.name_sector);
		
		sectorName.setTypeface(robotoRegular);
		
		// Opened with version 3, the same as in SectorItemView. Every sector name and colour below
		// comes from this helper, looked up by sector id.
		DatabaseHelper db = new DatabaseHelper(getContext(), 3);
		
		sectorName.setText(db.getSectorName(sectors.get(0).getSector().getId()));
 
		sectorPercentage = (TextView) view.findViewById(R.id.percentage_sector);

		sectorPercentage.setTypeface(robotoLight);
 
		// The header percentage uses the same Formatter.formatPercentValue call as the rows and
		// the tap handler, so it matches the text of the row that was tapped.
		if (sectors.size() > 0) {
			sectorPercentage.setText(Formatter.formatPercentValue(sectors.get(0).getSector().getPercentage()));
			if (db.getSectorColor(sectors.get(0).getSector().getId()).length() != 0) {
				// Color.parseColor takes strings such as "#FF0000" (opaque red) or "#80FF0000" and
				// throws IllegalArgumentException on any format it cannot read.
				sectorColor.setBackgroundColor(Color.parseColor(db.getSectorColor(sectors.get(0).getSector().getId())));
			}
	 	}
		 
		viewAll = (TextView) view.findViewById(R.id.view_all);
		
	 	viewAll.setTypeface(robotoRegular);

		stocksGrid = (GridView) view.findViewById(R.id.stocks_sectors_list);
		
		stocksGrid.setLayoutParams(paramsGrid);
		viewAll.setLayoutParams(paramsViewAll);
 
		getResources();

		// securitiesAdapter is assigned further down, and this listener reads it only when tapped,
		// which is after construction.
		viewAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expand the grid to show all stocks unless it holds between one and three items
				if (securitiesAdapter.getCount() <= 0
						|| securitiesAdapter.getCount() > 3) {

					SetListHeight listHeight = new SetListHeight();

					listHeight.setListViewHeightBasedOnChildren(stocksGrid);

				}

			}
		});

		pieChart = (PieChart) findViewById(R.id.Pie);
 
		// Slices are added in sector order, so slice i matches row i, and each SectorItemView
		// passes i to setCurrentItem.
		for (int i = 0; i < sectors.size(); i++) {
			int color;
			// A sector with no stored colour still gets a slice, a white one, which keeps the
			// slice indexes aligned with the rows.
			if (db.getSectorColor(sectors.get(i).getSector().getId()).length() == 0) {
				color = Color.WHITE;
			} 
			else {
				 color = Color.parseColor(db.getSectorColor(sectors.get(i).getSector().getId()));
			}
			
			pieChart.addItem(db.getSectorName(sectors.get(i).getSector().getId()), (float) sectors.get(i).getSector().getPercentage(), color);
		}
 
		if (getContext() != null) {

			// The adapter holds the securities list itself rather than a copy, so
			// notifyDataSetChanged after each refill redraws the grid with the new items.
			securitiesAdapter = new SecurityAdapter(getContext(), R.layout.item_grid_sectors,
					securities);

			stocksGrid.setAdapter(securitiesAdapter);

		}
		
		sectorList = (LinearLayout) view.findViewById(R.id.add_sectors);

		for (int i = 0; i < sectors.size(); i++) {

			if (getContext() != null) {
				sectorList.addView(new SectorItemView(this, getContext(), i, sectors.get(i)));
			}
		}
	}

	/**
	 * One sector row with a colour swatch, name and percentage, all read once when it is built. As
	 * a non-static inner class it uses the enclosing view's chart, grid, adapter and header views
	 * when tapped.
	 */
	public class SectorItemView extends LinearLayout {

		private LinearLayout colorView;
		private TextView nameView;
		private TextView percentageView;

		/**
		 * index must be the row's position in sectors, because it selects the chart slice at the
		 * same position.
		 */
		public SectorItemView(View view, Context context, final int index, final SectorIndex sectorIndex) {

			super(context);

			Typeface robotoRegular = Typeface.createFromAsset(
					context.getAssets(), "fonts/Roboto-Regular.ttf");
			Typeface robotoLight = Typeface.createFromAsset(
					context.getAssets(), "fonts/Roboto-Light.ttf");

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(
					R.layout.item_sectos_sector_view, this);

			colorView = (LinearLayout) view.findViewById(R.id.sector_color);
			nameView = (TextView) view.findViewById(R.id.name_sector_item);
			percentageView = (TextView) view
					.findViewById(R.id.percentage_sector_item);

			DatabaseHelper db = new DatabaseHelper(getContext(), 3);
			// The row's own securities, taken before a tap on another row stores that row's on the first sector.
			final ArrayList<Security> rowSecurities = sectorIndex.getSecurities();
			
			// An empty colour string leaves the layout's background, as for sectorColor above.
			if (db.getSectorColor(sectorIndex.getSector().getId()).length() != 0) {
				colorView.setBackgroundColor(Color.parseColor(db.getSectorColor(sectorIndex.getSector().getId())));
			}
			nameView.setText(db.getSectorName(sectorIndex.getSector().getId()));
			nameView.setTypeface(robotoRegular);
			percentageView.setText(Formatter.formatPercentValue(sectorIndex.getSector().getPercentage()));
			percentageView.setTypeface(robotoLight);

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					pieChart.setCurrentItem(index);
 
					// Clearing and then calling addAll keeps the list object the adapter holds.
					// Assigning a new list to securities would leave the grid showing the old one.
					securities.clear();
					securities.addAll(rowSecurities);
					
					stocksGrid.setAdapter(securitiesAdapter);
					securitiesAdapter.notifyDataSetChanged();
		 
					sectorPercentage.setText(Formatter.formatPercentValue(sectorIndex.getSector().getPercentage()));
					
					DatabaseHelper db = new DatabaseHelper(getContext(), 3);
					
					if (db.getSectorColor(sectorIndex.getSector().getId()).length() != 0) {
						sectorColor.setBackgroundColor(Color.parseColor(db.getSectorColor(sectorIndex.getSector().getId())));
					}
					

					sectorName.setText(db.getSectorName(sectorIndex.getSector().getId()));
					
					// After this, the first sector reports the tapped row's securities, but
					// tapping the first row still shows the list it captured when it was built.
					sectors.get(0).setSecurities(sectorIndex.getSecurities());
					securitiesAdapter.notifyDataSetChanged();
					
				}
			});
		}
	}
}
