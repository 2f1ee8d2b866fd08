/*
 * Handles the vote reply: when rv is "true" it posts a ResponseEvent built from the first
 * data.clothe entry. Unlike the other handlers, it also posts network or server errors, wrapped in
 * ResponseError, so subscribers can react to failure.
 */
package com.dalvizo.http;

import com.android.volley.VolleyError;
import com.squareup.otto.OttoBusSington;
import com.dalvizo.event.JsonResponseEventAbstract;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResponseSelectClothes extends JsonResponseAbstract {
    @Override
    public void onResponse(JSONObject response) {
        if ( "true".equals(response.optString("rv")) ) {
            OttoBusSington.getInstance().post(new ResponseEvent(response, mQuery));
        }
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        OttoBusSington.getInstance().post(new ResponseError(error));
    }

    public static class ResponseError {
        VolleyError error;

        public ResponseError(VolleyError error){
            this.error =error;
        }

        /**
         * Subscribers get the original VolleyError unchanged.
         */
        public VolleyError getError() {
            return this.error;
        }

    }

    public static class ResponseEvent extends JsonResponseEventAbstract {
        String locale;
        int clothes_idx;
        int temperature_section_idx;
        int image;
        String type;

        /**
         * The parsed fields are package-private with no getters, so code outside this package can
         * read only the inherited query and raw response.
         */
        public ResponseEvent(JSONObject jsonObject, String query) {
            super(jsonObject, query);
            JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("clothe");
            // Only the first clothe entry is read, and absent fields default through optInt and
            // optString.
            JSONObject jsonData = jsonArray.optJSONObject(0);
            clothes_idx = jsonData.optInt("clothe_idx");
            temperature_section_idx = jsonData.optInt("temperature_section_idx");
            image = jsonData.optInt("image");
            type = jsonData.optString("type");
        }

    }
}
