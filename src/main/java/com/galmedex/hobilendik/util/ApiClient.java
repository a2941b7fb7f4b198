/*
 * Builds blog API URLs from the api_base_url resource, a method path and URL-encoded parameters.
 * It queues JSON requests on the shared Volley queue held by AppController. request picks GET or
 * POST by whether form fields are given, and encodes them with the same helper as the query. The
 * response or error then goes to the caller's listeners.
 */
package com.galmedex.hobilendik.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galmedex.hobilendik.R;
import com.galmedex.hobilendik.app.AppController;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the blog API's JSON requests through AppController's queue.
 */
public class ApiClient {

    /**
     * Used only to read api_base_url in getUrl.
     */
    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Requests getUrl(method, params). With formFields the request is a POST of those fields as a
     * form; without, a GET.
     */
    public void request(String method, Map<String, String> params, Map<String, String> formFields,
                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null formFields map, not an empty one, selects GET. An empty map gives a POST whose
        // body is "", because encode returns "" for no entries.
        int httpMethod = formFields == null ? Request.Method.GET : Request.Method.POST;
        String body = formFields == null ? null : encode(formFields);
        JsonObjectRequest request = new JsonObjectRequest(httpMethod, getUrl(method, params), body, listener, errorListener) {
            // Overridden so the server reads the encoded body as a form and not as JSON.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Only queues the request; the listener fires later, when Volley delivers the response.
        AppController.getInstance().getRequestQueue().add(request);
    }

    /**
     * The base URL, the method, then the params; a method may carry a query of its own, e.g.
     * "get_category_posts?id=12".
     */
    public String getUrl(String method, Map<String, String> params) {
        String url = context.getString(R.string.api_base_url) + method;
        // Example: base plus "get_category_posts?id=12" with params {count=5} gives
        // "...get_category_posts?id=12&count=5", while "get_recent_posts" with the same params
        // gives "...get_recent_posts?count=5". Null or empty params leave the URL as base plus
        // method.
        String query = params == null ? "" : encode(params);
        return query.isEmpty() ? url : url + (method.contains("?") ? "&" : "?") + query;
    }

    /**
     * Joins key=value pairs with '&' in the map's iteration order and URL-encodes both sides as
     * UTF-8, so a space becomes '+' and a letter such as 'ö' becomes percent escapes. An empty map
     * gives "".
     */
    private static String encode(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.append(query.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so the checked exception is rethrown
            // unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
