/*
 * JSON object request that adds an Accept-Language header: the app's language code, or a fixed en
 * when englishOnly is set.
 */
package com.ralvimex.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LocalizedJsonRequest extends JsonObjectRequest {

	/**
	 * Only the constructor taking en can set this; the other constructors leave it false.
	 */
	private boolean englishOnly=false;
	public LocalizedJsonRequest(int method, String url,
			JSONObject jsonRequest, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		
	}
	
	public LocalizedJsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// No body means GET, and a body means POST.
		this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener);
		this.englishOnly=false;
	}

    public LocalizedJsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener,boolean en) {
        this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener);
        // Passing true makes getHeaders send en whatever the app's language is.
        this.englishOnly=en;
        }
	@Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on each call and holds only Accept-Language, so that is the only
        // extra header this request sends.
        Map<String, String> params = new HashMap<String, String>();
        if (!englishOnly) {
            params.put("Accept-Language", RequestManager.getLanguageCode());
        } else {
            params.put("Accept-Language", "en");

                     }
        return params;
    }

}
