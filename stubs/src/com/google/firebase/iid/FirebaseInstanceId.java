/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): Firebase can't be
 * reached from here. getToken() gives one token per process, a random UUID made on first use.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private static String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never gives null here, unlike Firebase's getToken, which gives null until a token has been
     * issued.
     */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            return token;
        }
    }
}
