/*
 * Fetches a JSON object and gives it a fixed ten-minute cache lifetime. parseNetworkResponse
 * builds a Volley cache entry from the response headers, or a blank one, and overwrites its expiry
 * times. It then decodes the body and returns both to Volley, which stores the entry when caching
 * is on. Results go straight to the two listeners kept here.
 */
package com.ralvimex.net;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 10 minute cache time
 */
public class CachingJsonRequest extends LocalizedJsonRequest {

    /**
     * 10*60*1000 = 600000 ms. softTtl equals ttl, so the entry goes stale at the moment it
     * expires, and Volley never serves it stale while refreshing.
     */
    private final long softTtl = 10*60 * 1000;
    private final long ttl = 10*60 * 1000;
    private final Response.Listener<JSONObject> successListener;
    private final Response.ErrorListener errorListener;
    private  boolean shouldCache;

    public CachingJsonRequest(final int method, final String url, final Response.Listener<JSONObject> listener,
                              final Response.ErrorListener errorListener,final boolean shouldCache) {

        super(method, url, null, listener, errorListener);
        successListener = listener;
        this.errorListener = errorListener;
        this.shouldCache=shouldCache;
        setShouldCache(shouldCache);

    }
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        Cache.Entry cache;
        Response<JSONObject> rc;

        // Volley's parser returns null when Cache-Control says no-cache or no-store. A blank entry
        // is used instead, so those responses are still cached for ten minutes.
        if ((cache = HttpHeaderParser.parseCacheHeaders(response)) == null) {
            cache = new Cache.Entry();
        }

        final long now = System.currentTimeMillis();

        cache.data = response.data;
        // Expiry is absolute wall-clock time and replaces what the headers gave: with now =
        // 1,000,000 both fields become 1,600,000.
        cache.softTtl = now + softTtl;
        cache.ttl = now + ttl;

        String headerValue = response.headers.get("Date");
        if (headerValue != null) {
            cache.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        headerValue = response.headers.get("Last-Modified");
        if (headerValue != null) {
            cache.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        cache.responseHeaders = response.headers;

        try {
            String jsonString;
            // parseCharset is used only when a header literally named charset is present and
            // non-empty; otherwise the body is decoded as UTF-8.
            if(response.headers.get("charset") != null && !response.headers.get("charset").isEmpty()){
                jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            }else {
                jsonString = new String(response.data, "utf-8");
            }
         
        	
            rc = Response.success(new JSONObject(jsonString), cache);
         
            
        } catch (UnsupportedEncodingException e) {
            // A bad charset name and malformed JSON both end as a ParseError, which reaches
            // deliverError.
            rc = Response.error(new ParseError(e));
        } catch (JSONException e) {
            rc = Response.error(new ParseError(e));
        }

        return rc;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        successListener.onResponse(response);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return super.parseNetworkError(volleyError);
    }

    @Override
    public void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }

}
