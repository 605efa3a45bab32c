/*
 * Draws a smoothed white line chart of float values whose points can animate toward new targets.
 * setChartData wraps each value in a Dynamics, and onDraw then draws labelled horizontal grid
 * lines and a curve through the points' current positions. Every vertical position goes through
 * valueToY, which picks a base height from the lowest current value and then scales each value
 * against the highest. indexToX spreads the points evenly across the width. animationRunner steps
 * all points and reposts itself while any is still moving, redrawing on each run.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ralvimex.R;
import com.ralvimex.model.Dynamics;

public class LineChart extends View {

    /**
     * Shared by all drawing steps. Each step sets the style, colour and stroke width it needs
     * before drawing, so settings from the grid do not carry into the curve.
     */
    private Paint paint = new Paint();
    /**
     * Null until setChartData runs, and onDraw draws nothing while it is null. Array order is
     * left-to-right order on screen.
     */
    private Dynamics[] dynamics;
    private Context context;
    /**
     * Written only by drawCurrencyGrid and read by its grid loop.
     */
    private int gridStep;
    /**
     * Mantissas for computeStep, each tried at scale 1, 10, 100 and so on.
     */
    private static final int[] niceSteps = {1, 2, 5};

    /**
     * Steps every point to the same frame time and reposts itself after 1 ms while any point is
     * still moving. It invalidates on every run, including the last, so the resting positions get
     * drawn. It reads dynamics without a null check, so it may run only after setChartData.
     */
    private Runnable animationRunner = new Runnable() {
        @Override
        public void run() {
            boolean needNewFrame = false;
            long currentFrameTimeMillis = AnimationUtils.currentAnimationTimeMillis();
            for (int i = 0; i < dynamics.length; i++) {
                dynamics[i].update(currentFrameTimeMillis);
                if (!dynamics[i].isAtRest()) {
                    needNewFrame = true;
                }
            }
            if (needNewFrame) {
                postDelayed(this, 1);
            }
            invalidate();
        }
    };

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Replaces any previous data. Each point starts at its target, so nothing animates until a
     * target changes. At least one value is required, because buildPath reads the first entry.
     * Until it is called, nothing is drawn.
     */
    public void setChartData(float[] data) {
        long millis = AnimationUtils.currentAnimationTimeMillis();
        dynamics = new Dynamics[data.length];
        for (int i = 0; i < data.length; i++) {
            dynamics[i] = new Dynamics(70, 0.3f);
            dynamics[i].setPosition(data[i], millis);
            dynamics[i].setTargetPosition(data[i], millis);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        if (dynamics == null) return;
        float max = maxPosition(dynamics);

        // Picks the grid from the spread of current values. A spread strictly between 0 and 1 gets
        // lines with plain integer labels. Any other spread, including 0 when all values are
        // equal, gets dollar-labelled lines. The curve is drawn after the grid so it sits on top.
        if ((maxPosition(dynamics) - minPosition(dynamics)) > 0 && (maxPosition(dynamics) - minPosition(dynamics)) < 1)          {
            drawGridLabels(canvas, max);
        }   else {
            drawCurrencyGrid(canvas, max);
        }

        drawCurve(canvas, max, 0);
    }

    /**
     * Draws a white line at each integer from the lowest value, truncated toward zero, up to 1,
     * each labelled with the bare number right-aligned at x 1200. A lowest value of 0.3 gives
     * lines at 0 and 1; a lowest value of 2 or more gives none.
     */
    private void drawGridLabels(Canvas canvas, float max) {

        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);

        // Text size steps with screen density: 45 px from density 3, 33 px from density 2,
        // otherwise 20 px.
        double resolution = getContext().getResources().getDisplayMetrics().density;

        if (resolution >= 3) {
            paint.setTextSize(45);
        } else if (resolution >= 2 && resolution < 3) {
            paint.setTextSize(33);
        } else {
            paint.setTextSize(20);
        }

        paint.setTypeface(typeface);
        paint.setStrokeWidth(1);

        for (int i = (int) minPosition(dynamics); i < 2; i++) {
            int y = (int) valueToY(i, max);
            paint.setAntiAlias(false);
            canvas.drawLine(0, y, getWidth(), y, paint);
            paint.setAntiAlias(true);
            canvas.drawText(String.valueOf(i), 1200, y + 10, paint);
        }
    }

    /**
     * Draws lines in the graph_lines colour at integer dollar values, from the lowest value
     * truncated toward zero up to but excluding the highest. Each label sits above its line,
     * right-aligned at x 1025.
     */
    private void drawCurrencyGrid(Canvas canvas, float max) {

        Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        if (minPosition(dynamics) < -7) {
            gridStep = 1;
        }
        if (minPosition(dynamics) > 0 && minPosition(dynamics) < 1.44) {
            gridStep = computeStep(max);
        }
        if (minPosition(dynamics) > 1.44 && minPosition(dynamics) < 5){
            gridStep = 1;
        }
        if (minPosition(dynamics) == 1.44) {
            gridStep = 1;
        }
        if (minPosition(dynamics) > 70 && minPosition(dynamics) < 110) {
            gridStep = 1;
        }
        if (minPosition(dynamics) > 40 && minPosition(dynamics) < 70) {
            gridStep = 1;
        }
        if (minPosition(dynamics) > 5 && minPosition(dynamics) < 40) {
            gridStep = 1;
        }
        if (minPosition(dynamics) > 2 && minPosition(dynamics) < 2.2) {
            gridStep = 1;
        }
        if (minPosition(dynamics) == 0) {
            gridStep = 6;
        }
        if (minPosition(dynamics) > -2 && minPosition(dynamics) < 2.2) {
            if (minPosition(dynamics) < -0.99 && minPosition(dynamics) > -1.1) {
                gridStep = 1;
            }
            else {
                gridStep = computeStep(max);
                gridStep = gridStep - 1;
            }
        }
        if (minPosition(dynamics) < -0.99 && minPosition(dynamics) > -1.1) {
            gridStep = 1;
        }
        // This if/else assigns the step in every case, so it is the value the loop uses: 1 when
        // the spread is under 1, otherwise half the spread, truncated. E.g. values from 10 to 30
        // give step 10 and lines at $10 and $20.
        if ((max - minPosition(dynamics)) > 0 && (max - minPosition(dynamics)) < 1)          {
            gridStep = 1;
        }   else {
            // A step below 1 would never advance the grid loop below
            gridStep = Math.max(1, (int)((max - minPosition(dynamics))/2));
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.graph_lines));
        paint.setTextAlign(Paint.Align.RIGHT);

        double resolution = getContext().getResources().getDisplayMetrics().density;

        if (resolution >= 3) {
            paint.setTextSize(45);
        } else if (resolution >= 2 && resolution < 3) {
            paint.setTextSize(33);
        } else {
            paint.setTextSize(20);
        }

        paint.setTypeface(regularTypeface);
        paint.setStrokeWidth(1);

        // Starting from the truncated lowest value means a lowest value of -2.7 gets its first
        // line at $-2.
        for (int i = (int) minPosition(dynamics); i < max; i += gridStep) {
            int y = (int) valueToY(i, max);
            paint.setAntiAlias(false);
            canvas.drawLine(0, y, getWidth(), y, paint);
            paint.setAntiAlias(true);
            canvas.drawText("$" + String.valueOf(i), 1025, y - 15, paint);
        }
    }

    /**
     * Tries steps 1, 2, 5, 10, 20, 50 and so on until the value spans at most 8 steps, which is 3
     * to 8 unless step 1 already gives fewer. E.g. 37: step 1 gives 37, 2 gives 19, 5 gives 8, so 5
     * is returned. A value of 2 or less (or not positive) spans fewer than 3 even at step 1, which
     * is returned.
     */
    private int computeStep(float highestValue) {
        int idx = 0;
        long scale = 1;

        while (true) {
            long step = niceSteps[idx] * scale;
            int count = (int) Math.ceil(highestValue / step);
            if (count <= 8) {
                return (int) step;
            }
            idx++;
            if (idx == niceSteps.length) {
                idx = 0;
                scale *= 10;
            }
        }
    }

    private void drawCurve(Canvas canvas, float max, float min) {
        Path path = buildPath(max);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(7);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        canvas.drawPath(path, paint);
    }

    /**
     * Joins consecutive points with cubic segments in cardinal-spline style. The first control
     * point leans along the line from the previous point to the next, and the second along the
     * line from the current point to the one after next, both scaled by 0.15. Neighbours past
     * either end are clamped to the end points. With one value the loop never runs and the path is
     * a single move.
     */
    private Path buildPath(float max) {
        Path path = new Path();
        path.moveTo(indexToX(0), valueToY(dynamics[0].getPosition(), max));
        for (int i = 0; i < dynamics.length - 1; i++) {
            float x0 = indexToX(i);
            float y0 = valueToY(dynamics[i].getPosition(), max);
            float x1 = indexToX(i + 1);
            float y1 = valueToY(dynamics[clampIndex(i + 1)].getPosition(), max);
            final float smoothness = 0.15f;
            float dx01 = (x1 - indexToX(clampIndex(i - 1)));
            float dy01 = (y1 - valueToY(dynamics[clampIndex(i - 1)].getPosition(), max));
            float dx23 = indexToX(clampIndex(i + 2)) - x0;
            float dy23 = valueToY(dynamics[clampIndex(i + 2)].getPosition(), max) - y0;
            path.cubicTo(x0 + smoothness * dx01, y0 + smoothness * dy01, x1 - smoothness * dx23, y1
                    - smoothness * dy23, x1, y1);
        }
        return path;
    }

    /**
     * Keeps neighbour lookups in bounds: -1 becomes 0, and any index past the end becomes the last
     * index.
     */
    private int clampIndex(int index) {
        if (index > dynamics.length - 1) {
            index = dynamics.length - 1;
        }   else if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * Largest current position, which can be negative; 0 for an empty array.
     */
    private float maxPosition(Dynamics[] dynamics) {
        float max = 0;
        if (dynamics.length != 0) {
            max = dynamics[0].getPosition();
            for (int i = 1; i < dynamics.length; i++) {
                if (dynamics[i].getPosition() > max) max = dynamics[i].getPosition();
            }
        }
        return max;
    }

    /**
     * Smallest current position; 0 for an empty array. valueToY and both grid methods call this
     * repeatedly, and each call rescans the array.
     */
    private float minPosition(Dynamics[] dynamics) {
        float min = 0;
        if (dynamics.length != 0) {
            min = dynamics[0].getPosition();
            for (int i = 1; i < dynamics.length; i++) {
                if (dynamics[i].getPosition() < min) min = dynamics[i].getPosition();
            }
        }
        return min;
    }

    /**
     * Picks a base height from the range of the lowest value. Checks run in order and a later
     * match overrides an earlier one: min -5.1 matches three ranges and the last, +9.8, wins. If
     * no range matches, the base is the view's height, as for a lowest value of 0.
     */
    private float valueToY(float value, float max) {
        // A highest value of 0 is treated as 1 so the scaling at the end never divides by zero.
        if (max == 0) max = 1;

        // Negative lowest values in the ranges below shrink the base under the view height by a
        // padding-based amount. E.g. with height 600, top padding 0, bottom padding 10 and lowest
        // value -3, only the -2 to -7 range matches, and the base is 600 - 10 * (3 + 3) = 540.
        float y = getHeight();

        if (minPosition(dynamics) < -2 && minPosition(dynamics) > -7) {
            float minimum = Math.abs(minPosition(dynamics));
            y = (float)(getHeight() - getPaddingTop() - getPaddingBottom() * (minimum + 3));
        }
        if (minPosition(dynamics) < -0.99 && minPosition(dynamics) > -1.1) {
            float minimum = Math.abs(minPosition(dynamics));
            y = (float)(getHeight() - getPaddingTop() - getPaddingBottom() * (minimum + 12));
        }
        if (minPosition(dynamics) < -5 && minPosition(dynamics) > -6) {
            float minimum = Math.abs(minPosition(dynamics));
            y = (float)(getHeight() - getPaddingTop() - getPaddingBottom() * (minimum + 5.5));
        }
        if (minPosition(dynamics) < -1.5 && minPosition(dynamics) > -1.79) {
            float minimum = Math.abs(minPosition(dynamics));
            y = (float) (getHeight() - getPaddingTop() - getPaddingBottom() * (minimum + 2));
        }
        if (minPosition(dynamics) < -7 && minPosition(dynamics) > -7.6) {
            float minimum = Math.abs(minPosition(dynamics));
            y = (float)(getHeight() - getPaddingTop() - getPaddingBottom() * (minimum + 5.5));
        }
        if (minPosition(dynamics) < -7.6) {
            float minimum = Math.abs(minPosition(dynamics));
            y = (float)(getHeight() - getPaddingTop() - getPaddingBottom() * (minimum + 3));
        }
        // Positive lowest values instead stretch the base to a multiple of the height. E.g. a
        // lowest value of 10 matches only the 5 to 12 range, which gives a base of twice the
        // height.
        if (minPosition(dynamics) > 0 && minPosition(dynamics) < 2.1) {
            y = getHeight() * 2;
        } if (minPosition(dynamics) > 87 && minPosition(dynamics) < 100) {
            y = (float)(getHeight() * 5.6);
        } if (minPosition(dynamics) > 70 && minPosition(dynamics) < 87) {
            y = getHeight() * 9;
        } if (minPosition(dynamics) > 40 && minPosition(dynamics) < 50) {
            y = (float)(getHeight() * 4.7);
        } if (minPosition(dynamics) > 50 && minPosition(dynamics) < 70) {
            y = (float)(getHeight() * 2.5);
        } if (minPosition(dynamics) > 16 && minPosition(dynamics) < 16.42) {
            y = getHeight() * 5;
        } if (minPosition(dynamics) >= 16.42 && minPosition(dynamics) < 17) {
            y = getHeight() * 4;
        } if (minPosition(dynamics) > 14 && minPosition(dynamics) < 16) {
            y = (float)(getHeight() * 2.3);
        } if (minPosition(dynamics) > 12 && minPosition(dynamics) < 14) {
            y = getHeight() * 2;
        } if (minPosition(dynamics) > 5 && minPosition(dynamics) < 12) {
            y = getHeight() * 2;
        } if (minPosition(dynamics) > 23 && minPosition(dynamics) < 24) {
            y = (float)(getHeight() * 5.3);
        } if (minPosition(dynamics) > 17 && minPosition(dynamics) < 23) {
            y = (float)(getHeight() * 2.2);
        } if (minPosition(dynamics) > 24 && minPosition(dynamics) < 26) {
            y = (float)(getHeight() * 2.2);
        } if (minPosition(dynamics) > 26 && minPosition(dynamics) < 27) {
            y = (float)(getHeight() * 3.7);
        } if (minPosition(dynamics) > 27 && minPosition(dynamics) < 40) {
            y = (float)(getHeight() * 2.7);
        } if (minPosition(dynamics) > 1.43 && minPosition(dynamics) < 1.45) {
            y = getHeight() * 5;
        } if (minPosition(dynamics) > 180) {
            y = (float)(getHeight() * 6.4);
        }
        if (minPosition(dynamics) < -9 && minPosition(dynamics) > -9.4) {
            float minimum = Math.abs(minPosition(dynamics));
            y = (float)(getHeight() - getPaddingTop() - getPaddingBottom() * (minimum + 2));
        }
        if (minPosition(dynamics) < -13 && minPosition(dynamics) > -14) {
            float minimum = Math.abs(minPosition(dynamics));
            y = (float)(getHeight() - getPaddingTop() - getPaddingBottom() * (minimum + 0.3f));
        }
        if (minPosition(dynamics) < -5 && minPosition(dynamics) > -5.3) {
            float minimum = Math.abs(minPosition(dynamics));
            y = (float)(getHeight() - getPaddingTop() - getPaddingBottom() * (minimum + 9.8));
        }
        if (minPosition(dynamics) < -4 && minPosition(dynamics) > -4.6) {
            float minimum = Math.abs(minPosition(dynamics));
            y = (float)(getHeight() - getPaddingTop() - getPaddingBottom() * (minimum + 8.5));
        }
        if (minPosition(dynamics) == 0) {
            y = getHeight();
            if (minPosition(dynamics) < -38) {
                float minimum = Math.abs(minPosition(dynamics));
                y = (float) (getHeight() - getPaddingTop() - getPaddingBottom() * (minimum + 8.5));
            }
            if (minPosition(dynamics) < -14 && minPosition(dynamics) > -38) {
                float minimum = Math.abs(minPosition(dynamics));
                y = (float) (getHeight() - getPaddingTop() - getPaddingBottom() * (minimum + 5));
            }
        }

        // Scales against the base: a value equal to the highest lands at the bottom padding, and 0
        // lands at the base plus the bottom padding. E.g. base 400, highest 50, value 25 and
        // bottom padding 10 give 400 - 200 + 10 = 210. Larger values sit higher, since screen y
        // grows downward.
        y = y - value / max * y + getPaddingBottom();
        // Only an infinite result is replaced, by 10; a NaN passes through.
        return Float.isInfinite(y) ? 10 : y;
    }

    /**
     * Point 0 sits at the right padding and the last point at the width minus the left padding and
     * 100 px, with the points between evenly spaced. It needs at least two points, because with
     * one point it divides 0 by 0.
     */
    private float indexToX(float index) {
        return (getWidth() - getPaddingLeft() - getPaddingRight() - 100)
                * (index / (float) (dynamics.length - 1)) + getPaddingRight();
    }
}
