/*
 * Handles the week reply: when rv is "true" it converts each data.clothe entry into a Data record
 * holding its day number and outfit fields, then posts a ResponseEvent with the request URL and
 * the city passed at construction. The city comes from the caller that queued the request, not
 * from the reply. Failed replies post nothing, and errors are only printed.
 */
package com.dalvizo.http;

import com.android.volley.VolleyError;
import com.squareup.otto.OttoBusSington;
import com.dalvizo.event.JsonResponseEventAbstract;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResponseWeekClothes extends JsonResponseAbstract {
    private String mCity;

    public JsonResponseWeekClothes(String city) {
        mCity = city;
    }

    @Override
    public void onResponse(JSONObject response) {
        if ( "true".equals(response.optString("rv")) ) {
            OttoBusSington.getInstance().post(new ResponseEvent(response, mQuery, mCity));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }

    public static class ResponseEvent extends JsonResponseEventAbstract {
        private String mCity;
        private ArrayList<Data> mDataLists;

        public ResponseEvent(JSONObject jsonObject, String query, String city) {
            super(jsonObject, query);
            this.mCity = city;
            this.mDataLists = new ArrayList<Data>();

            JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("clothe");
            JSONObject jsonData;
            // Entries keep server order; day is read from each entry rather than taken from its
            // position, so subscribers can key on day when order matters.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonData = jsonArray.optJSONObject(i);
                Data data = new Data();
                data.day = jsonData.optInt("day");
                data.clothes_idx = jsonData.optInt("clothe_idx");
                data.temperature_section_idx = jsonData.optInt("temperature_section_idx");
                data.image = jsonData.optInt("image");
                data.type = jsonData.optString("type");
                this.mDataLists.add(data);
            }
        }

        public ArrayList<Data> getDataLists() {
            // Returns the live list, not a copy.
            return mDataLists;
        }

        public String getCity() {
            return this.mCity;
        }

        public class Data {
            public int day;
            public int clothes_idx;
            public int temperature_section_idx;
            public String type;
            public int image;
        }
    }
}
