/*
 * Holds the request URL, set by createRequest before queuing, which subclasses copy into the
 * events they post.
 */
package com.dalvizo.http;

public abstract class JsonResponseAbstract implements JsonResponseInterface {
    protected String mQuery;
    public void setQuery(String query) {
        mQuery = query;
    }
    public String getQuery() {
        return mQuery;
    }
}
