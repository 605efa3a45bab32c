/*
 * Stand-in for the LinkedIn Mobile SDK's com.linkedin.platform.errors.LIAuthError: why a LinkedIn
 * sign-in failed.
 */
package com.linkedin.platform.errors;

public class LIAuthError {

    private final String errorMsg;

    public LIAuthError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return errorMsg;
    }
}
