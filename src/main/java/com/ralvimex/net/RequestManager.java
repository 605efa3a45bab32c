/*
 * Sends network calls through one shared Volley queue. Each static helper builds a request
 * (localized, caching or plain JSON, JSON array, string, or credentialed JSON). prepareAndEnqueue
 * then sets its caching and retry policy, logs its headers and passes it to addToQueue, which tags
 * and queues it. Most helpers tag with the calling activity's local class name, so
 * cancelRequests(activity) can drop that screen's pending calls, and they return false without
 * queuing when the activity or tag is null. A retry dialog guarded by the shared dialogShown flag
 * covers timeouts, and getLanguageCode supplies the Accept-Language value.
 */
package com.ralvimex.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ralvimex.BitmapLruCache;
import com.ralvimex.RalviMexApp;
import com.ralvimex.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A single-constant enum, so there is one shared queue and image loader for the whole process. It
 * is built on first use of INSTANCE, which needs RalviMexApp.getAppContext() to be ready by
 * then.
 */
public enum RequestManager {

    /**
     * The single constant; the static helpers all reach the queue through it.
     */
    INSTANCE;

	/**
	 * Resolves to RalviMexApp and is the fallback tag for requests queued with a null or empty
	 * tag.
	 */
	public static final String TAG = RalviMexApp.class.getSimpleName();
	
	/**
	 * The image loader below reuses this queue.
	 */
	private RequestQueue requestQueue = Volley.newRequestQueue(RalviMexApp.getAppContext());
	private ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());

	/**
	 * Set once a retry dialog has been shown; it then blocks further dialogs until something sets
	 * it back to false.
	 */
	public boolean dialogShown = false;

	private <T> void addToQueue(Request<T> request, String tag) {

		// A null or empty tag, such as the empty string from getJsonArray, is replaced by TAG.
		// cancelRequests for an activity then does not reach the request unless that activity's
		// local class name is also RalviMexApp.
		request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		requestQueue.add(request);
	}
	
	private <T> void prepareAndEnqueue(Request<T> request, String tag, boolean shouldCache, int timeoutDurationMs, int maxRetries) {

		// Applied after construction, so this value wins over any caching choice the request set
		// itself.
		request.setShouldCache(shouldCache);

		// Each attempt gets 20000 ms and zero retries. A timeout therefore reaches the error
		// listener as a TimeoutError after the first try, which is the error showTimeoutDialog
		// checks for.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        try {
            // The Basic auth header carries the user's password, so it stays out of the log.
            Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
            // The removal acts on the copy made above, so the request still sends Authorization.
            headers.remove("Authorization");
            Log.d("DEBUG_MSG_REQ", "Request " + headers.toString());
        } catch (AuthFailureError e) {

        };


		// If getHeaders throws, only the log line is skipped; the request is still queued.
		addToQueue(request, tag);
	}
	
	/**
	 * Loads images through the shared queue with the BitmapLruCache built at startup.
	 */
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

    //Use this to return the JSON object from our server located on the web.
    public static boolean getJsonFromUrl(String protocol, String main_url, String method, String get_string,
                                         final Activity activity, boolean shouldCache, Response.Listener<JSONObject> successListener,
                                         Response.ErrorListener errorListener)
    {
        // Stays false, and nothing is queued, when activity is null; true means only that the
        // request was queued, not that it succeeded.
        boolean rc = true;

        if (activity == null) {
            rc = false;
        } else {
            String URL = "";

            URL = String.format("%s://%s%s%s", protocol, main_url, method, (TextUtils.isEmpty(get_string) ? "" : ("?" + get_string)));
            //Make the get request to the web page url
            LocalizedJsonRequest jsonRequest = new LocalizedJsonRequest(URL, null, successListener, errorListener);
            // Tagging with the activity's local class name lets cancelRequests(activity) cancel
            // it.
            INSTANCE.prepareAndEnqueue(jsonRequest, activity.getLocalClassName(), shouldCache, 10000, 1);
        }

        return rc;
    }

    public static boolean getCachedJson(String url, final Activity activity, JSONObject jsonObj, boolean shouldCache, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {

        boolean rc = false;

        if (activity != null) {

            // Always GET, even when jsonObj is passed.
            JsonRequests.PlainJsonRequest jsonRequest = new JsonRequests.PlainJsonRequest(Request.Method.GET, url, jsonObj, successListener, errorListener);
            // Tagged by activity; false means nothing was queued because activity was null.
            INSTANCE.prepareAndEnqueue(jsonRequest, activity.getLocalClassName(), shouldCache, 60 * 1000, 1);
            rc = true;
        }
        return rc;
    }

	public static boolean getJsonArray(String url, boolean shouldCache, Response.Listener<JSONArray> successListener, Response.ErrorListener errorListener) {

        Log.d("DEBUG_MSG_REQ", url);
		// Needs no activity and always returns true; the empty tag puts the request under TAG.
		PlainJsonArrayRequest jsonRequest = new PlainJsonArrayRequest(url, successListener, errorListener);
        INSTANCE.prepareAndEnqueue(jsonRequest, "", shouldCache, 10000, 1);
		return true;
	}

	public static boolean getJson(String url, final Activity activity, boolean shouldCache, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {

		boolean rc = true;

		if (activity == null) {

			rc = false;
		} else {

            Log.d("DEBUG_MSG_REQ", url);
			// A null body makes this a GET carrying the app's Accept-Language.
			LocalizedJsonRequest jsonRequest = new LocalizedJsonRequest(url, null, successListener, errorListener);
			INSTANCE.prepareAndEnqueue(jsonRequest, activity.getLocalClassName(), shouldCache, 10000, 1);
		}

		return rc;
	}

    public static boolean getJsonWithLocale(String url, final Activity activity, boolean shouldCache, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener,
                                            boolean en) {

        boolean rc = true;

        if (activity == null) {

            rc = false;
        } else {

            Log.d("DEBUG_MSG_REQ", url);
            // With en true the header is fixed to en; with false this behaves like getJson.
            LocalizedJsonRequest jsonRequest = new LocalizedJsonRequest(url, null, successListener, errorListener,en);
            INSTANCE.prepareAndEnqueue(jsonRequest, activity.getLocalClassName(), shouldCache, 10000, 1);

        }

        return rc;
    }

	public static boolean postJson(String url, final Activity activity, JSONObject jsonRequest, boolean shouldCache, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {

		boolean rc = true;

		if (activity == null) {

			rc = false;
		} else {

			// A non-null body makes this a POST, and a null body turns it into a GET.
			LocalizedJsonRequest request = new LocalizedJsonRequest(url, jsonRequest, successListener, errorListener);
			Log.d("DEBUG_MSG_REQ", url);
			INSTANCE.prepareAndEnqueue(request, activity.getLocalClassName(), shouldCache, 10000, 1);
		}

		return rc;
	}

	public static boolean postJsonToTag(String url, String tag, JSONObject jsonRequest, boolean shouldCache, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {

		boolean rc = true;

		// Only null is refused; an empty tag is queued under TAG by addToQueue.
		if (tag == null) {

			rc = false;
		} else {

			LocalizedJsonRequest request = new LocalizedJsonRequest(url, jsonRequest, successListener, errorListener);
            Log.d("DEBUG_MSG_REQ", url);
			INSTANCE.prepareAndEnqueue(request, tag, shouldCache, 10000, 1);
		}

		return rc;
	}

	public static boolean getCachedJsonByTag(String url, String tag, boolean shouldCache, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {

		boolean rc = true;

		Log.d("DEBUG_MSG_REQ", url);
		// Always returns true. The response is cached for ten minutes when shouldCache is true, a
		// value passed both to the constructor and to prepareAndEnqueue.
		LocalizedJsonRequest jsonRequest = new CachingJsonRequest(Request.Method.GET, url, successListener, errorListener,shouldCache);
		INSTANCE.prepareAndEnqueue(jsonRequest, tag, shouldCache, 10000, 1);

		return rc;
	}

	public static boolean getCachedJsonForActivity(String url, final Activity activity, boolean shouldCache, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {

		boolean rc = false;

		if (activity != null) {

		    Log.d("DEBUG_MSG_REQ", url);
			// Like getCachedJsonByTag but tagged by activity, and false with nothing queued when
			// activity is null.
			LocalizedJsonRequest jsonRequest = new CachingJsonRequest(Request.Method.GET,url, successListener, errorListener,shouldCache);
			INSTANCE.prepareAndEnqueue(jsonRequest, activity.getLocalClassName(), shouldCache, 10000, 1);
			rc = true;
		}

		return rc;
	}

	public static boolean getJsonArrayForActivity(String url, final Activity activity, boolean shouldCache, Response.Listener<JSONArray> successListener, Response.ErrorListener errorListener) {

		boolean rc = true;

		if (activity == null) {

			rc = false;
		} else {

            Log.d("DEBUG_MSG_REQ", url);
			// Unlike getJsonArray, this needs an activity and carries its tag, so cancelRequests
			// can reach it.
			PlainJsonArrayRequest jsonRequest = new PlainJsonArrayRequest(url, successListener, errorListener);
			INSTANCE.prepareAndEnqueue(jsonRequest, activity.getLocalClassName(), shouldCache, 10000, 1);
		}

		return rc;
	}

	public static boolean getString(String first_part_url, String second_part_url,String third_part_url ,final Activity activity, boolean shouldCache, Response.Listener<String> successListener, Response.ErrorListener errorListener) {

		boolean rc = true;

		if (activity == null) {

			rc = false;
		} else {
			// The three parts are joined with nothing between them, so any / or ? must already be
			// in the parts: a, /b and ?c=1 give a/b?c=1.
			String fullUrl=first_part_url+second_part_url+third_part_url;
            Log.d("DEBUG_MSG_REQ", fullUrl);
			LocalizedStringRequest stringRequest = new LocalizedStringRequest(fullUrl, successListener, errorListener);
			INSTANCE.prepareAndEnqueue(stringRequest, activity.getLocalClassName(), shouldCache, 2500, 1);
		}

		return rc;
	}

	//Auth Requests:
	//These requests authenticate with a username and password

    public static boolean getWithAuthByTag(String protocol, String main_url, String method, String get_string,
                                           String tag, JSONObject jsonRequest,
                                           boolean shouldCache, String username, String password,
                                           Response.Listener<JSONObject> successListener,
                                           Response.ErrorListener errorListener)
    {

        boolean rc = true;
        if (tag == null)
            rc = false;
        else
        {
            String URL = "";

            // Builds the URL the same way as getJsonFromUrl; the caller picks the tag, and only a
            // null tag is refused.
            URL = String.format("%s://%s%s%s", protocol, main_url, method, (TextUtils.isEmpty(get_string) ? "" : ("?" + get_string)));
            Log.d("DEBUG_MSG_REQ ", URL);

            //Make the get request to the web page url
            JsonRequests.AuthJsonRequest jsonRequestObj = new JsonRequests.AuthJsonRequest(Request.Method.GET, URL, jsonRequest, successListener, errorListener);
            // The credentials are stored on the request; only putWithAuth checks them for null
            // first.
            jsonRequestObj.setUsername(username);
            jsonRequestObj.setPassword(password);

            INSTANCE.prepareAndEnqueue(jsonRequestObj, tag, shouldCache, 2500, 1);

        }
        return rc;
    }

    //Use this to return the JSON object from our server located on the web.
    public static boolean getWithAuth(String protocol, String main_url, String method, String get_string,
                                    final Activity activity, JSONObject jsonRequest,
                                    boolean shouldCache, String username, String password,
                                    Response.Listener<JSONObject> successListener,
                                    Response.ErrorListener errorListener)
    {
        boolean rc = true;

        if (activity == null) {

            rc = false;
        } else {
            String URL = "";

            URL = String.format("%s://%s%s%s", protocol, main_url, method, (TextUtils.isEmpty(get_string) ? "" : ("?" + get_string)));

            //Make the get request to the web page url
            Log.d("DEBUG_MSG_REQ ", "Method get: " + URL);
            // Same as getWithAuthByTag but tagged by activity and refused when activity is null.
            JsonRequests.AuthJsonRequest jsonRequestObj = new JsonRequests.AuthJsonRequest(Request.Method.GET, URL, jsonRequest, successListener, errorListener);
            jsonRequestObj.setUsername(username);
            jsonRequestObj.setPassword(password);

            INSTANCE.prepareAndEnqueue(jsonRequestObj, activity.getLocalClassName(), shouldCache, 2500, 1);
        }

        return rc;
    }


    //Use this to send data to the server.
    public static boolean postWithAuth(String protocol, String main_url, String method, String get_string,
                                 final Activity activity, JSONObject jsonRequest,
                                 boolean shouldCache, String username, String password,
                                 Response.Listener<JSONObject> successListener,
                                 Response.ErrorListener errorListener)
    {
        boolean rc = true;

        if (activity == null) {

            rc = false;
        } else {
            String URL = "";

            URL = String.format("%s://%s%s%s", protocol, main_url, method, (TextUtils.isEmpty(get_string) ? "" : ("?" + get_string)));
            Log.d("DEBUG_MSG_REQ", URL);

            //Make the post request to the web page url
            JsonRequests.AuthJsonRequest jsonRequestObj = new JsonRequests.AuthJsonRequest(Request.Method.POST, URL, jsonRequest, successListener, errorListener);
            jsonRequestObj.setUsername(username);
            jsonRequestObj.setPassword(password);
            INSTANCE.prepareAndEnqueue(jsonRequestObj, activity.getLocalClassName(), shouldCache, 2500, 1);
        }

        return rc;
    }

    public static boolean putWithAuth(String protocol, String main_url, String method, String get_string,
                                      final Activity activity, JSONObject jsonRequest,
                                      boolean shouldCache, String username, String password,
                                      Response.Listener<JSONObject> successListener,
                                      Response.ErrorListener errorListener)
    {
        boolean rc = true;

        if (activity == null) {

            rc = false;
        } else {
            String URL = "";

            URL = String.format("%s://%s%s%s", protocol, main_url, method, (TextUtils.isEmpty(get_string) ? "" : ("?" + get_string)));

            // Unlike the other credentialed helpers, a null username or password is logged as an
            // error and nothing is queued, which gives false.
            if ((username == null) || (password == null)) {
                Log.e("ERROR", activity.getClass().getName() + ": Can not make this request without username and password");
                rc = false;
            } else {
                //Make the put request to the server.
                JsonRequests.AuthJsonRequest jsonRequestObj = new JsonRequests.AuthJsonRequest(Request.Method.PUT, URL, jsonRequest, successListener, errorListener);
                jsonRequestObj.setUsername(username);
                jsonRequestObj.setPassword(password);

                INSTANCE.prepareAndEnqueue(jsonRequestObj, activity.getLocalClassName(), shouldCache, 2500, 1);
                rc=true;
            }
        }

        // rc is true only on the path that queued the request.
        return rc;
    }

    //To reference URL queries for deletion please use the get_string variable in this function.
    public static boolean deleteWithAuth(String protocol, String main_url, String method, String get_string,
                                         final Activity activity, JSONObject jsonRequest,
                                         boolean shouldCache, String username, String password,
                                         Response.Listener<JSONObject> successListener,
                                         Response.ErrorListener errorListener)
    {
        boolean rc = true;

        if (activity == null) {
            rc = false;
        } else {
            String URL = "";

            URL = String.format("%s://%s%s%s", protocol, main_url, method, (TextUtils.isEmpty(get_string) ? "" : ("?" + get_string)));

            //Make the delete request to the web page url
            JsonRequests.AuthJsonRequest jsonRequestObj = new JsonRequests.AuthJsonRequest(Request.Method.DELETE, URL, jsonRequest, successListener, errorListener);
            jsonRequestObj.setUsername(username);
            jsonRequestObj.setPassword(password);

            INSTANCE.prepareAndEnqueue(jsonRequestObj, activity.getLocalClassName(), shouldCache, 2500, 1);
        }

        return rc;
    }


    public static void cancelRequests(Activity activity) {

		// Cancels every pending request whose tag equals this activity's local class name;
		// requests under TAG or a custom tag stay. activity must be non-null.
		INSTANCE.requestQueue.cancelAll(activity.getLocalClassName());
	}

	public boolean showRetryDialog(final Activity activity, String title, String msg, DialogInterface.OnClickListener onRetry, DialogInterface.OnClickListener onCancel) {

		// Built on the calling thread; only create and show run on the UI thread.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(title)
							.setMessage(msg)
							.setPositiveButton(R.string.retry, onRetry)
							.setNegativeButton(R.string.cancel, onCancel);

		// Taken before the dialog is asked for: on the UI thread the runnable runs at once and sets the flag.
		boolean show = !dialogShown;
		if (show) {
		    // TODO: Might want a way to dismiss this when the Activity context is moved.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// A finishing activity gets no dialog and the flag stays false, yet the method
					// still returns true.
					if (!activity.isFinishing()) {
						AlertDialog dialog = builder.create();
						dialog.show();
						// Set only after the dialog has actually been shown.
						dialogShown = true;
					}
				}
			});
		}

		// True means a show was posted; false means a dialog had already been shown.
		return show;
	}

	public static boolean showTimeoutDialog(Activity activity, Throwable t, DialogInterface.OnClickListener onRetry, DialogInterface.OnClickListener onCancel) {

		boolean success = false;
		// Any other error type gets no dialog and returns false.
		if (t instanceof TimeoutError) {

			// The title and message come from this activity's server_timeout string resources.
			success = INSTANCE.showRetryDialog(activity, activity.getResources().getString(R.string.server_timeout),
					activity.getResources().getString(R.string.server_timeout_message), onRetry, onCancel);
		}

		return success;
	}
	
	// FIXME: Maybe move this into its own Locale-Request class?
	public static String getLanguageCode() {

		String locale = "en";

        // The language comes from the package name: "com.ralvimex.cn" gives "zh",
        // "com.ralvimex.jp" gives "ja", and any other package gives "en".
        if (RalviMexApp.getAppContext().getPackageName().equals("com.ralvimex.cn"))
               locale="zh";
        else
        if (RalviMexApp.getAppContext().getPackageName().equals("com.ralvimex.jp"))
            locale="ja";

		return locale;
	}
}
