package com.ralvimex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ralvimex.activities.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Scanner;

import stockapp.StockAppServer;

/** Steps the account tests share: the app's home screen, a drawer tap, a sign-in, and server look-ups. */
public final class AccountSteps {

    /** The app as a fresh install opens it after the onboarding: MainActivity, session loaded as the app does. */
    public static MainActivity home() throws Exception {
        StockAppServer.startAndPointJvm();
        UserSession.loadSession(RuntimeEnvironment.getApplication());
        return (MainActivity) StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Drawer row {@code row} (1-based, as the app numbers them; 0 is the header). */
    public static View drawerRow(MainActivity main, int row) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_drawer);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 4000);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Taps drawer row {@code row} and returns the screen in front once things settle. */
    public static Activity drawer(MainActivity main, int row) throws Exception {
        drawerRow(main, row).performClick();
        return StartApp.settle(main);
    }

    /** Taps the view showing {@code text} (buttons wired in XML have no id) and lets things settle. */
    public static Activity tap(Activity activity, String text) throws Exception {
        first(activity.getWindow().getDecorView(), TextView.class, text).performClick();
        return StartApp.settle(activity);
    }

    /** The first view of this type (and text, if given) under root, or null. */
    public static <T extends View> T first(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Fills the sign-in form of a SignActivity and submits it. */
    public static Activity signIn(Activity sign, String email, String password) throws Exception {
        sign.findViewById(R.id.sign_in_button).performClick();
        View form = sign.findViewById(R.id.container_view2);
        ((EditText) form.findViewById(R.id.email_text)).setText(email);
        ((EditText) form.findViewById(R.id.password_text)).setText(password);
        form.findViewById(R.id.button_sign_up).performClick();
        return StartApp.settle(sign);
    }

    /** An account that already exists on the server (made elsewhere, e.g. on another device). */
    public static String account(String password) throws Exception {
        StockAppServer.startAndPointJvm();
        String email = "t7-" + System.nanoTime() + "@mail.example";
        HttpURLConnection c = (HttpURLConnection) new URL("https://stockapp.example/api/v1/createuser/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((email + ":" + password).getBytes()));
        c.getOutputStream().write(("{\"username\":\"" + email + "\"}").getBytes());
        assertEquals(201, c.getResponseCode());
        return email;
    }

    /** Whether this install is subscribed to the push topic, as the instance-id service reports it. */
    public static boolean subscribed(String topic) throws Exception {
        Thread.sleep(300);
        URL url = new URL("https://iid.googleapis.com/iid/info/" + FirebaseInstanceId.getInstance().getToken() + "?details=true");
        try (Scanner s = new Scanner(url.openStream()).useDelimiter("\\A")) {
            return s.next().contains("\"" + topic + "\"");
        }
    }

    public static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("iBillioPrefs", 0);
    }

    /** Installs an app whose activity opens VIEW links of this scheme (and host). */
    public static void install(String pkg, String scheme, String host) throws Exception {
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        if (host != null) filter.addDataAuthority(host, null);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
