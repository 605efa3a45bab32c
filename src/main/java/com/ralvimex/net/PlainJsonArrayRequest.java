/*
 * Volley request that fetches a JSON array by GET from url, hands the parsed array to listener and
 * any failure to errorListener.
 */
package com.ralvimex.net;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

/**
 * A GET for a JSON array, with no headers of its own.
 */
public class PlainJsonArrayRequest extends JsonArrayRequest {

	public PlainJsonArrayRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
}
