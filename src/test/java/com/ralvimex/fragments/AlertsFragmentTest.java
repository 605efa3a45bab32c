/*
 * Checks the alerts screen shown for drawer row 10, which holds the user's own price alerts in one
 * container and the five general topic switches in another. It also covers creating, deleting and
 * retrying alerts against the test server. Most tests start from openAlertsSignedUp. To see new
 * data they go to row 1 and back to row 10, because the screen loads alerts as it starts.
 * assertSwitchesMatchServer fetches the topics held for the device token and compares them with
 * the switches in order. The timeout test moves the app off the test server and points it back
 * before continuing.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.UserSession;
import com.ralvimex.activities.AddAlertActivity;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.model.FirebaseTopics;
import com.ralvimex.model.PriceAlert;
import com.ralvimex.model.Security;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import stockapp.StockAppServer;

/** J15 alerts screen and J16 set a price alert, reached from drawer row 10 through its sign-in gate. */
@RunWith(RobolectricTestRunner.class)
public class AlertsFragmentTest {

    /** Drawer row 10 while signed out → SignActivity (request 51) → sign-up → back to the alerts screen. */
    private static MainActivity openAlertsSignedUp() throws Exception {
        MainActivity main = main();
        Activity sign = drawer(main, 10);
        signUp(sign, "alerts" + System.nanoTime() + "@mail.example", "secret12");
        assertTrue(sign.isFinishing());
        back(sign, main);
        return main;
    }

    private static ViewGroup mine(Activity main) {
        // In these tests the container's first child is the add-alert tile, so a count of 1 means
        // no alerts and alert rows start at index 1.
        return (ViewGroup) main.findViewById(R.id.frag_alerts_mine_placeHolder);
    }

    /** The five topic switches match the topics the instance-id host holds for this app's token. */
    private static void assertSwitchesMatchServer(MainActivity main) throws Exception {
        Got<FirebaseTopics> got = new Got<>();
        ApiRequests.loadFirebaseTopics(main, FirebaseInstanceId.getInstance().getToken(), "key", got);
        StartApp.settle(main);
        FirebaseTopics t = got.data;
        // Server topics listed in the same order as the switches.
        boolean[] server = {t.isRecentTransactionAlert(), t.isDailyGainerAlert(), t.isDailyLoserAlert(), t.isWeeklyPerformanceAlert(), t.isNewsAlert()};
        ViewGroup general = (ViewGroup) main.findViewById(R.id.frag_alerts_general_placeHolder);
        assertEquals(6, general.getChildCount()); // progress bar + 5 topics
        for (int i = 0; i < 5; i++) {
            // Switch i is child i + 1 because child 0 is the progress bar; daily gainer, server
            // index 1, is child 2.
            assertEquals("topic " + i, server[i], ((Switch) general.getChildAt(i + 1).findViewById(R.id.general_alert_menu_onoff)).isChecked());
        }
    }

    @Test
    public void alertsShowMyAlertAndTopicsToggleSubscribesAndDeleteRemovesAlert() throws Exception {
        MainActivity main = openAlertsSignedUp();
        assertEquals(1, mine(main).getChildCount()); // only the "add alert" tile
        assertSwitchesMatchServer(main);

        PriceAlert alert = new PriceAlert();
        // The alert is created through the API with no direction set; security 103 lists as HBRL
        // and the row shows it as below.
        alert.setSecurity_id(103);
        alert.setPrice(50.25f);
        // The empty Got discards the reply, and settle waits for the request to finish.
        ApiRequests.createPriceAlert(main, UserSession.username, UserSession.password, alert, new Got<PriceAlert>());
        StartApp.settle(main);
        drawer(main, 1);
        drawer(main, 10); // the alerts screen loads them again as it starts
        assertEquals(2, mine(main).getChildCount());
        View row = mine(main).getChildAt(1);
        assertEquals("HBRL", ((TextView) row.findViewById(R.id.my_alert_ticker)).getText().toString());
        assertEquals("50.25", ((TextView) row.findViewById(R.id.my_alert_price)).getText().toString());
        assertEquals(main.getString(R.string.below), ((TextView) row.findViewById(R.id.my_alert_below)).getText().toString());

        ViewGroup general = (ViewGroup) main.findViewById(R.id.frag_alerts_general_placeHolder);
        // Flipping the daily gainer switch sends a request. Once it settles, the server must agree
        // with every switch, which shows the toggle changed the subscription.
        general.getChildAt(2).findViewById(R.id.general_alert_menu_onoff).performClick(); // daily gainer
        StartApp.settle(main);
        assertSwitchesMatchServer(main);

        // Delete asks for confirmation. Pressing the positive button sends it, and the toast plus
        // a container holding only the add tile show it went through.
        row.findViewById(R.id.delete_alert_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(main);
        assertEquals(main.getString(R.string.alert_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, mine(main).getChildCount());
    }

    @Test
    public void retryingPriceAlertsThatTimedOutShowsTheTopicsOnce() throws Exception {
        MainActivity main = openAlertsSignedUp();
        drawer(main, 1);
        // A socket that listens but never replies makes the app's requests hang; reroute points
        // the app at it while row 10 loads.
        try (ServerSocket silent = new ServerSocket(0)) {
            reroute(silent.getLocalPort());
            drawer(main, 10);
            // The long wait lets those requests time out so the retry dialog is up before the
            // server is restored.
            Thread.sleep(21000);
            StartApp.settle(main);
        }
        // The test server is pointed to again before retrying, so the retried load succeeds. The
        // child count of 6 checked in assertSwitchesMatchServer fails if the topics were added
        // twice.
        StockAppServer.startAndPointJvm();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(main);
        assertSwitchesMatchServer(main);
    }

    @Test
    public void leavingWhileAPriceAlertIsBeingSet() throws Exception {
        // signUp() registers a user so the alert request has credentials.
        signUp();
        Security security = new Security();
        security.setId(103);
        security.setTicker("HBRL");
        // The security is passed as an extra with only its id and ticker set.
        ActivityController<AddAlertActivity> add = Robolectric.buildActivity(AddAlertActivity.class,
                new Intent(app(), AddAlertActivity.class).putExtra("security", security)).setup();
        ((EditText) add.get().findViewById(R.id.add_alert_price)).setText("80.5");
        shadowOf(add.get()).clickMenuItem(R.id.menu_edit_portfolio_save);
        // The activity is destroyed right after save, before the reply arrives; the created toast
        // must still appear.
        add.pause().stop().destroy();
        StartApp.settle(add.get());
        assertEquals(add.get().getString(R.string.price_alert_created), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void priceAlertSetFromSearchIsHeldByServerAndListed() throws Exception {
        MainActivity main = openAlertsSignedUp();
        // Child 0 is the add-alert tile, which opens the search screen returned by settle.
        mine(main).getChildAt(0).performClick();
        Activity search = StartApp.settle(main);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("clear", false);
        StartApp.settle(search);
        ListView list = (ListView) search.findViewById(R.id.index_fragment_list);
        // The first result for the query is tapped to open AddAlertActivity for that security.
        list.getAdapter().getView(0, null, list).performClick();
        Activity add = StartApp.settle(search);
        assertTrue(add instanceof AddAlertActivity);

        ((EditText) add.findViewById(R.id.add_alert_price)).setText("abc");
        // A non-numeric price makes save show the number error; the price is then set to 80.5 with
        // above and repeat chosen.
        shadowOf(add).clickMenuItem(R.id.menu_edit_portfolio_save);
        assertEquals(add.getString(R.string.price_a_number), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_alert_price)).setText("80.5");
        add.findViewById(R.id.radio_above).performClick();
        add.findViewById(R.id.price_alert_repeat).performClick();
        shadowOf(add).clickMenuItem(R.id.menu_edit_portfolio_save);
        StartApp.settle(add);
        assertEquals(add.getString(R.string.price_alert_created), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        drawer(main, 1);
        drawer(main, 10);
        View row = mine(main).getChildAt(1);
        assertEquals("CLVH", ((TextView) row.findViewById(R.id.my_alert_ticker)).getText().toString());
        // The listed price has two decimals, so 80.5 reads as 80.50.
        assertEquals("80.50", ((TextView) row.findViewById(R.id.my_alert_price)).getText().toString());
        assertEquals(main.getString(R.string.above), ((TextView) row.findViewById(R.id.my_alert_below)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.repeat).getVisibility());
    }

    /** A timed-out request on the main thread brings up the retry dialog, and the handler says it did. */
    @Test
    public void aTimeoutShowsTheRetryDialog() throws Exception {
        MainActivity main = main();
        try {
            // A timeout must make handleRequestError return true and show the retry dialog.
            assertTrue(ApiRequests.handleRequestError(main, new TimeoutError(), null, null));
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            // dialogShown lives on the shared RequestManager instance, so it is reset in finally
            // for later tests to start with it cleared.
            RequestManager.INSTANCE.dialogShown = false;
        }
    }
}
