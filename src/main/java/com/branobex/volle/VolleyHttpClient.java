/*
 * Holds the one Volley RequestQueue that every request of the app goes through; getInstance builds
 * it once from the application context. Before each URL is opened, the HurlStack's rewrite hook
 * swaps fixed hosts in the code for the configured server_host. post and getJson both build a
 * Utf8StringRequest and hand it to add, which turns caching off and sets the caller's tag. A
 * RequestQueue built this way delivers listener calls on the main looper.
 */
package com.branobex.volle;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.branobex.doctor.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's HTTP client: string requests on one shared Volley queue. The placeholder hosts
 * 203.0.113.x in the code's URLs are replaced by the server_host string resource, and the image
 * host images.example by that host's port 8080 under /qiniu/.
 */
public class VolleyHttpClient {

	/**
	 * Created lazily by getInstance under the class lock and never reset, so the first context
	 * seen decides server_host for the life of the process.
	 */
	private static VolleyHttpClient instance;
	private final RequestQueue queue;

	private VolleyHttpClient(Context context) {
		// Read once when the instance is built; server_host must hold no $ or backslash, because
		// replaceFirst reads those specially in the replacement text.
		final String host = context.getString(R.string.server_host);
		HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String url) {
				return url.replaceFirst("^(https?://)203\\.0\\.113\\.\\d+(?=[:/]|$)", "$1" + host)
						.replaceFirst("^http://images\\.example/", "http://" + host + ":8080/qiniu/");
			}
		});
		// What Volley.newRequestQueue does, without touching its Apache HttpClient fallback.
		queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
				new BasicNetwork(stack));
		// Starts Volley's cache and network dispatcher threads; without this call, requests added
		// later would wait in the queue forever.
		queue.start();
	}

	public static synchronized VolleyHttpClient getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, not the caller's, so the process-wide instance holds
			// no reference to an Activity.
			instance = new VolleyHttpClient(context.getApplicationContext());
		}
		return instance;
	}

	/** The shared queue (VolleyHepler's image loader uses it too). */
	public RequestQueue getRequestQueue() {
		return queue;
	}

	/** A form POST of the params (none when null). */
	public void post(String url, final Map<String, String> params, Object tag,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Volley calls getParams when it builds the body at send time, not when post is called. A
		// null map sends an empty body, and changes made to the map before dispatch are what get
		// sent.
		add(new Utf8StringRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		}, tag);
	}

	/** A GET with the params in the query string. */
	public void getJson(String url, Map<String, String> params, Object tag,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			// Adds to any query string the URL already has, in the map's iteration order. With url
			// a?x=1 and params {p: "q r"}, the result is a?x=1&p=q+r, because URLEncoder turns a
			// space into +.
			char sep = url.contains("?") ? '&' : '?';
			try {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// A null key or value makes URLEncoder.encode throw NullPointerException, so
					// the whole call fails before anything is queued.
					sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					sep = '&';
				}
			} catch (UnsupportedEncodingException e) {
				// Every JVM supports UTF-8, so this only turns the checked exception into an
				// unchecked one.
				throw new RuntimeException(e);
			}
		}
		add(new Utf8StringRequest(Request.Method.GET, sb.toString(), listener, errorListener), tag);
	}

	private void add(Request<String> request, Object tag) {
		// With caching off, every call goes to the network, even a GET repeated at once; the disk
		// cache serves none of these string requests.
		request.setShouldCache(false);
		// RequestQueue.cancelAll(tag) matches on this tag when a caller drops its pending
		// requests.
		request.setTag(tag);
		queue.add(request);
	}

	/** The server sends UTF-8 whatever its Content-Type says. */
	private static class Utf8StringRequest extends StringRequest {
		Utf8StringRequest(int method, String url, Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			try {
				// Decodes the bytes as UTF-8 whatever the charset header says. StringRequest would
				// take the charset from Content-Type and fall back to ISO-8859-1. Cache headers
				// are still parsed, although add turns caching off.
				return Response.success(new String(response.data, "UTF-8"),
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
