/*
 * Test helpers that drive the app under Robolectric: they start activities from intents, tap
 * drawer rows and shown labels, read what is on screen, and steer the app's HTTP traffic between
 * StockAppServer, a closed port and a holding socket. Most steps end in StartApp.settle so queued
 * work finishes before a test looks. offline, hold and reroute leave the JVM's proxy port pointed
 * away from the server until StockAppServer.startAndPointJvm() runs again, which offersRetry,
 * pulled and hold do themselves.
 */
package com.ralvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.SignActivity;
import com.ralvimex.model.Dynamics;
import com.ralvimex.model.Performance;
import com.ralvimex.model.Portfolio;
import com.ralvimex.model.PortfolioItem;
import com.ralvimex.model.Security;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.RequestManager;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.ui2.PerformanceCalculator;
import com.ralvimex.views.LineChartIndex;
import com.ralvimex.views.NoConnectionView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

import stockapp.StockAppServer;

/**
 * The steps the tests share, each through the app's own code: screens started as Android starts them, drawer taps,
 * taps on shown texts, the shown texts (list rows as their adapters build them), sign-up/in, server look-ups.
 */
public final class AppSteps {

    /**
     * The password signUp() gives each new user, so a test can sign that user back in with it.
     */
    public static final String PASSWORD = "secret1";

    /** Keeps what an app request hands back. */
    public static class Got<T> implements ResultCallback<T> {
        /**
         * Null until onSuccess runs, so read it only after StartApp.settle has let the request
         * finish.
         */
        public T data;
        public void onSuccess(T data) { this.data = data; }
        /**
         * Throws rather than records, so a failed request surfaces as an AssertionError instead of
         * a null data.
         */
        public void onFailure(Throwable error) { throw new AssertionError(error); }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; main() loads the session from this same file.
        return app().getSharedPreferences("iBillioPrefs", 0);
    }

    public static String text(int res) {
        return app().getString(res);
    }

    /** The intent the launcher sends. */
    public static Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** The VIEW intent a browser or another app sends for {@code uri}, resolved as Android resolves it. */
    public static Intent link(String uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // resolveActivity gives null when no activity handles the uri, which leaves the intent
        // implicit; otherwise the intent is bound to the resolved component.
        return view.setComponent(view.resolveActivity(app().getPackageManager()));
    }

    /** The next activity intent the app started (null if none). */
    public static Intent started() {
        // Each call removes the intent it returns from Robolectric's queue, so the same start is
        // never reported twice.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** With the server stand-in up, starts the activity of {@code sent} after the trip through a Parcel that Android gives it. */
    public static Activity open(Intent sent) throws Exception {
        // The server comes up first so requests made during onCreate reach it. Writing and
        // re-reading the intent drops whatever does not survive parcelling, and the activity
        // receives that copy, not sent itself.
        StockAppServer.startAndPointJvm();
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return StartApp.launch(Intent.CREATOR.createFromParcel(parcel));
    }

    public static Activity open(Class<? extends Activity> screen) throws Exception {
        return open(new Intent(app(), screen));
    }

    /** MainActivity as OnBoardingActivity starts it once onboarding is done; the session is what the prefs hold. */
    public static MainActivity main() throws Exception {
        // Reads the stored credentials into UserSession before the activity's onCreate uses them.
        UserSession.loadSession(app());
        return (MainActivity) open(MainActivity.class);
    }

    /** Taps drawer row {@code row} and returns the activity then in front. */
    public static Activity drawer(MainActivity main, int row) throws Exception {
        row(main, row).performClick();
        // settle returns whichever activity is in front after the tap, which may be a newly
        // started one.
        return StartApp.settle(main);
    }

    /** The view of drawer row {@code row} (adapter position, as the app numbers them; 0 is the header). */
    public static View row(MainActivity main, int row) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_drawer);
        // Scrolling and a fixed 600 x 4000 layout make the row's holder exist; a row still not
        // laid out gives null here and a NullPointerException on itemView.
        list.scrollToPosition(row);
        list.measure(0, 0);
        list.layout(0, 0, 600, 4000);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /** The page the drawer shows. */
    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Runs the main-looper tasks due within the next {@code ms} milliseconds. */
    public static void later(long ms) {
        // idleFor moves the looper clock forward, so posts due within that window run and later
        // ones stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Pulls {@code swipe} down far enough to refresh, as a user does. */
    public static void pull(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        // setRefreshing(true) alone shows the spinner without notifying the listener, so the
        // private mListener is called directly, as a swipe would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** Sends the app's requests to {@code port} in place of the server: a closed port fails them, one that never answers times them out. */
    public static void reroute(int port) {
        StockAppServer.startAndPointJvm();
        // startAndPointJvm runs first so its own proxy settings cannot overwrite the port set
        // next; only the port changes, for plain and TLS traffic alike.
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** Cuts the app off from the server, its cached answers gone stale, until {@code StockAppServer.startAndPointJvm()} points it back. */
    public static void offline() throws IOException {
        // Clearing Volley's cache keeps a cached reply from hiding the failure.
        ReflectionHelpers.<RequestQueue>getField(RequestManager.INSTANCE, "requestQueue").getCache().clear();
        // Port 0 picks a free port; closing the socket when the try ends leaves nothing listening
        // there, so connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            reroute(closed.getLocalPort());
        }
    }

    /** Opens drawer row {@code row} offline; checks the page offers a retry in place of a spinner; taps it online. Returns the page. */
    public static View retried(MainActivity main, int row) throws Exception {
        offline();
        offersRetry(drawer(main, row).findViewById(R.id.main_content));
        // offersRetry has already pointed the app back at the server, so the reload the tap starts
        // can succeed.
        return tap(main, "Retry").findViewById(R.id.main_content);
    }

    /** The same for the screen {@code sent} opens; returns it. */
    public static Activity retried(Intent sent) throws Exception {
        offline();
        Activity screen = StartApp.launch(sent);
        offersRetry(screen.getWindow().getDecorView());
        return tap(screen, "Retry");
    }

    /** Checks {@code page} offers a retry in place of a spinner, and puts the app back in reach of the server. */
    private static void offersRetry(View page) {
        // The failure message is the page's whole text. The two labels must be consecutive lines,
        // and no visible ProgressBar may remain.
        assertTrue(text(page), text(page).contains("No connection\nRetry\n") && all(page, ProgressBar.class).isEmpty());
        StockAppServer.startAndPointJvm();
    }

    /** Opens drawer row {@code row} offline and pulls it to refresh online. Returns the page once it settles. */
    public static View pulled(MainActivity main, int row) throws Exception {
        offline();
        View page = drawer(main, row).findViewById(R.id.main_content);
        StockAppServer.startAndPointJvm();
        pull((SwipeRefreshLayout) page.findViewById(R.id.swipe));
        StartApp.settle(main);
        return page;
    }

    /** Runs {@code sends} and holds back the http request it makes until {@link #letThrough}. */
    public static Socket hold(Runnable sends) throws Exception {
        try (ServerSocket proxy = new ServerSocket(0)) {
            reroute(proxy.getLocalPort());
            sends.run();
            // accept waits at most 20 s for the app's connection and throws SocketTimeoutException
            // if none comes. The accepted socket outlives the listening one the try closes, and
            // the finally restores the server port that letThrough reads.
            proxy.setSoTimeout(20000);
            return proxy.accept();
        } finally {
            StockAppServer.startAndPointJvm();
        }
    }

    /** Lets a held request through to the server and hands its answer to the app. */
    public static void letThrough(Socket held) throws Exception {
        try (Socket app = held; Socket server = new Socket("127.0.0.1", Integer.getInteger("http.proxyPort"))) {
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            while (!request.toString("ISO-8859-1").endsWith("\r\n\r\n")) request.write(app.getInputStream().read());
            // Connection: close after the request line makes the server end the stream after one
            // reply, so transferTo returns.
            server.getOutputStream().write(request.toString("ISO-8859-1").replaceFirst("\r\n", "\r\nConnection: close\r\n").getBytes("ISO-8859-1"));
            server.getInputStream().transferTo(app.getOutputStream());
        }
    }

    /** Hands {@code done}'s result to {@code caller}, as Android does once {@code done} finishes, and lets things settle. */
    public static Activity back(Activity done, Activity caller) throws Exception {
        // Delivers onActivityResult to caller with the result code and intent done set before
        // finishing.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        return StartApp.settle(caller);
    }

    /** The shown views of the given type under {@code view}, list rows included as their adapters build them. */
    public static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Null, INVISIBLE and GONE views contribute nothing, and neither does anything under them.
        if (view == null || view.getVisibility() != View.VISIBLE) return found;
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            // Rows come from the adapter with no convertView, so every item is built, including
            // rows scrolled off, and the ListView's own children are not walked.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) found.addAll(all(adapter.getView(i, null, (ListView) view), type));
        } else if (view instanceof ViewGroup) {
            // Depth-first in child order, so results follow the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** The shown texts under {@code view}, one a line. */
    public static String text(View view) {
        StringBuilder b = new StringBuilder();
        // EditTexts and Buttons are TextViews too, so their texts appear as well.
        for (TextView t : all(view, TextView.class)) b.append(t.getText()).append('\n');
        return b.toString();
    }

    /** Clicks the nearest clickable holder of the first shown text containing {@code part}; returns the intent it started. */
    public static Intent tap(View root, String part) {
        return tap(root, part, 0);
    }

    /** The same for the text found after skipping {@code skip} others that contain {@code part}. */
    public static Intent tap(View root, String part, int skip) {
        for (TextView t : all(root, TextView.class)) {
            // skip drops only on matching texts: with skip 1 the first match lowers it to 0 and is
            // passed over, and the second match is clicked.
            if (!t.getText().toString().contains(part) || skip-- > 0) continue;
            View v = t;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
            return started();
        }
        throw new AssertionError("not shown: " + part);
    }

    /** The same on a screen; then returns the activity in front once things settle. */
    public static Activity tap(Activity screen, String part) throws Exception {
        Intent sent = tap(screen.getWindow().getDecorView(), part);
        // No intent means the tap stayed on this screen; otherwise the started screen is opened
        // through the same Parcel trip as open.
        return sent == null ? StartApp.settle(screen) : open(sent);
    }

    /** Signs a new user up (and so in) on SignActivity's sign-up form, as a new user does; returns SignActivity. */
    public static Activity signUp() throws Exception {
        // nanoTime keeps each address unique across calls and across runs against the same server.
        return signUp(open(SignActivity.class), "new-" + System.nanoTime() + "@mail.example", PASSWORD);
    }

    /** Fills the sign-up form of a SignActivity and submits it. */
    public static Activity signUp(Activity sign, String email, String password) throws Exception {
        return submit(sign.findViewById(R.id.container_view), sign, email, password);
    }

    /** Fills the sign-in form of a SignActivity and submits it. */
    public static Activity signIn(Activity sign, String email, String password) throws Exception {
        // Switches SignActivity to its second form, container_view2, before that form is filled.
        sign.findViewById(R.id.sign_in_button).performClick();
        return submit(sign.findViewById(R.id.container_view2), sign, email, password);
    }

    private static Activity submit(View form, Activity sign, String email, String password) throws Exception {
        ((EditText) form.findViewById(R.id.email_text)).setText(email);
        ((EditText) form.findViewById(R.id.password_text)).setText(password);
        // Both forms use the button_sign_up id, so submit serves sign-up and sign-in alike.
        form.findViewById(R.id.button_sign_up).performClick();
        return StartApp.settle(sign);
    }

    /**
     * The first load of {@code page} fails before any page is committed (so getUrl() is null), as its client hears it
     * from Android; then the user taps the retry button and that load succeeds: the page is shown again.
     */
    public static void failThenRetry(WebView page) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        String url = shadowOf(page).getLastLoadedUrl();
        ReflectionHelpers.setField(shadowOf(page), "originalUrl", null);
        // The client hears the callbacks in Android's order: started, error, finished.
        client.onPageStarted(page, url, null);
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(page, url);
        // Taps the retry button of the first visible NoConnectionView in the page's window, then
        // checks that it reloaded the same url.
        all(page.getRootView(), NoConnectionView.class).get(0).offlineButton.performClick();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        client.onPageStarted(page, url, null);
        client.onPageFinished(page, url);
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    /** An account that already exists on the server (made elsewhere, e.g. on another device). */
    public static String account(String password) throws Exception {
        StockAppServer.startAndPointJvm();
        String email = "old-" + System.nanoTime() + "@mail.example";
        HttpURLConnection c = (HttpURLConnection) new URL("https://stockapp.example/api/v1/createuser/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Basic credentials are email:password in Base64; the body carries the email as username,
        // and 201 means the server created the account.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((email + ":" + password).getBytes()));
        c.getOutputStream().write(("{\"username\":\"" + email + "\"}").getBytes());
        assertEquals(201, c.getResponseCode());
        return email;
    }

    /** The server's copy of a portfolio of the signed-in user, fetched by the app's own request. */
    public static Portfolio fetch(Activity host, int id) throws Exception {
        Got<Portfolio> got = new Got<>();
        // Uses the credentials held in UserSession, so a user must be signed in or loaded first.
        ApiRequests.fetchPortfolio(host, UserSession.username, UserSession.password, id, got);
        StartApp.settle(host);
        return got.data;
    }

    /** Creates a portfolio of the signed-in user holding {id, shares, entry price} each, by the app's own requests. */
    public static Portfolio seed(Activity host, String name, int[]... holdings) throws Exception {
        Got<Portfolio> created = new Got<>();
        ApiRequests.createPortfolio(host, UserSession.username, UserSession.password, name, created);
        StartApp.settle(host);
        // Each holding is added and settled before the next, in the order given; a failing add
        // throws through Got.
        for (int[] h : holdings) {
            PortfolioItem item = new PortfolioItem();
            item.setSecurity(new Security());
            item.getSecurity().setId(h[0]);
            item.setShares(h[1]);
            item.setEntry_price(h[2]);
            ApiRequests.addPortfolioItem(host, created.data, item, new Got<Object>());
            StartApp.settle(host);
        }
        // Returns the server's fresh copy rather than created.data, so it includes the added
        // items.
        return fetch(host, created.data.getId());
    }

    /** A fund's cumulative returns over {@code period}, by the app's own request and calculator. */
    public static float[] returns(Activity host, int fund, String period) throws Exception {
        Got<ArrayList<Performance>> got = new Got<>();
        // The fund id is sent as a string, the form the request takes.
        ApiRequests.fetchFundPerformance(host, String.valueOf(fund), period, got);
        StartApp.settle(host);
        return new PerformanceCalculator().computeCumulativeReturns(got.data);
    }

    /** The two series the first line chart under {@code root} draws. */
    public static float[][] drawn(View root) {
        LineChartIndex chart = all(root, LineChartIndex.class).get(0);
        // Reads the chart's private fields: the first series is each Dynamics' target position,
        // the second is the stored array as is.
        Dynamics[] first = ReflectionHelpers.getField(chart, "primaryDynamics");
        float[] values = new float[first.length];
        for (int i = 0; i < values.length; i++) values[i] = first[i].getTargetPos();
        return new float[][]{values, ReflectionHelpers.<float[]>getField(chart, "secondaryValues")};
    }

    /** What the stand-in server answers for {@code url}. */
    public static JSONObject served(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter makes the whole body one token; an empty body throws
            // NoSuchElementException.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The "objects" the stand-in server answers for {@code url}. */
    public static JSONArray objects(String url) throws Exception {
        // Throws JSONException when the answer has no objects array.
        return served(url).getJSONArray("objects");
    }

    /** Whether this install is subscribed to the push topic, as the instance-id service reports it. */
    public static boolean subscribed(String topic) throws Exception {
        Thread.sleep(300);
        // Asks about this install's current instance-id token after a fixed 300 ms pause; the
        // answer is true when the topic's name appears quoted anywhere in the reply.
        URL url = new URL("https://iid.googleapis.com/iid/info/" + FirebaseInstanceId.getInstance().getToken() + "?details=true");
        try (Scanner s = new Scanner(url.openStream()).useDelimiter("\\A")) {
            return s.next().contains("\"" + topic + "\"");
        }
    }

    /** Installs an app whose activity opens VIEW links of this scheme (and host). */
    public static void install(String pkg, String scheme, String host) {
        // The activity is named pkg plus .Main; it is added only if absent and then given the
        // filter.
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // A null host leaves any host of the scheme matching, and the port is left open too.
        if (host != null) filter.addDataAuthority(host, null);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
