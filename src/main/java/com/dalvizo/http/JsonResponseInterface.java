/*
 * One object serves as both the Volley success and error listener, and also receives the request
 * URL.
 */
package com.dalvizo.http;

import com.android.volley.Response;

import org.json.JSONObject;

public interface JsonResponseInterface extends Response.Listener<JSONObject>, Response.ErrorListener {
    public void setQuery(String query);
}
