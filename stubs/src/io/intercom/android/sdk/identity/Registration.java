/*
 * Stand-in for Intercom's io.intercom.android.sdk.identity.Registration: who an identified Intercom
 * user is.
 */
package io.intercom.android.sdk.identity;

public class Registration {

    private String userId;

    public static Registration create() {
        return new Registration();
    }

    /**
     * Only a user id here; Intercom's Registration also has withEmail.
     */
    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserId() {
        return userId;
    }
}
