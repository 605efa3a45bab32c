/*
 * Draws a smoothed white curve through a series of animated values, with three price labels on
 * guide lines and a white ring on one highlighted point. setData wraps each value in a Dynamics at
 * rest on that value and asks for a redraw; onDraw then draws the labels and the curve, and
 * building the curve also records where the ring goes. When animationRunnable runs, it advances
 * every Dynamics, redraws, and reposts itself after 1 ms while any value is still moving. Values
 * reach the screen through toScreenX and toScreenY.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ralvimex.model.Dynamics;
import com.ralvimex.R;
import com.ralvimex.ui2.Formatter;

public class LineChartTest extends View {
	private Dynamics[] dynamics;
	private int highlightIndex;
	private float highlightX;
	private float highlightY;
	private Paint paint  = new Paint();
	private static final int[] niceSteps = {1, 2, 5};
	private Context context;
	public LineChartTest(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setData(float[] positions, int highlightIndex) {
		this.highlightIndex = highlightIndex;
		long now = AnimationUtils.currentAnimationTimeMillis();
		this.dynamics = new Dynamics[positions.length];
		for (int i = 0; i < positions.length; i++) {
			// Position and target get the same value, so each Dynamics starts at rest.
			this.dynamics[i] = new Dynamics(70, 0.3f);
			this.dynamics[i].setPosition(positions[i], now);
			this.dynamics[i].setTargetPosition(positions[i], now);
		}

		invalidate();
	}
	private Runnable animationRunnable = new Runnable(){

		@Override
		public void run() {
			long now = AnimationUtils.currentAnimationTimeMillis();
			boolean needNewFrame = false;
			// Iterates dynamics, so setData must have run before this does.
			for (Dynamics dynamic : dynamics) {
				dynamic.update(now);
				if (!dynamic.isAtRest()) {
					needNewFrame = true;
				}
			}

			if (needNewFrame) {
				postDelayed(this, 1);
			}
			invalidate();
		}

	};
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		// Nothing is drawn before setData.
		if (dynamics == null) return;
		float maxPosition = maxPosition(dynamics);
		drawAxisLabels(canvas, maxPosition);
		drawChart(canvas, maxPosition, 0);
	}

	private void drawAxisLabels(Canvas canvas, float maxPosition) {

		Typeface tf = Typeface.createFromAsset
				(context.getAssets(),"fonts/Roboto-Regular.ttf");
		Typeface tfLight = Typeface.createFromAsset
				(context.getAssets(),"fonts/Roboto-Light.ttf");

		final double scale = getContext().getResources().getDisplayMetrics().density;



		// Text sizes are raw pixels picked by density: 45 at 3.0 and above, 33 from 2.0 up, and 20
		// below that.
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
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setTypeface(tf);
		paint.setStrokeWidth(1);
		final int tick = getHeight()/3;
		int numTicks = 3;

		for (int i = 0; i <= numTicks-1; i++) {
			if(i==0){
			// The top label is the ceiled maximum, right-aligned beside a line at y 50, or 45 at
			// density 1.5.
			canvas.drawText("$"+ Formatter.formatDecimal((double) Math.ceil(maxPosition(dynamics) ))  , getWidth()-getPaddingRight(),35, paint);
			if(scale == 1.5){
				canvas.drawLine(0, 45, getWidth(), 45, paint);
			}else{
				canvas.drawLine(0, 50, getWidth(), 50, paint);
			}

			}
			if(i==numTicks-1){
				canvas.drawText("$"+ Formatter.formatDecimal((double) (Math.floor(minPosition(dynamics)))) , getWidth()-getPaddingRight(), getHeight()-15, paint);
				if(scale == 1.5){
					canvas.drawLine(0, getHeight()-5, getWidth(), getHeight()-5, paint);
				}else{

					canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);

				}
			}
			if(i==numTicks-2){
				// The middle label lies halfway between the ceiled maximum and the floored
				// minimum, so values from 10.2 to 19.7 give 15.
				float axisRange =(float)( Math.ceil(maxPosition(dynamics) )-Math.floor(minPosition(dynamics)));
				canvas.drawText("$"+ Formatter.formatDecimal(Double.valueOf((float) (axisRange/2f+(Math.floor(minPosition(dynamics))))))  , getWidth()-getPaddingRight(), (getHeight()+50)/2-15, paint);
				if(scale == 1.5){
					canvas.drawLine(0, (getHeight()+45)/2, getWidth(), (getHeight()+45)/2, paint);
				}else{
					canvas.drawLine(0, (getHeight()+50)/2, getWidth(), (getHeight()+50)/2, paint);
				}
			}


			paint.setAntiAlias(false);
			paint.setAntiAlias(true);
		}



	}



	private void drawChart(Canvas canvas, float maxPosition, float amount) {
		final float heightNoPadding = getHeight()  ;
		float min = minPosition(dynamics);
		float minPositionOnScreen = heightNoPadding - (min / maxPosition * heightNoPadding);

		//offset by which the minimum falls below the screen
		float aboveScreenBy = minPositionOnScreen > getHeight() ? minPositionOnScreen - getHeight() : 0;

		final double scale = getContext().getResources().getDisplayMetrics().density;


		// Must run before the ring is drawn, because it sets highlightX and highlightY.
		Path curvePath = buildCurvePath(maxPosition, aboveScreenBy);
		paint.setStyle(Paint.Style.STROKE );
		if(scale == 1.5){
			paint.setStrokeWidth(4);
		}else{
			paint.setStrokeWidth(7);
		}

		paint.setColor(Color.WHITE);

		paint.setAntiAlias(true);
		canvas.drawPath(curvePath, paint);


		//Draw highlight circle



		Paint white_paint =  new Paint();
		white_paint.setStyle(Paint.Style.STROKE );
		if(scale == 1.5){
			white_paint.setStrokeWidth(15);
		}else{
		white_paint.setStrokeWidth(20);

		}


		white_paint.setColor(getResources().getColor(R.color.white));
		// If highlightIndex is outside the series, the ring stays where the last draw left it, or
		// at 0,0 before any draw.
		canvas.drawCircle(highlightX, highlightY, 10, white_paint);
	}

	private Path buildCurvePath(float maxPosition, float aboveScreenBy) {
		Path path = new Path();
		if(dynamics.length > 0){
			path.moveTo(toScreenX(0), toScreenY(dynamics[0].getPosition(), maxPosition));  // used for first point
			final float p = (float) 0.15; //for smooth curve
			// Also visits the last point so a highlight there is recorded. Control points follow
			// the neighbours with tension 0.15, and clampIndex supplies the missing neighbours at
			// the ends.
			for (int i = 0; i < dynamics.length; i++) {
				if(i == highlightIndex){
					highlightX = toScreenX(i);
					highlightY = toScreenY(dynamics[i].getPosition(), maxPosition);
				}

				float x    =    toScreenX(i) ;
				float y    =    toScreenY(dynamics[i].getPosition(), maxPosition);
				float xNext =    toScreenX(i+1) ;
				float yNext =    toScreenY(dynamics[clampIndex(i+1)].getPosition(), maxPosition);
				float xPrev =    toScreenX(clampIndex(i-1));
				float yPrev =    toScreenY(dynamics[clampIndex(i-1)].getPosition(), maxPosition);
				float xNext2=    toScreenX(clampIndex(i+2));
				float yNext2=    toScreenY(dynamics[clampIndex(i+2)].getPosition(), maxPosition);

				//calculate control points
				float c1x = x + p * (xNext-xPrev);
				float c1y = y + p * (yNext-yPrev);
				float c2x = xNext - p * (xNext2 - x);
				float c2y = yNext - p * (yNext2 - y);
				// The last point only sets the highlight: no segment runs past it.
				if (i < dynamics.length - 1) path.cubicTo(c1x, c1y, c2x, c2y, xNext, yNext);
			}

		}else{
			Log.e("ERROR"," Array index out of bounds");
		}

		return path;
	}

	private int clampIndex(int index) {
		if(index > dynamics.length - 1){
			index = dynamics.length -1;
		}else if(index < 0){
			index = 0;
		}
		return index;
	}

	private float maxPosition(Dynamics[] dynamics) {

		float max =0;
		if(dynamics.length != 0){
			max = dynamics[0].getPosition();
			for (int i = 1; i < dynamics.length; i++) {
				if (dynamics[i].getPosition() > max) {
					max = dynamics[i].getPosition();
				}
			}
		}


		return max;
	}

	/**
	 * Returns the smallest position, or 0 for an empty series.
	 */
	private float minPosition(Dynamics[] dynamics) {


		float max =0;
		if(dynamics.length != 0){
			max = dynamics[0].getPosition();
			for (int i = 1; i < dynamics.length; i++) {
				if (dynamics[i].getPosition() < max) {
					max = dynamics[i].getPosition();
				}
			}
		}


		return max;
	}


	/**
	 * Maps maxPosition to 0 and the smallest position to the height, then moves the upper half
	 * down 50 px and the lower half up 11 px. With height 400 and values 10 to 20, a value of 20
	 * lands at 50, 15 at 250 and 10 at 389.
	 */
	private float toScreenY(float position, float maxPosition) {
		//depend on screen bound data
		float range = maxPosition - minPosition(dynamics);
		// A flat series would divide by zero below; it lies on the top guide line.
		if (range == 0) range = 1;
		float y = (float) ((maxPosition - position) * (getHeight() / range));
		float add = 50;


		if(y>getHeight()/2){
			return y-11;

		}else{
			return y+ add;
		}



	}

	/**
	 * The usable width shrinks by 70 px at density 1.5 and by 150 px otherwise, so the curve stops
	 * that far short of the right edge where the labels sit. Dividing by at least 1 puts a single
	 * point at the right padding.
	 */
	private float toScreenX(float index) {
		//depend on data array length
		final double scale = getContext().getResources().getDisplayMetrics().density;
		float widthMinusPadding;
		if(scale == 1.5){
			widthMinusPadding = getWidth() - getPaddingLeft() - getPaddingRight()-70;
		}else{
			widthMinusPadding = getWidth() - getPaddingLeft() - getPaddingRight()-150;
		}
		return (float) (widthMinusPadding * (index / Math.max(1, dynamics.length-1)) + getPaddingRight());
	}



}
