package com.ralvimex.views;

import static com.ralvimex.AppSteps.app;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ralvimex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The line charts laid out at 1080 x 400 and drawn into a bitmap, as their window draws them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineChartsTest {

    private final List<String> texts = new ArrayList<>();
    private Bitmap bitmap;

    private void draw(View chart) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 400);
        bitmap = Bitmap.createBitmap(1080, 400, Bitmap.Config.ARGB_8888);
        texts.clear();
        chart.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
    }

    /** The first and last rows of the last drawing with a pixel of {@code color} at or right of {@code x}; -1, -1 if none. */
    private int[] rows(int color, int x) {
        int[] rows = {-1, -1};
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int i = x; i < bitmap.getWidth(); i++) {
                if (bitmap.getPixel(i, y) != color) continue;
                if (rows[0] < 0) rows[0] = y;
                rows[1] = y;
                break;
            }
        }
        return rows;
    }

    private static ArrayList<String> days(int n) {
        ArrayList<String> days = new ArrayList<>();
        for (int i = 1; i <= n; i++) days.add("2024-01-0" + i);
        return days;
    }

    /** A LineChartRecent and a LineChartTest given the same values, the first one highlighted. */
    private static View[] recentAndTest(float... values) {
        LineChartRecent recent = new LineChartRecent(app(), null);
        recent.setValues(values, 0);
        LineChartTest test = new LineChartTest(app(), null);
        test.setData(values, 0);
        return new View[]{recent, test};
    }

    @Test
    public void chartsDrawnBeforeTheirDataDrawNothing() {
        for (View chart : new View[]{new LineChart(app(), null), new LineChartIndex(app(), null), new LineChartRecent(app(), null),
                new LineChartStock(app(), null), new LineChartTest(app(), null)}) {
            draw(chart);
            assertEquals(-1, rows(Color.WHITE, 0)[0]);
        }
    }

    /** Each chart view sets the data of the chart it holds, though another view has been built since. */
    @Test
    public void eachChartViewFillsItsOwnChart() {
        LineChartIndexView index = new LineChartIndexView(null, app(), 0);
        LineChartStockView stock = new LineChartStockView(null, app(), 0);
        LineChartTestView test = new LineChartTestView(null, app(), 0);
        new LineChartIndexView(null, app(), 0);
        new LineChartStockView(null, app(), 0);
        new LineChartTestView(null, app(), 0);
        index.setChartData(new float[]{1, 3, 2}, new float[0]);
        stock.setChartData(new float[]{1, 3, 2}, new float[0], new ArrayList<Integer>(), days(3));
        test.setChartData(new float[]{1, 3, 2}, 0);
        for (View view : new View[]{index, stock, test}) {
            draw(view.findViewById(R.id.linechart));
            assertNotEquals(-1, rows(Color.WHITE, 0)[0]);
        }
    }

    /** Values of 1 and 2 (for which no grid step spans 3 to 8 lines) and of 3 to 9 (a lowest value in no listed range) draw a curve over the height. */
    @Test
    public void lineChartOfSmallValuesDrawsItsCurveOverTheHeight() throws Exception {
        for (float[] values : new float[][]{{1, 2}, {3, 6, 9}}) {
            final LineChart chart = new LineChart(app(), null);
            chart.setChartData(values);
            // Drawn on a thread of its own, so that a draw that never ends fails the test and not the run.
            FutureTask<int[]> drawing = new FutureTask<>(() -> { draw(chart); return rows(Color.WHITE, 0); });
            Thread thread = new Thread(drawing);
            thread.setDaemon(true);
            thread.start();
            int[] rows = drawing.get(20, TimeUnit.SECONDS);
            assertTrue(Arrays.toString(values), rows[1] - rows[0] > 100);
        }
    }

    @Test
    public void indexChartWithoutASecondSeriesLabelsTopMiddleAndBottom() {
        LineChartIndex chart = new LineChartIndex(app(), null);
        chart.setValues(new float[]{4, 7, 10}, null);
        draw(chart);
        assertEquals(Arrays.asList("10.00%", "7.00%", "4.00%"), texts);
    }

    @Test
    public void indexChartsSecondSeriesPassesThroughItsSecondPoint() {
        LineChartIndex chart = new LineChartIndex(app(), null);
        chart.setValues(new float[]{0, 0, 0}, new float[]{0, 10, 0});
        draw(chart);
        // Its peak, the second point, is drawn at the top.
        assertTrue(rows(app().getResources().getColor(R.color.card_header), 0)[0] < 30);
    }

    @Test
    public void flatSeriesDrawTheirLine() {
        LineChartIndex index = new LineChartIndex(app(), null);
        index.setValues(new float[]{5, 5, 5}, new float[0]);
        View[] recentAndTest = recentAndTest(5, 5, 5);
        LineChartStock stock = new LineChartStock(app(), null);
        stock.setData(new float[]{5, 5, 5}, new float[0], new ArrayList<Integer>(), days(3), null, new ArrayList<String>());
        for (View chart : new View[]{index, recentAndTest[0], recentAndTest[1], stock}) {
            draw(chart);
            assertNotEquals(chart.getClass().getSimpleName(), -1, rows(Color.WHITE, 0)[0]);
        }
    }

    /** A single value shows as the highlighted point. */
    @Test
    public void singleValueShowsItsPoint() {
        for (View chart : recentAndTest(5)) {
            draw(chart);
            assertNotEquals(chart.getClass().getSimpleName(), -1, rows(Color.WHITE, 0)[0]);
        }
    }

    /** The curve ends at the last point (x 930 of 1080), short of the labels' margin. */
    @Test
    public void curveEndsAtTheLastPoint() {
        for (View chart : recentAndTest(1, 2, 3, 4)) {
            draw(chart);
            assertEquals(chart.getClass().getSimpleName(), -1, rows(Color.WHITE, 945)[0]);
        }
    }

    /** 50 shares against prices of 100 to 120: the bar rises from 0 at the bottom and stays under the top line (50 px). */
    @Test
    public void shareBarsStandOnTheirOwnScale() {
        LineChartStock chart = new LineChartStock(app(), null);
        chart.setData(new float[]{100, 110, 120}, new float[]{50}, new ArrayList<Integer>(), days(3), null, days(1));
        draw(chart);
        int[] bar = rows(app().getResources().getColor(R.color.button_linkedin), 0);
        assertTrue(Arrays.toString(bar), bar[0] > 50 && bar[1] > 390);
    }
}
