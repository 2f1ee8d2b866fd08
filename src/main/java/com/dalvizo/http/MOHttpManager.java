/*
 * Lazily creates one shared Volley RequestQueue and one MOHttpRequesterForREST from the first
 * Context passed to initilize. initilize must run before getInstance, which returns null until
 * then; later initilize calls return the existing instance and ignore their Context.
 */
package com.dalvizo.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MOHttpManager {
    private static MOHttpManager mInstance = null;
    private static RequestQueue mRequestQueue = null;
    private static MOHttpRequesterForREST mHttpForRestServer = null;

    private MOHttpManager(Context context) {
        // The requester's constructor only reads the device key; its request methods reach this
        // queue through getInstance later.
        mRequestQueue = Volley.newRequestQueue(context);
        mHttpForRestServer = new MOHttpRequesterForREST(context);
    }

    public static synchronized MOHttpManager initilize(Context context) {
        if (mInstance == null) {
            mInstance = new MOHttpManager(context);
        }
        return mInstance;
    }

    public static MOHttpManager getInstance() {
        return mInstance;
    }

    public MOHttpRequesterForREST getHttpForRestManager() {
        return mHttpForRestServer;
    }

    public RequestQueue getVolleyRequestQueue() {
        return mRequestQueue;
    }
}
