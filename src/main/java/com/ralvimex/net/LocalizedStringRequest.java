/*
 * String request that always sends Accept-Language set to the app's language code from
 * RequestManager.
 */
package com.ralvimex.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class LocalizedStringRequest extends StringRequest {

	public LocalizedStringRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}
	
	public LocalizedStringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// The URL-only form always uses GET.
		this(StringRequest.Method.GET, url, listener, errorListener);
	}

	@Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map holding only this header is built on each call and supplies the request's
        // extra headers.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Accept-Language", RequestManager.getLanguageCode());
        return params;
    }

}
