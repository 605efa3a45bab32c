/*
 * Draws a stock chart: a smoothed white price curve over filled share bars, with three labelled
 * guide lines, and shows a tooltip while the view is touched. setData stores the arrays and lists
 * and asks for a redraw. dispatchDraw then builds the curve, draws the bars, records each bar as a
 * ShareBar and labels the axes. The bars, the curve and the touch code all place things on screen
 * through toScreenX and toScreenY. Bars are placed by matching their dates against the point
 * dates, and a touch maps the finger's x back to a point index to look up the date, the price and
 * the bar covering that date.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvimex.model.ShareBar;
import com.ralvimex.R;
import com.ralvimex.ui2.Formatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LineChartStock extends View {

	/**
	 * Price per chart point: index i is plotted at toScreenX(i) and labelled by dates.get(i). It
	 * stays null until setData runs, and dispatchDraw draws nothing until then.
	 */
	float prices[];
	private Paint paint  = new Paint();
	/**
	 * Share amount per bar: shares[i] covers the period that starts at barDates.get(i), so
	 * barDates needs at least as many entries as shares.
	 */
	private float[] shares;
	private float lastTouchX,lastTouchY;
	private ArrayList<Integer> pointIndices;
	/**
	 * One yyyy-MM-dd date per price; xForDate, xForDateFromEnd and indexOfDate parse it with that
	 * pattern.
	 */
	private ArrayList<String> dates;
	private ArrayList<Float> xPositions;
	public TextView tooltipView;
	private Context context;
	/**
	 * drawChart refills this on every draw, one entry per share, so it is empty until the first
	 * draw with shares.
	 */
	private ArrayList<ShareBar> shareBars;
	private ArrayList<String> barDates;
	boolean enabled = true;
	private  final float ratio = 1f/1.77777777777777777777f;
	/**
	 * Starts empty so that dispatchDraw can test its length before any data arrives; setData
	 * replaces it with a copy of shares.
	 */
	private float[] shareValues =  new float[0];

	public LineChartStock(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		int paddingEnd = 10;
		int paddingTop = getPaddingTop();
		// Only the right padding is forced, to 10 px; toScreenX places the first point at this x.
		this.setPadding(getPaddingLeft(), paddingTop, paddingEnd, getPaddingBottom());
		shareBars = new ArrayList<ShareBar>();
	}

	/**
	 * Shares must not be null, because clone() is called on it. Prices, dates and the lists are
	 * kept by reference. Until this runs, nothing is drawn.
	 */
	public void setData(float[] prices, float[] shares, ArrayList<Integer> pointIndices, ArrayList<String> dates, TextView toolTipView, ArrayList<String> barDates) {//load data and redraw
		this.pointIndices = pointIndices;
		shareValues = shares.clone();
		this.prices = prices;
		this.shares = shares;
		this.dates = dates;
		this.tooltipView = toolTipView;
		this.barDates = barDates;
		invalidate();
	}




	@Override
	protected void dispatchDraw(Canvas canvas) {//draw method

		if (prices == null) return;
		float maxPrice = max(prices);
		float maxShare  =  shareValues.length != 0 ? max(shares): 0;
		drawChart(canvas, maxPrice, maxShare);
		drawAxisLabels(canvas, max(prices));

	}


	private void drawAxisLabels(Canvas canvas, float maxPosition) {
		int numTicks = 3;

		Typeface tf = Typeface.createFromAsset
				(context.getAssets(),"fonts/Roboto-Regular.ttf");

		// Text sizes are raw pixels picked by screen density: 45 at 3.0 and above, 33 from 2.0 up,
		// and 20 below that.
		final double scale = getContext().getResources().getDisplayMetrics().density;


		if(scale >= 3.0){
			paint.setTextSize(45);
		}else if(scale >= 2.0 && scale < 3.0){
			paint.setTextSize( 33);
		}
		else{
			paint.setTextSize(20);
		}

		paint.setStyle(Paint.Style.FILL );
		paint.setColor(context.getResources().getColor(R.color.graph_lines));
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTypeface(tf);
		paint.setStrokeWidth(1);


		// Three passes: i 0 draws the top line, i 2 the bottom and i 1 the middle. Prices from
		// 10.2 to 19.7 give a top label of 20.0, a bottom label of 10.0 and a middle of 15.
		for (int i = 0; i <= numTicks-1; i++) {
			double max = Math.ceil(max(prices));
			double min = Math.floor(min(prices));
			double maxShares = Math.ceil(max(shares));
			double minShares = Math.floor(min(shares));

			if(i==0){
				//top line: max shares and max price
				if(scale == 1.5){
					paint.setTextAlign(Align.LEFT);
					canvas.drawText(Formatter.formatMoneyPlain((float) maxShares), 5, 35,paint);
					paint.setTextAlign(Align.RIGHT);
					canvas.drawText("$" +String.valueOf(max), getWidth()-getPaddingRight(),35, paint);
					// The top guide line sits at y 50, matching the 50 px that toScreenY adds to
					// points in the upper half.
					canvas.drawLine(0, 50, getWidth(), 50, paint);
				}else{
					paint.setTextAlign(Align.LEFT);
					canvas.drawText(Formatter.formatMoneyPlain((float) maxShares), 10, 35,paint);
					paint.setTextAlign(Align.RIGHT);
					canvas.drawText("$" +String.valueOf(max), getWidth()-getPaddingRight(),35, paint);
					canvas.drawLine(0, 50, getWidth(), 50, paint);
				}

			}
			if(i==numTicks-1){
				//bottom line: zero shares and min price
				if(scale == 1.5){
					paint.setTextAlign(Align.LEFT);
					// The share axis starts at 0 because every bar reaches down to the bottom
					// edge.
					canvas.drawText("0.0", 5, getHeight()-15,paint);
					paint.setTextAlign(Align.RIGHT);
					canvas.drawText("$" + String.valueOf(min), getWidth()-getPaddingRight(),getHeight()-15, paint);
					canvas.drawLine(0, getHeight()-3, getWidth(), getHeight()-3, paint);
				}else{
					paint.setTextAlign(Align.LEFT);
					canvas.drawText("0.0", 10, getHeight()-15,paint);
					paint.setTextAlign(Align.RIGHT);
					canvas.drawText("$" + String.valueOf(min), getWidth()-getPaddingRight(),getHeight()-15, paint);
					canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
				}
			}
			if(i==numTicks-2){
				//middle line: half shares and mid price
				float axisRange = (float)( max-min);
				if(scale == 1.5){
					paint.setTextAlign(Align.LEFT);
					canvas.drawText(Formatter.formatMoneyPlain((float) (maxShares/2)), 5, (getHeight()+45)/2-15,paint);
					paint.setTextAlign(Align.RIGHT);
					canvas.drawText("$" + Formatter.formatDecimal(Double.valueOf((float) (axisRange/2f+min))), getWidth()-getPaddingRight(),(getHeight()+45)/2-15, paint);
					canvas.drawLine(0, (getHeight()+45)/2, getWidth(), (getHeight()+45)/2, paint);
				}else{
					paint.setTextAlign(Align.LEFT);
					canvas.drawText(Formatter.formatMoneyPlain((float) (maxShares/2) ), 10, (getHeight()+50)/2-15,paint);
					paint.setTextAlign(Align.RIGHT);
					canvas.drawText("$" + Formatter.formatDecimal(Double.valueOf((float) (axisRange/2f+min))), getWidth()-getPaddingRight(),(getHeight()+50)/2-15, paint);
					canvas.drawLine(0,  (getHeight()+50)/2, getWidth(), (getHeight()+50)/2, paint);
				}

			}



			paint.setAntiAlias(false);
			paint.setAntiAlias(true);
		}

	}


	private void drawChart(Canvas canvas, float maxPrice,float maxShare) {

		Path curvePath = buildCurvePath(maxPrice);
		final double scale = getContext().getResources().getDisplayMetrics().density;



		//Draw share bars
		Paint shareBarPaint =  new Paint();
		shareBarPaint.setStyle(Paint.Style.FILL );
		shareBarPaint.setColor(getResources().getColor(R.color.button_linkedin));
		shareBars.clear();
		// toScreenY puts the lowest price at the bottom: shares raised by it stand on 0 there.
		float priceFloor = min(prices);
		if(shares.length>0){
			for(int i = 0; i<shares.length; i++){
				if(i<shares.length){
					// A bar runs from the first point on or after its own date to the last point
					// on or before the next bar's date; the last bar ends at the final point. When
					// either lookup returns -1, no rectangle is drawn.
					float left = xForDate(barDates.get(i));
					float right;
					if(i<shares.length-1){
						right = xForDateFromEnd(barDates.get(i+1));
					}else{
						right = toScreenX(dates.size()-1);
					}
					if(left != -1 && right != -1){
						left = left + getPaddingLeft() + getPaddingRight();
						// The top edge is (maxShares+11-shares[i])*height/(maxShares+11), because
						// priceFloor cancels out inside toScreenY. With maxShares 89 and height
						// 400, the biggest bar gets y 44, which becomes 94 after the upper-half
						// shift; a share of 0 reaches 400.
						canvas.drawRect(new RectF(left, toScreenY(priceFloor+shares[i],priceFloor+max(shares)+11), right, getHeight()), shareBarPaint);
					}
					if(i<shares.length-1){
						// A ShareBar is recorded for every share, even when its rectangle was
						// skipped, so list index i always matches share index i. Its end date is
						// the next bar's date, or its own date for the last bar.
						shareBars.add(i,new ShareBar(left, right , toScreenY(priceFloor+shares[i],priceFloor+max(shares)+11), getHeight(),barDates.get(i),barDates.get(i+1)) );
					}else{
						shareBars.add(i,new ShareBar(left, right , toScreenY(priceFloor+shares[i],priceFloor+max(shares)+11), getHeight(),barDates.get(i),barDates.get(i)) );
					}

				}

			}

		}




		//Draw price curve
		paint.setAntiAlias(false);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE );
		if(scale == 1.5){
			paint.setStrokeWidth(3);
		}else{
			paint.setStrokeWidth(5);

		}

		paint.setColor(Color.WHITE);

		paint.setAntiAlias(true);
		canvas.drawPath(curvePath, paint);

		drawAxisLabels(canvas, max(prices));

	}


	private Path buildCurvePath(float maxPrice) {



		//save index positions in array
		xPositions = new ArrayList<Float>();
		// Collects the x of each entry in pointIndices that falls inside prices, in pointIndices
		// order.
		for(int j=0;j<pointIndices.size();j++){
			for (int i = 0; i < prices.length; i++) {
				float x = toScreenX(i);
				if(i == pointIndices.get(j)){
					xPositions.add(x);
				}
			}
		}

		Path path = new Path();
		if(prices.length > 0){
			path.moveTo(toScreenX(0), toScreenY(prices[0], maxPrice));  // used for first point
			// Each segment is a cubic Bezier whose control points follow the neighbouring points
			// with tension 0.15, so the curve passes through every price. For points at x 0, 100
			// and 200, the first control point of segment 0 is at 15, because clampIndex reuses
			// point 0 as its previous point; for segment 1 it is at 130.
			final float p = (float) 0.15; //for smooth curve
			for (int i = 0; i < prices.length-1; i++) {
				
				float x    =    toScreenX(i);
				float y    =    toScreenY(prices[i], maxPrice);
				float xNext =    toScreenX(i+1) ;
				float yNext =    toScreenY(prices[clampIndex(i+1)], maxPrice);
				float xPrev =    toScreenX(clampIndex(i-1));
				float yPrev =    toScreenY(prices[clampIndex(i-1)], maxPrice);
				float xNext2=    toScreenX(clampIndex(i+2));
				float yNext2=    toScreenY(prices[clampIndex(i+2)], maxPrice);

				float c1x = x + p * (xNext-xPrev);
				float c1y = y + p * (yNext-yPrev);
				float c2x = xNext - p * (xNext2 - x);
				float c2y = yNext - p * (yNext2 - y);
				path.cubicTo(c1x, c1y, c2x, c2y, xNext, yNext);
			}

		}else{
			Log.e("ERROR_MSG","Array out of bound");
		}

		return path;
	}

	private int clampIndex(int index) {
		// Keeps neighbour lookups inside prices, so the first and last segments use their own end
		// point in place of the missing neighbour.
		if(index > prices.length - 1){
			index = prices.length -1;
		}else if(index < 0){
			index = 0;
		}
		return index;
	}

	private float max(float[] floats) {

		// Returns 0 for an empty array, as min does.
		float max =0;
		if(floats.length != 0){
			max = floats[0];
			for (int i = 1; i < floats.length; i++) {
				if (floats[i] > max) {
					max = floats[i];
				}
			}
		}


		return max;
	}

	private float min(float[] floats) {


		float min =0;
		if(floats.length != 0){
			min = floats[0];
			for (int i = 1; i < floats.length; i++) {
				if (floats[i] < min) {
					min = floats[i];
				}
			}
		}


		return min;
	}



	/**
	 * Maps maxValue to 0 and the lowest price to the view height, then moves points in the upper
	 * half down 50 px, below the top guide line. With height 400 and prices 10 to 20, a price of
	 * 15 maps to 200 and becomes 250, 12 maps to 320 and stays there, and 20 ends at 50.
	 */
	private float toScreenY(float value, float maxValue) {
		float range = maxValue - min(prices);
		// Flat prices would divide by zero below; they lie on the top guide line.
		if (range == 0) range = 1;
		float y = (float) (maxValue - value) * (getHeight() / range);
		float add = 50;

		if(y>getHeight()/2){
			return y;

		}else{
			return y+ add;
		}


	}

	/**
	 * Spreads the indices evenly: index 0 lands at the right padding and the last index at the
	 * width minus the left padding.
	 */
	private float toScreenX(float index) {


		//depend on data array length
		float x = (float) ((getWidth()-getPaddingLeft()-getPaddingRight()) * (index / (prices.length-1)) + getPaddingRight());

		return x;
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		if(dates != null) {
			// Inverts toScreenX using the spacing between points 0 and 1. With points 20 px apart
			// starting at x 10, a finger at 75 gives 3.25, and the lookups truncate this to point
			// 3.
			float pointIndex = (x - toScreenX(0)) / (toScreenX(1) - toScreenX(0));
			if (pointIndex < 0) {pointIndex = 0;}
			if (x < 0) {x = 0;}

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					String tooltipText = buildTooltip(pointIndex, x, y);
					String newLine = "\n" + context.getString(R.string.shares) + ": ";
					String sValue = "";


					// Finds the bar whose period contains the date under the finger and shows that
					// bar's share amount; this runs only after a draw has filled shareBars.
					for (int i = 0; i < shareBars.size(); i++) {
						if((int)pointIndex < dates.size() ){
							int n = indexOfDate(dates.get((int)pointIndex));
							if( n < shares.length && n != -1){
								sValue = Formatter.formatMoneyPlain(shares[n]);
							}
						}
					}



					// When neither text was built, the tooltip keeps its previous text.
					if (!sValue.isEmpty()) {
						tooltipView.setText(tooltipText + newLine+sValue);
					} else if (!tooltipText.isEmpty()) {
						tooltipView.setText(tooltipText);
					}

					tooltipView.setVisibility(View.VISIBLE);
					break;

				case MotionEvent.ACTION_UP:
					// Lifting the finger hides the tooltip; other actions leave it unchanged.
					tooltipView.setVisibility(View.INVISIBLE);
					break;
			}
		}
		lastTouchX = x;
		lastTouchY = y;
		// Returning true keeps the move and up events coming after the down.
		return true;
	}

	/**
	 * Moves the tooltip to the finger and returns its text: the date plus the price with two
	 * decimals, or an empty string when pointIndex lies past the last date. The layout params are
	 * cast to RelativeLayout.LayoutParams, so the tooltip must sit in a RelativeLayout.
	 */
	public String buildTooltip(float pointIndex, float x, float y) {

		String text = "";
		Integer index = (int)pointIndex;

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		if (pointIndex >= 0) {
			RelativeLayout.LayoutParams layoutParams;
			// If the tooltip would run past the display's width, only its top margin changes and
			// it keeps its last left position; otherwise its left margin becomes the finger's x
			// minus 30.
			if(width < ((int)x +  tooltipView.getWidth() + 1)){
				layoutParams = (RelativeLayout.LayoutParams) tooltipView.getLayoutParams();
				layoutParams.topMargin = getTop();
				tooltipView.setLayoutParams(layoutParams);
			}else{
				layoutParams = (RelativeLayout.LayoutParams) tooltipView.getLayoutParams();
				layoutParams.leftMargin = (int) x - 30;
				layoutParams.topMargin = getTop();
				tooltipView.setLayoutParams(layoutParams);
			}

			if(index < dates.size()){
				text += dates.get(index) +
						"\n" + context.getString(R.string.price) + " " +
						context.getString(R.string.price_symbol) +
						String.format("%.2f", prices[(int)index]);

			}
		}
		return text;
	}



	/**
	 * Returns the x of the first point on or after the date. An exact match gives that point, a
	 * date before all points gives point 0, and a date between points i and i+1 gives point i+1. A
	 * date after the last point, or one that fails to parse, gives -1. Day differences are whole
	 * days, truncated toward zero.
	 */
	public float xForDate(String date){

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Compare dates

		for(int i=0; i<dates.size(); i++){
			Calendar c1 = Calendar.getInstance(); // today
			Calendar c2 = Calendar.getInstance(); // today
			Calendar c3 = Calendar.getInstance(); // today
			try {
				c1.setTime(sdf.parse(date)); // given date
				c2.setTime(sdf.parse(dates.get(i))); // given date

				long daysDiff = (c2.getTimeInMillis() - c1.getTimeInMillis())
						/ (1000 * 60 * 60 * 24);
				if(daysDiff == 0){
					return toScreenX(i);
				}else if(daysDiff > 0 && i == 0){
					return toScreenX(0);

				}else{
					if(i<dates.size()-1){
						c3.setTime(sdf.parse(dates.get(i+1))); // given date
						long daysDiffNext = (c3.getTimeInMillis() - c1.getTimeInMillis())
								/ (1000 * 60 * 60 * 24);
						if(daysDiff<0 && daysDiffNext >0){//given date between date and next date
							return toScreenX(i+1);
						}
					}
				}

			} catch (ParseException e) {
				Log.e("ERROR_MSG","Error date format");
				return -1;
			}
		}
		return -1;
	}


	/**
	 * Mirror of xForDate that scans from the end: it gives the last point on or before the date,
	 * the last point for a date after all points, and -1 for an earlier date or a parse error.
	 * With points on days 2 and 6, day 4 gives day 2 here but day 6 in xForDate.
	 */
	public float xForDateFromEnd(String date){

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Compare dates

		for(int i = dates.size()-1; i>=0; i--){
			Calendar c1 = Calendar.getInstance(); // today
			Calendar c2 = Calendar.getInstance(); // today
			Calendar c3 = Calendar.getInstance(); // today
			try {
				c1.setTime(sdf.parse(date)); // given date
				c2.setTime(sdf.parse(dates.get(i))); // given date

				long daysDiff = (c2.getTimeInMillis() - c1.getTimeInMillis())
						/ (1000 * 60 * 60 * 24);
				if(daysDiff == 0){
					return toScreenX(i);
				}else if(daysDiff < 0 && i == dates.size()-1){
					return toScreenX(i);
				}else{
					if(i>0){
						c3.setTime(sdf.parse(dates.get(i-1))); // given date
						long daysDiffNext = (c3.getTimeInMillis() - c1.getTimeInMillis())
								/ (1000 * 60 * 60 * 24);
						if(daysDiff>0 && daysDiffNext <0){//given date between previous date and date
							return toScreenX(i-1);
						}
					}
				}

			} catch (ParseException e) {
				Log.e("ERROR_MSG","Error date format");
				return -1;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the index of the bar whose period contains the date: an exact match, the last bar
	 * for any later date, or -1 for a date before the first bar. With bars on days 1, 8 and 15,
	 * day 10 gives 1.
	 */
	public int indexOfDate(String date){

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Compare dates

		for(int i=0; i<barDates.size(); i++){
			Calendar c1 = Calendar.getInstance(); // today
			Calendar c2 = Calendar.getInstance(); // today
			Calendar c3 = Calendar.getInstance(); // today
			try {
				c1.setTime(sdf.parse(date)); // given date
				c2.setTime(sdf.parse(barDates.get(i))); // given date

				long daysDiff = (c2.getTimeInMillis() - c1.getTimeInMillis())
						/ (1000 * 60 * 60 * 24);

				if(date.equals(barDates.get(i)) || daysDiff == 0){
					return i;
				}else if(daysDiff < 0 && i == barDates.size()-1){
					return i;
				}else if(daysDiff > 0 && i == 0){
					return -1;
				}else{
					if(i<barDates.size()-1){
						c3.setTime(sdf.parse(barDates.get(i+1))); // given date
						long daysDiffNext = (c3.getTimeInMillis() - c1.getTimeInMillis())
								/ (1000 * 60 * 60 * 24);
						if(daysDiff<=0 && daysDiffNext >0){//given date between date and next date
							return i;
						}
					}
				}

			} catch (ParseException e) {
				Log.e("ERROR_MSG","Error date format");
				return -1;
			}
		}
		return -1;
	}


}
