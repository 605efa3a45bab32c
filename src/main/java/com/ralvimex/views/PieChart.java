/*
 * Draws a filled pie from items added through addItem, redrawing after each addition or change of
 * the highlighted index. onDraw recomputes the sum, the padded drawing area and every slice on
 * each pass, reusing one Paint and one RectF so drawing allocates nothing.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Pie of the added items, each slice sized by its share of the sum of values, drawn clockwise
 * from twelve o'clock in the order added. The current item is drawn at full radius and the
 * others slightly smaller, so it stands out.
 */
public class PieChart extends View {

    /**
     * Radius factor for every slice but the current one: with a 200 x 200 content area the current
     * slice reaches 100 px and the rest 90 px.
     */
    private static final float OTHER_SLICE_SCALE = 0.9f;

    private ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Index into items; a value matching no item, such as -1 or one past the end, draws every
     * slice at the smaller radius.
     */
    private int currentItem = 0;
    private Paint slicePaint;
    private RectF bounds = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        slicePaint.setStyle(Paint.Style.FILL);
    }

    public void addItem(String label, float value, int color) {
        Item item = new Item();
        item.label = label;
        item.value = value;
        item.color = color;
        items.add(item);
        // invalidate schedules onDraw, which rebuilds the whole pie from items.
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float total = 0;
        for (int i = 0; i < items.size(); i++) {
            total += items.get(i).value;
        }
        // Nothing is drawn with no items or a non-positive sum, which also keeps the division
        // below away from zero.
        if (total <= 0) {
            return;
        }

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Fits the pie in the padded area: a 300 x 200 view with 10 px padding on every side gives
        // 280 x 180, radius 90, centre (150, 100).
        float radius = Math.min(width, height) / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;

        float startAngle = -90f;
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            // Sweeps add up to 360: values 1, 1 and 2 give 90, 90 and 180 degrees, the first
            // starting at -90 and each next one where the last ended.
            float sweep = item.value / total * 360f;
            float r = (i == currentItem) ? radius : radius * OTHER_SLICE_SCALE;
            bounds.set(centerX - r, centerY - r, centerX + r, centerY + r);
            slicePaint.setColor(item.color);
            canvas.drawArc(bounds, startAngle, sweep, true, slicePaint);
            startAngle += sweep;
        }
    }

    private static class Item {
        String label;
        float value;
        int color;
    }
}
