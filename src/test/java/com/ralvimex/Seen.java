package com.ralvimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvimex.activities.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stockapp.StockAppServer;

/** Test helper (t6): opens a drawer row, lists the shown texts (list rows as their adapters build them), taps one. */
public final class Seen {

    /** Starts the shell as the launcher does once onboarding is done. */
    public static MainActivity main() throws Exception {
        StockAppServer.startAndPointJvm();
        return (MainActivity) StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Starts the shell and taps drawer row {@code row}. */
    public static MainActivity drawer(int row) throws Exception {
        MainActivity main = main();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_drawer);
        list.measure(0, 0);
        list.layout(0, 0, 600, 3000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return (MainActivity) StartApp.settle(main);
    }

    /** Starts the activity of an intent the app sent, after the trip through a Parcel that Android gives it. */
    public static Activity open(Intent sent) throws Exception {
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return StartApp.launch(Intent.CREATOR.createFromParcel(parcel));
    }

    /** The shown views of the given type, list rows included. */
    public static <T extends View> List<T> all(View view, Class<T> type) {
        List<View> out = new ArrayList<>();
        collect(view, out);
        List<T> found = new ArrayList<>();
        for (View v : out) if (type.isInstance(v)) found.add(type.cast(v));
        return found;
    }

    public static List<TextView> texts(View view) {
        return all(view, TextView.class);
    }

    public static String text(View view) {
        StringBuilder b = new StringBuilder();
        for (TextView t : texts(view)) b.append(t.getText()).append('\n');
        return b.toString();
    }

    /** Clicks the nearest clickable holder of the first text containing {@code part}; returns the intent it started. */
    public static Intent tap(View root, String part) {
        return tap(root, part, 0);
    }

    /** The same for the text found after skipping {@code skip} others that contain {@code part}. */
    public static Intent tap(View root, String part, int skip) {
        for (TextView t : texts(root)) {
            if (!t.getText().toString().contains(part) || skip-- > 0) continue;
            View v = t;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        throw new AssertionError("not shown: " + part);
    }

    private static void collect(View view, List<View> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        out.add(view);
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) collect(adapter.getView(i, null, (ListView) view), out);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
