/*
 * Static login fields filled before startup; init copies isLogged, userEmail and userToken into
 * UserSession's signedIn, username and password, so it must run only after they are set.
 */
package com.ralvimex;

import android.content.Context;

/**
 * Login state read by RalviMexApp from the stored user. init hands it on to UserSession, which
 * holds the same state for the rest of the app.
 */
public class Globals {

    public static boolean isLogged;
    public static String userEmail;
    public static String userToken;

    public static void init(Context context) {
        UserSession.signedIn = isLogged;
        UserSession.username = userEmail;
        UserSession.password = userToken;
    }
}
