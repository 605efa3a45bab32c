/*
 * Draws a line chart of one or two percentage series on a custom view, with three labelled
 * horizontal guide lines. setValues wraps each value in a Dynamics at rest on that value, and a
 * draw pass reads those positions: dispatchDraw finds the primary peak, drawAxisLabels writes the
 * rounded top, middle and bottom labels, and drawCurves strokes the primary curve in white and,
 * when a second series exists, the secondary curve in another colour. Both curves share one
 * vertical scale running from the lowest value of either series up to the higher peak, while x
 * spacing always follows the primary series length. The shared Paint is reconfigured by each
 * drawing step in turn.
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

public class LineChartIndex extends View {

	private Context context;
	
	private static final int[] tickSteps = { 1, 2, 5 };

	/**
	 * One Dynamics per primary value; it stays null until setValues runs, and dispatchDraw draws
	 * nothing while it is null.
	 */
	private Dynamics[] primaryDynamics;
	/**
	 * Copy of the second series, empty rather than null once setValues has run; its length decides
	 * whether a secondary curve is drawn and whether toScreenY includes that series in the
	 * minimum.
	 */
	private float[] secondaryValues;
	private Dynamics[] secondaryDynamics;

	private Paint paint = new Paint();

	public LineChartIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}


	/**
	 * values1 must be non-null, while a null values2 leaves both secondary arrays empty. Each
	 * Dynamics gets its position and target set to the same value at the same timestamp, so the
	 * chart starts at rest on the given values; invalidate then schedules a redraw.
	 */
	public void setValues(float[] values1, float[] values2) {

		secondaryValues = new float[0];
		if (values2 != null) {
			secondaryValues = values2.clone();
		}

		long currentTime = AnimationUtils.currentAnimationTimeMillis();
		primaryDynamics = new Dynamics[values1.length];
		for (int i = 0; i < values1.length; i++) {
			primaryDynamics[i] = new Dynamics(70f, 0.30f);
			primaryDynamics[i].setPosition(values1[i], currentTime);
			primaryDynamics[i].setTargetPosition(values1[i], currentTime);
		}

		if (values2 != null) {
			secondaryDynamics = new Dynamics[values2.length];
			for (int i = 0; i < values2.length; i++) {
				secondaryDynamics[i] = new Dynamics(70f, 0.30f);
				secondaryDynamics[i].setPosition(values2[i], currentTime);
				secondaryDynamics[i].setTargetPosition(values2[i], currentTime);
			}
		} else {
			secondaryDynamics = new Dynamics[0];
		}

		invalidate();
	}

	/**
	 * Advances every primary Dynamics to the current time and reposts itself after 10 ms while any
	 * of them is still moving; secondary Dynamics are not stepped here.
	 */
	private Runnable animator = new Runnable() {
		@Override
		public void run() {
			long currentTime = AnimationUtils.currentAnimationTimeMillis();
			boolean needNewFrame = false;
			for (Dynamics dynamics : primaryDynamics) {
				dynamics.update(currentTime);
				if (!dynamics.isAtRest()) {
					needNewFrame = true;
				}
			}
			if (needNewFrame) {
				postDelayed(this, 10);
			}
			invalidate();
		}
	};

	/**
	 * Without a second series the secondary peak stays 0, and because toScreenY uses the larger
	 * peak, that 0 becomes the top of the scale when every primary value is negative.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {

		if (primaryDynamics == null) return;
		float primaryPeak = maxPosition(primaryDynamics);
		float secondaryPeak = 0;
		if (secondaryValues != null && secondaryValues.length != 0) {
			secondaryPeak = maxPosition(secondaryDynamics);

		}
		drawAxisLabels(canvas, primaryPeak);
		drawCurves(canvas, primaryPeak, secondaryPeak);
	}

	private void drawAxisLabels(Canvas canvas, float peak) {

		Typeface typefaceReg = Typeface
				.createFromAsset(context.getAssets(),
						"fonts/Roboto-Regular.ttf");
		Typeface
				.createFromAsset(context.getAssets(),
						"fonts/Roboto-Light.ttf");
		
		double density = this.getContext().getResources().getDisplayMetrics().density;
		
		// Text size steps with screen density: 45 at 3.0 and above, 33 from 2.0 up to 3.0, and 20
		// below.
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

		float max, min, mid;
		max = maxPosition(primaryDynamics) > maxPosition(secondaryDynamics) ? maxPosition(primaryDynamics)
				: maxPosition(secondaryDynamics);
		min = minPosition(primaryDynamics) < minPosition(secondaryDynamics) ? minPosition(primaryDynamics)
				: minPosition(secondaryDynamics);

		// Labels come from the primary series alone, with its maximum rounded up and its minimum
		// rounded down; for example, values from 3.2 to 7.6 give 8% on top, 3% at the bottom and
		// 5.5% in the middle.
		double maxR = Math.ceil(maxPosition(primaryDynamics));
		double minR = Math.floor(minPosition(primaryDynamics));
		
		
		// Each pass draws one label and one guide line: i == 0 the top, i == 1 the middle, i == 2
		// the bottom. The y offsets are fixed pixel values, adjusted only for the exact densities
		// 3.0, 2.0 and 1.5.
		for (int i = 0; i <= 2; i++) {

			if (i == 0) {
				canvas.drawText(com.ralvimex.ui2.Formatter.formatDecimal(maxR) + "%",
						(getWidth() - getPaddingRight()), 35, paint);
				if (density == 3.0) {
					canvas.drawLine(0, 45, getWidth(), 45, paint);
				} else {
					canvas.drawLine(0, 50, getWidth(), 50, paint);
				}
			}

			if (i == 2) {
				canvas.drawText(com.ralvimex.ui2.Formatter.formatDecimal(minR) + "%",
						(getWidth() - getPaddingRight()), getHeight() - 15,
						paint);
				if (density == 2.0) {
					canvas.drawLine(0, getHeight() - 3, getWidth(),
							getHeight() - 3, paint);
				} else {
					canvas.drawLine(0, getHeight(), getWidth(), getHeight(),
							paint);
				}
			}
			
			if (i == 1) {
				// The middle line sits halfway between y = 50 and the bottom, e.g. at y = 325 in a
				// 600-pixel-high view, with its label 15 pixels above it.
				mid = (float) (maxR + minR) / 2;
				canvas.drawText(com.ralvimex.ui2.Formatter.formatDecimal(Double.valueOf(mid)) + "%",
						(getWidth() - getPaddingRight()),
						((getHeight() + 50) / 2) - 15, paint);
				if (density == 1.5) {
					canvas.drawLine(0, (getHeight() + 45) / 2, getWidth(),
							(getHeight() + 45) / 2, paint);
				} else {
					canvas.drawLine(0, (getHeight() + 50) / 2, getWidth(),
							(getHeight() + 50) / 2, paint);

				}
			}
			paint.setAntiAlias(false);
			paint.setAntiAlias(true);
		}

	}

	/**
	 * Stroke width is 2 at density 1.5 and 5 otherwise. The secondary curve gets its own Paint,
	 * leaving the shared paint in its white stroke state.
	 */
	private void drawCurves(Canvas canvas, float peak1, float peak2) {

		double density = this.getContext().getResources().getDisplayMetrics().density;
		// Primary curve
		Path primaryCurve = buildPrimaryPath(peak1, peak2);
		paint.setStyle(Style.STROKE);
		if (density == 1.5) {
			paint.setStrokeWidth(2);
		} else {
			paint.setStrokeWidth(5);
		}
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

		canvas.drawPath(primaryCurve, paint);

		// Secondary path
		if (secondaryValues != null) {

			if (secondaryValues.length != 0) {

				Paint curvePaint = new Paint();
				
				
				curvePaint.setStyle(Style.STROKE);
				if (density == 1.5) {
					curvePaint.setStrokeWidth(2);
				} else {
					curvePaint.setStrokeWidth(5);
				}
				curvePaint.setColor(context.getResources().getColor(
						R.color.card_header));
				curvePaint.setAntiAlias(true);
				curvePaint.setShadowLayer(0, 0, 0, 0);
				
				// The peaks are passed in swapped order, which does not change the scale because
				// toScreenY always uses whichever of the two is larger.
				canvas.drawPath(buildSecondaryPath(peak2, peak1), curvePaint);

			}
		}

	}

	/**
	 * Each segment from point i to i + 1 is a cubic Bézier whose control points are offset by 15%
	 * of the vector joining the neighbours i - 1 and i + 2, with indices clamped at the ends. For
	 * points at x = 10, 110 and 210, the first control point of segment 0 lands at 10 + (110 - 10)
	 * * 0.15 = 25. Element 0 is read unconditionally, so the series must not be empty.
	 */
	private Path buildPrimaryPath(float peak1, float peak2) {

		// Primary curve
		Path primaryPath = new Path();
		primaryPath.moveTo(toScreenX(0f),
				toScreenY(primaryDynamics[0].getPosition(), peak1, peak2));
		for (int i = 0; i < primaryDynamics.length - 1; i++) {
			float xi1 = toScreenX(i);
			float yi1 = toScreenY(primaryDynamics[i].getPosition(), peak1,
					peak2);
			float xi2 = toScreenX(i + 1);
			float yi2 = toScreenY(
					primaryDynamics[clampPrimaryIndex(i + 1)].getPosition(),
					peak1, peak2);

			float bx1 = xi1
					+ (xi2 - toScreenX(clampPrimaryIndex(i - 1))) * .15f;
			float by1 = yi1
					+ (yi2 - toScreenY(
							primaryDynamics[clampPrimaryIndex(i - 1)]
									.getPosition(), peak1, peak2)) * .15f;
			float bx2 = xi2
					- (toScreenX(clampPrimaryIndex(i + 2)) - xi1) * .15f;
			float by2 = yi2
					- (toScreenY(
							primaryDynamics[clampPrimaryIndex(i + 2)]
									.getPosition(), peak1, peak2) - yi1) * .15f;
			primaryPath.cubicTo(bx1, by1, bx2, by2, xi2, yi2);
		}

		return primaryPath;
	}

	/**
	 * Uses the same Bézier construction over the secondary series; x positions still come from the
	 * primary series length, so the two curves line up by index.
	 */
	private Path buildSecondaryPath(float peak1, float peak2) {
		// Secondary curve
		Path secondaryPath = new Path();
		secondaryPath.moveTo(toScreenX(0f),
				toScreenY(secondaryDynamics[0].getPosition(), peak2, peak1));
		for (int i = 0; i < secondaryDynamics.length - 1; i++) {
			float xi1 = toScreenX(i);
			float yi1 = toScreenY(secondaryDynamics[i].getPosition(), peak1,
					peak2);
			Log.e("esto de es grafico uno","GRAFICO Dos "+yi1);
			float xi2 = toScreenX(i + 1);
			float yi2 = toScreenY(
					secondaryDynamics[clampSecondaryIndex(i + 1)].getPosition(),
					peak1, peak2);

			float bx1 = xi1
					+ (xi2 - toScreenX(clampPrimaryIndex(i - 1))) * .15f;
			float by1 = yi1
					+ (yi2 - toScreenY(
							secondaryDynamics[clampPrimaryIndex(i - 1)]
									.getPosition(), peak1, peak2)) * .15f;
			float bx2 = xi2
					- (toScreenX(clampSecondaryIndex(i + 2)) - xi1) * .15f;
			float by2 = yi2
					- (toScreenY(
							secondaryDynamics[clampSecondaryIndex(i + 2)]
									.getPosition(), peak1, peak2) - yi1) * .15f;
			secondaryPath.cubicTo(bx1, by1, bx2, by2, xi2, yi2);
		}

		return secondaryPath;
	}

	/**
	 * Keeps neighbour indices inside the primary array, so i - 1 at the first point and i + 2 near
	 * the last point reuse the end points.
	 */
	private int clampPrimaryIndex(int i) {
		if (i > primaryDynamics.length - 1)
			i = primaryDynamics.length - 1;
		else if (i < 0)
			i = 0;
		return i;
	}

	private int clampSecondaryIndex(int i) {
		if (i > secondaryDynamics.length - 1)
			i = secondaryDynamics.length - 1;
		else if (i < 0)
			i = 0;
		return i;
	}

	/**
	 * Returns 0 for an empty array, which is what an absent second series contributes.
	 */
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
	 * Maps a value to a y pixel, with the larger peak at the top and the lowest value of both
	 * series at the bottom, using y = height / (peak - min) * (peak - pos). For example, peak 8,
	 * min 2 and height 600 put the value 5 at y = 300.
	 */
	private float toScreenY(float pos, float peak1, float peak2) {
		peak2 = peak1 > peak2 ? peak1 : peak2;
		float min;
		if (secondaryValues.length != 0) {
			min = minPosition(secondaryDynamics);
			min = min < minPosition(primaryDynamics) ? min : minPosition(primaryDynamics);
		} else {
			min = minPosition(primaryDynamics);
		}

		float difference = (peak2 - min);
		// A flat chart would divide by zero below.
		if (difference == 0) difference = 1;

		float newValue = (getHeight() / difference) * (peak2 - pos);
		
		// Keep points near the top and bottom edges inside the view
		if (newValue < 12)
			newValue += 16;
		// Points past y = 740 move up 5 pixels; this threshold and the 16-pixel push above are
		// fixed pixel values that do not scale with density.
		if (newValue > 740)
			newValue -= 5;
		return newValue;
	}

	/**
	 * Spreads indices evenly across the padded width, reduced by 70 pixels at density 1.5 and by
	 * 150 otherwise, then offsets them by the right padding. For example, width 1000, no padding,
	 * density 2 and five values put index 2 at 850 * 2 / 4 = 425.
	 */
	private float toScreenX(float i) {
		int newWidth;
		double density = this.getContext().getResources().getDisplayMetrics().density;
		if(density == 1.5){
			 newWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) - 70;
		}else{
			 newWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) - 150;
		}
		float newPos = newWidth * (i / (primaryDynamics.length - 1)) + getPaddingRight();
		return newPos;
	}

}
