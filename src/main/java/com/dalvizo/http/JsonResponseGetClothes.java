/*
 * Handles the single-outfit reply: on success it parses the first data.clothe entry into a
 * ResponseEvent and posts it on the Otto bus with the request URL and the city given at
 * construction. Other replies post nothing, and errors are only printed.
 */
package com.dalvizo.http;

import com.android.volley.VolleyError;
import com.squareup.otto.OttoBusSington;
import com.dalvizo.event.JsonResponseEventAbstract;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResponseGetClothes extends JsonResponseAbstract {
    private String mLocale;

    public JsonResponseGetClothes(String city) {
        mLocale = city;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optString returns an empty string when rv is absent, so a missing field counts as
        // failure; a JSON boolean true also matches, since optString turns it into "true".
        if ( "true".equals(response.optString("rv")) ) {
            OttoBusSington.getInstance().post(new ResponseEvent(response, mQuery, mLocale));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }

    public static class ResponseEvent extends JsonResponseEventAbstract {
        String locale;
        int clothes_idx;
        int temperature_section_idx;
        int image;
        String type;

        public ResponseEvent(JSONObject jsonObject, String query, String city) {
            super(jsonObject, query);
            JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("clothe");
            // Only index 0 is read; further entries are ignored, and optInt yields 0 for any
            // absent field.
            JSONObject jsonData = jsonArray.optJSONObject(0);
            clothes_idx = jsonData.optInt("clothe_idx");
            temperature_section_idx = jsonData.optInt("temperature_section_idx");
            image = jsonData.optInt("image");
            type = jsonData.optString("type");
            this.locale = city;
        }

        public String getLocale() {
            return this.locale;
        }

        public int getImage() {
            return this.image;
        }
    }
}
