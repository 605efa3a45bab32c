package com.ralvimex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvimex.model.User;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;

import stockapp.StockAppServer;

/** Test helper (t3): the texts a user can reach on a screen, list rows as their adapter builds them. */
public final class T3Screen {

    /** Keeps what an app request hands back. */
    public static class Got<T> implements ResultCallback<T> {
        public T data;
        public void onSuccess(T data) { this.data = data; }
        public void onFailure(Throwable error) { throw new AssertionError(error); }
    }

    public static final String PASSWORD = "secret1";

    /** Registers a new account and signs it in through the app's own requests; returns its email. */
    public static String signIn(Activity host) throws Exception {
        StockAppServer.startAndPointJvm();
        String email = "t3-" + System.nanoTime() + "@mail.example";
        ApiRequests.registerUser(host, email, PASSWORD, new Got<User>());
        StartApp.settle(host);
        ApiRequests.loginUser("t3", email, PASSWORD, new Got<User>());
        StartApp.settle(host);
        return email;
    }

    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, (ListView) view), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
