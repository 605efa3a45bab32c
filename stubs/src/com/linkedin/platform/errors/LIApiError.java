/*
 * Stand-in for the LinkedIn Mobile SDK's com.linkedin.platform.errors.LIApiError: why a LinkedIn API
 * call failed.
 */
package com.linkedin.platform.errors;

public class LIApiError extends Exception {

    public LIApiError(String detailMessage) {
        super(detailMessage);
    }
}
