package com.ralvimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvimex.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import stockapp.StockAppServer;

/** Test helper for the drawer shell: opens MainActivity, taps drawer rows, reads the stand-in server. */
public class Shell {

    /** MainActivity as OnBoardingActivity starts it for a returning user; the session is what the prefs hold. */
    public static MainActivity open() throws Exception {
        StockAppServer.startAndPointJvm();
        UserSession.loadSession(RuntimeEnvironment.getApplication());
        return (MainActivity) StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Taps drawer row {@code row} and returns the activity then in front. */
    public static Activity tap(MainActivity main, int row) throws Exception {
        row(main, row).performClick();
        return StartApp.settle(main);
    }

    /** The view of drawer row {@code row} (adapter position; 0 is the header), scrolled into the list. */
    public static View row(MainActivity main, int row) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_drawer);
        list.scrollToPosition(row);
        list.measure(0, 0);
        list.layout(0, 0, 600, 4000);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Runs the main-looper tasks due within the next {@code ms} milliseconds. */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The "objects" the stand-in server answers for {@code url}. */
    public static JSONArray objects(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("objects");
        }
    }
}
