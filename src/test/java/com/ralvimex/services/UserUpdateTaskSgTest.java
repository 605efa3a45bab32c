package com.ralvimex.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ralvimex.StartApp;
import com.ralvimex.UserSession;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.model.User;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stockapp.StockAppServer;

/** J38: MainActivity of a regional build schedules UserUpdateTask daily; a run flags a signed-in user for update. */
@RunWith(RobolectricTestRunner.class)
public class UserUpdateTaskSgTest {

    @Test
    public void dailyRunMarksOnlySignedInUserAsNeedingUpdate() throws Exception {
        StockAppServer.startAndPointJvm();
        Activity main = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        SharedPreferences prefs = main.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertFalse(prefs.getBoolean("need_update", false));

        ApiRequests.registerUser(main, "update" + System.nanoTime() + "@mail.example", "secret12", new ResultCallback<User>() {
            public void onSuccess(User u) { }
            public void onFailure(Throwable e) { throw new AssertionError(e); }
        });
        StartApp.settle(main);
        assertTrue(UserSession.signedIn && !prefs.getBoolean("need_update", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertTrue(prefs.getBoolean("need_update", false));
    }
}
