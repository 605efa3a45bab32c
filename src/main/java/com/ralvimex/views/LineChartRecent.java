/*
 * Draws one series as a smooth white line chart with three labelled guide lines and a ring marking
 * one chosen point. setValues stores Dynamics at rest on each value together with the index to
 * mark, and onDraw then calls drawAxisLabels for the rounded max, middle and min labels, followed
 * by drawHighlight, which builds and strokes the curve before drawing the ring. buildPath records
 * the marked point's screen position in highlightX and highlightY as it walks the values, so the
 * ring is placed only after the path has been built.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ralvimex.model.Dynamics;
import com.ralvimex.R;

public class LineChartRecent extends View {

	private Context context;

	private static final int[] tickSteps = { 1, 2, 5 };

	private Dynamics[] dynamics;

	private Paint paint = new Paint();

	/**
	 * Index of the point to ring; if it matches no index, highlightX and highlightY keep whatever
	 * values they held before.
	 */
	private int highlightIndex;
	private float highlightX;
	private float highlightY;

	public LineChartRecent(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	/**
	 * values must be non-null. Position and target are set equal at the same timestamp, so every
	 * point starts at rest.
	 */
	public void setValues(float[] values, int highlightIndex) {

		this.highlightIndex = highlightIndex;

		long currentTime = AnimationUtils.currentAnimationTimeMillis();
		dynamics = new Dynamics[values.length];
		for (int i = 0; i < values.length; i++) {
			dynamics[i] = new Dynamics(70f, 0.30f);
			dynamics[i].setPosition(values[i], currentTime);
			dynamics[i].setTargetPosition(values[i], currentTime);
		}
		invalidate();
	}

	/**
	 * Steps every Dynamics and reposts itself after 1 ms while any of them is still moving,
	 * invalidating on each step.
	 */
	private Runnable animator = new Runnable() {
		@Override
		public void run() {
			long currentTime = AnimationUtils.currentAnimationTimeMillis();
			boolean needNewFrame = false;
			for (Dynamics dynamics : dynamics) {
				dynamics.update(currentTime);
				if (!dynamics.isAtRest()) {
					needNewFrame = true;
				}
			}
			if (needNewFrame) {
				postDelayed(this, 1);
			}
			invalidate();
		}
	};

	/**
	 * Nothing is drawn until setValues has run. Labels and guide lines are drawn first, so the
	 * curve and ring are painted over them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawColor(Color.TRANSPARENT);
		if (dynamics == null) return;

		float peak = maxPosition(dynamics);

		drawAxisLabels(canvas, peak);
		drawHighlight(canvas, peak, 0);
	}

	private void drawAxisLabels(Canvas canvas, float peak) {

		Typeface typefaceReg = Typeface.createFromAsset(
				context.getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface.createFromAsset(
				context.getAssets(), "fonts/Roboto-Light.ttf");

		double density = this.getContext().getResources()
				.getDisplayMetrics().density;

		if (density >= 3.0) {
			paint.setTextSize(45);
		} else if (density >= 2.0 && density < 3.0) {
			paint.setTextSize(33);
		} else {
			paint.setTextSize(20);
		}
		paint.setStyle(Style.FILL);
		paint.setColor(context.getResources().getColor(
				R.color.graph_lines));
		paint.setTextAlign(Align.RIGHT);
		paint.setTypeface(typefaceReg);
		paint.setStrokeWidth(1);

		float max, min;
		max = maxPosition(dynamics);
		min = minPosition(dynamics);

		// The labels are the maximum rounded up, the minimum rounded down and their midpoint; for
		// example, 12.3 and 4.8 give 13, 4 and 8.5, with no percent sign appended.
		double maxR = Math.ceil(max);
		double minR = Math.floor(min);

		for (int i = 0; i <= 2; i++) {

			if (i == 0) {
				canvas.drawText(com.ralvimex.ui2.Formatter.formatDecimal(maxR),
						(getWidth() - getPaddingRight()), 38, paint);
				canvas.drawLine(0, 50, getWidth(), 50, paint);
			}

			if (i == 2) {
				canvas.drawText(com.ralvimex.ui2.Formatter.formatDecimal(minR),
						(getWidth() - getPaddingRight()), getHeight() - 12,
						paint);
				canvas.drawLine(0, getHeight() - 5, getWidth(), getHeight() - 5,
						paint);
			}

			if (i == 1) {
				canvas.drawText(
						com.ralvimex.ui2.Formatter.formatDecimal(
								Double.valueOf((float) ((float) (maxR - minR) / 2f + minR))),
						(getWidth() - getPaddingRight()),
						((getHeight() + 50) / 2) - 12, paint);
				canvas.drawLine(0, (getHeight() + 50) / 2, getWidth(),
						((getHeight() + 50) / 2), paint);
			}

			paint.setAntiAlias(false);
			paint.setAntiAlias(true);
		}

	}

	/**
	 * Stroke width is 4 at density 1.5 and 7 otherwise. The ring is a circle of radius 10, stroked
	 * 15 or 20 pixels wide, at the position buildPath stored.
	 */
	private void drawHighlight(Canvas canvas, float peak, float minValue) {

		double density = this.getContext().getResources()
				.getDisplayMetrics().density;

		float min = minPosition(dynamics);
		float minY = getHeight() - ((min / peak) * getHeight());

		if (minY > getHeight()) {
			minY = minY - getHeight();
		} else {
			minY = 0;
		}
		Path path = buildPath(peak, minY);

		paint.setStyle(Style.STROKE);

		if (density == 1.5) {
			paint.setStrokeWidth(4);
		} else {
			paint.setStrokeWidth(7);
		}
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		canvas.drawPath(path, paint);

		Paint paintCircle = new Paint();
		paintCircle.setStyle(Style.STROKE);
		if (density == 1.5) {
			paintCircle.setStrokeWidth(15);
		} else {
			paintCircle.setStrokeWidth(20);
		}
		paintCircle.setColor(getResources().getColor(R.color.white));

		canvas.drawCircle(highlightX, highlightY, 10, paintCircle);

	}

	/**
	 * Walks every index, including the last one, so the highlight position is captured for any
	 * valid index. Control points sit 15% along the line joining the clamped neighbours, as in a
	 * Catmull-Rom-style smoothing. An empty array logs an error and returns an empty path.
	 */
	private Path buildPath(float peak, float minY) {

		Path path = new Path();
		if (dynamics.length > 0) {
			path.moveTo(toScreenX(0f), toScreenY(dynamics[0].getPosition(), peak));
			for (int i = 0; i < dynamics.length; i++) {
				if (i == highlightIndex) {
					highlightX = toScreenX(i);
					this.highlightY = toScreenY(dynamics[i].getPosition(), peak);
				}

				float xi1 = toScreenX(i);
				float yi1 = toScreenY(dynamics[i].getPosition(), peak);
				float xi2 = toScreenX(i + 1);
				float yi2 = toScreenY(dynamics[clampIndex(i + 1)].getPosition(), peak);

				float bx1 = xi1 + (xi2 - toScreenX(clampIndex(i - 1))) * .15f;
				float by1 = yi1 + (yi2 - toScreenY(dynamics[clampIndex(i - 1)].getPosition(), peak)) * .15f;
				float bx2 = xi2 - (toScreenX(clampIndex(i + 2)) - xi1) * .15f;
				float by2 = yi2 - (toScreenY(dynamics[clampIndex(i + 2)].getPosition(), peak) - yi1) * .15f;
				// The last point only sets the highlight: no segment runs past it.
				if (i < dynamics.length - 1) path.cubicTo(bx1, by1, bx2, by2, xi2, yi2);

			}
		} else {
			Log.e("ERROR", "Array Index out of bounds");
		}

		return path;
	}

	/**
	 * Clamps neighbour lookups to the first and last index.
	 */
	private int clampIndex(int i) {
		if (i > dynamics.length - 1)
			i = dynamics.length - 1;
		else if (i < 0)
			i = 0;
		return i;
	}

	private float maxPosition(Dynamics dynamics[]) {
		if (dynamics.length != 0) {
			float peak = dynamics[0].getPosition();
			for (int i = 1; i < dynamics.length; i++) {
				if (dynamics[i].getPosition() > peak) {
					peak = dynamics[i].getPosition();
				}
			}
			return peak;
		}
		return 0;
	}

	/**
	 * Returns 0 for an empty array.
	 */
	private float minPosition(Dynamics dynamics[]) {
		if (dynamics.length != 0) {
			float min = dynamics[0].getPosition();
			for (int i = 1; i < dynamics.length; i++) {
				if (dynamics[i].getPosition() < min) {
					min = dynamics[i].getPosition();
				}
			}
			return min;
		}
		return 0;
	}

	/**
	 * Scales linearly so the peak maps to y = 0 and the minimum to the view height, then shifts
	 * the result. For example, with height 400, peak 10 and min 0, the value 2 maps to 40 * 8 =
	 * 320, which is below the middle and becomes 305, while the value 8 maps to 80 and becomes
	 * 130.
	 */
	private float toScreenY(float pos, float peak) {

		float difference = peak - minPosition(dynamics);
		// A flat series would divide by zero below; it lies on the top guide line.
		if (difference == 0) difference = 1;
		float posY = (getHeight() / difference) * (peak - pos);
		// Shift points in the lower half up and the upper half down
		if (posY > getHeight() / 2) {
			posY -= 15;
		} else {
			posY += 50;
		}

		return posY;
	}

	/**
	 * Uses the same spacing rule as in LineChartIndex, but Math.max keeps the divisor at least 1,
	 * so a single value maps to x equal to the right padding.
	 */
	private float toScreenX(float i) {
		int newWidth;
		double density = this.getContext().getResources()
				.getDisplayMetrics().density;
		if (density == 1.5) {
			newWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) - 70;
		} else {
			newWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) - 150;
		}
		float newPos = newWidth * (i / Math.max(1, dynamics.length - 1)) + getPaddingRight();
		return newPos;
	}
}
