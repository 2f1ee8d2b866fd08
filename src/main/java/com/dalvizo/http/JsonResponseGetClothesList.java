/*
 * Handles the outfit-list reply: when rv is "true" it turns every data.clothe entry into a Data
 * record, in array order, and posts the resulting ResponseEvent on the Otto bus with the request
 * URL. Other replies produce no event, and errors are only printed.
 */
package com.dalvizo.http;

import com.android.volley.VolleyError;
import com.squareup.otto.OttoBusSington;
import com.dalvizo.event.JsonResponseEventAbstract;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResponseGetClothesList extends JsonResponseAbstract {

    @Override
    public void onResponse(JSONObject response) {
        if ( "true".equals(response.optString("rv")) ) {
            OttoBusSington.getInstance().post(new ResponseEvent(response, mQuery));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }

    public static class ResponseEvent extends JsonResponseEventAbstract {
        private ArrayList<Data> mDataLists = new ArrayList<Data>();

        public ResponseEvent(JSONObject jsonObject, String query) {
            super(jsonObject, query);

            JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("clothe");
            JSONObject jsonData;
            // An empty clothe array still posts an event, with an empty list; absent numeric
            // fields become 0 through optInt and an absent type becomes an empty string through
            // optString.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonData = jsonArray.optJSONObject(i);
                Data data = new Data();
                data.clothes_idx = jsonData.optInt("clothe_idx");
                data.temperature_section_idx = jsonData.optInt("temperature_section_idx");
                data.image = jsonData.optInt("image");
                data.type = jsonData.optString("type");
                data.voteCount = jsonData.optInt("vote");
                mDataLists.add(data);
            }
        }

        /**
         * Returns the live list, so a subscriber that modifies it changes it for every other
         * holder of this event.
         */
        public ArrayList<Data> getDataLists() {
            return this.mDataLists;
        }

        public class Data {
            public int clothes_idx;
            public int temperature_section_idx;
            public int image;
            public String type;
            public int voteCount;
        }
    }
}
