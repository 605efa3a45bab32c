/*
 * Stand-in for the LinkedIn Mobile SDK's com.linkedin.platform.LISession: a LinkedIn sign-in, its
 * access token and the permissions it was given.
 */
package com.linkedin.platform;

public class LISession {

    private final String accessToken;
    private final String scope;

    LISession(String accessToken, String scope) {
        this.accessToken = accessToken;
        this.scope = scope;
    }

    /**
     * No expiry check here, unlike LinkedIn's, which also rejects an expired token.
     */
    public boolean isValid() {
        return accessToken != null;
    }

    String getAccessToken() {
        return accessToken;
    }
}
