/*
 * Builds and queues GET requests to the REST service, with one public method per endpoint. Each
 * method starts a MORequestPacketGenerator with the endpoint path, adds its parameters and calls
 * createRequest with a listener that turns the reply into a bus event. The request then goes onto
 * the queue from MOHttpManager.getInstance(), so MOHttpManager.initilize must have run first.
 */
package com.dalvizo.http;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class MOHttpRequesterForREST {
    private final String RESTBASEURL = "http://rest.example/comm/";

    private final String CREATEUSER = "createuser";
    private final String GETCLOTHES = "getclothe";
    private final String GETCLOTHESLIST = "getclothelist";
    private final String VOTECLOTHES = "voteclothe";
    private final String WEEKCLOTHES = "weekendclothe";

    private String mDeviceKey;

    public MOHttpRequesterForREST(Context context) {
        // Settings.Secure.ANDROID_ID is read once here and reused by every request from this
        // object.
        this.mDeviceKey = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void requestCreateUser() {
        MORequestPacketGenerator packetGenerator = new MORequestPacketGenerator(CREATEUSER);
        MOHttpManager.getInstance().getVolleyRequestQueue().add(packetGenerator.createRequest(new JsonResponseCreateuser()));
    }

    /**
     * For example, requestGetClothes(21, g, c) queries getclothe with sc, dk, tp=21 and sx=g; city
     * c is never sent, and the listener keeps it to attach to the posted event.
     */
    public void requestGetClothes(int temperature, String gender, String city) {
        MORequestPacketGenerator packetGenerator = new MORequestPacketGenerator(GETCLOTHES);
        packetGenerator.putNameValuePair("tp", String.valueOf(temperature));
        packetGenerator.putNameValuePair("sx", gender);
        MOHttpManager.getInstance().getVolleyRequestQueue().add(packetGenerator.createRequest(new JsonResponseGetClothes(city)));
    }

    public void requestGetClothesLists(int temperature, String gender) {
        MORequestPacketGenerator packetGenerator = new MORequestPacketGenerator(GETCLOTHESLIST);
        packetGenerator.putNameValuePair("tp", String.valueOf(temperature));
        packetGenerator.putNameValuePair("sx", gender);
        MOHttpManager.getInstance().getVolleyRequestQueue().add(packetGenerator.createRequest(new JsonResponseGetClothesList()));
    }

    public void requestVoteClothes(int idx) {
        MORequestPacketGenerator packetGenerator = new MORequestPacketGenerator(VOTECLOTHES);
        packetGenerator.putNameValuePair("ci", String.valueOf(idx));
        MOHttpManager.getInstance().getVolleyRequestQueue().add(packetGenerator.createRequest(new JsonResponseSelectClothes()));
    }

    /**
     * table must hold at least six values; entries 0 to 5 are sent as d1 to d6, and any further
     * entries are ignored.
     */
    public void requestWeekClothes(int[] table, String gender, String city) {
        MORequestPacketGenerator packetGenerator = new MORequestPacketGenerator(WEEKCLOTHES);

        for (int i = 1; i < 7; i++) {
            packetGenerator.putNameValuePair("d" + String.valueOf(i), String.valueOf(table[i - 1]));
        }
        packetGenerator.putNameValuePair("sx", gender);
        MOHttpManager.getInstance().getVolleyRequestQueue().add(packetGenerator.createRequest(new JsonResponseWeekClothes(city)));
    }

    /**
     * This is an inner class because it reads mDeviceKey from the enclosing requester.
     */
    private class MORequestPacketGenerator {
        private ArrayList<BasicNameValuePair> mPacketList = new ArrayList<BasicNameValuePair>();
        private String mUrl;

        public MORequestPacketGenerator(String url) {
            // every request carries the service code and the device key
            mPacketList.add(new BasicNameValuePair("sc", "ww"));
            mPacketList.add(new BasicNameValuePair("dk", mDeviceKey));
            this.mUrl = url;
        }

        public void putNameValuePair(String name, String value) {
            mPacketList.add(new BasicNameValuePair(name, value));
        }

        /**
         * The URL is computed once and handed to the listener first, so the posted event carries
         * exactly the URL that was requested; the same object handles success and error.
         */
        public JsonObjectRequest createRequest(JsonResponseInterface responseListener) {
            String url = generateUrl();
            responseListener.setQuery(url);
            return new JsonObjectRequest(Request.Method.GET, url, null, responseListener, responseListener);
        }

        private String generateUrl() {
            return RESTBASEURL + mUrl + "?" + getQuery();
        }

        /**
         * Joins the pairs as name=value with & between them, in insertion order and with values as
         * given, so sc and dk always come first, as in sc=ww&dk= followed by the key and then
         * &tp=21.
         */
        private String getQuery() {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < mPacketList.size(); i++) {
                if(i != 0 ) {
                    result.append("&");
                }

                result.append(mPacketList.get(i).getName() + "=" + mPacketList.get(i).getValue());

            }
            return result.toString();
        }

    }
}
