/*
 * Stand-in for the LinkedIn Mobile SDK's com.linkedin.platform.listeners.ApiListener: the outcome of
 * a LinkedIn API call.
 */
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIApiError;

public interface ApiListener {

    void onApiSuccess(ApiResponse apiResponse);

    void onApiError(LIApiError error);
}
