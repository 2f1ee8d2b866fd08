/*
 * Base for response events: keeps the request URL and the whole JSON reply as a string, both
 * captured once at construction.
 */
package com.dalvizo.event;

import org.json.JSONObject;

public abstract class JsonResponseEventAbstract {
    protected final String query;
    protected final String response;

    public JsonResponseEventAbstract(JSONObject jsonObject, String query) {
        this.query = query;
        // The reply is serialized here, so later changes to jsonObject do not reach getResponse.
        this.response = jsonObject.toString();
    }
    public String getQuery() {
        return query;
    }
    public String getResponse() {
        return response;
    }
}
