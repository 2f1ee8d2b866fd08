/*
 * Listener for the create-user request; both callbacks do nothing with their input, so the reply
 * and any error are dropped.
 */
package com.dalvizo.http;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class JsonResponseCreateuser extends JsonResponseAbstract{
    public JsonResponseCreateuser() {
    }

    @Override
    public void onResponse(JSONObject response) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
