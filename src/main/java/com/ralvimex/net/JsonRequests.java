/*
 * Volley JSON request types: one that sends the body as given, and one built on
 * LocalizedJsonRequest that adds Basic authentication. Both pass the method, URL, body and
 * listeners straight to their superclass.
 */
package com.ralvimex.net;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequests {

	/**
	 * A JSON request with no headers of its own.
	 */
	public static class PlainJsonRequest extends JsonObjectRequest {

		public PlainJsonRequest(int method, String url,
				JSONObject jsonRequest, Response.Listener<JSONObject> listener,
				Response.ErrorListener errorListener) {
			super(method, url, jsonRequest, listener, errorListener);
		}
	}

	/**
	 * A localized JSON request that also sends the user's credentials as HTTP Basic auth.
	 */
	public static class AuthJsonRequest extends LocalizedJsonRequest {

		/**
		 * Read only when Volley asks for headers, so both setters must be called before the
		 * request is queued.
		 */
		private String username;
		private String password;

		public AuthJsonRequest(int method, String url,
				JSONObject jsonRequest, Response.Listener<JSONObject> listener,
				Response.ErrorListener errorListener) {
			super(method, url, jsonRequest, listener, errorListener);
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		/**
		 * Accept-Language as in LocalizedJsonRequest, plus Authorization: Basic
		 * base64(username:password).
		 */
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			// Starts from the superclass headers, which must be a modifiable map because the
			// Authorization entry is put into it.
			Map<String, String> params = super.getHeaders();
			// An unset field becomes the text "null" here, so a missing username with password "b"
			// gives "null:b".
			String credentials = username + ":" + password;
			// Encodes the UTF-8 bytes with NO_WRAP, so no line break lands inside the header
			// value; for username "a" and password "b" the header is "Basic YTpi".
			params.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
			return params;
		}
	}
}
