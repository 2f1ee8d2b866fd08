/*
 * Shows current weather and a suggested outfit for the city passed in the "position" argument.
 * onCreateView binds the views and builds the weather URL for that city. Each onResume sends a
 * Volley request and loads the weekly drawer. The success listener fills the text, icon,
 * background and temperature, then asks the server for clothing that fits the temperature. The bus
 * delivers the clothes reply and Celsius/Fahrenheit switches to every registered page, and each
 * page filters them against its own city and state. It registers on the bus in onCreateView and
 * unregisters in onDestroyView.
 */
package com.dalvizo;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.otto.OttoBusSington;
import com.squareup.otto.Subscribe;
import com.dalvizo.event.CelsiusFahrenheitEvent;
import com.dalvizo.event.PagerEvent;
import com.dalvizo.http.JsonResponseGetClothes;
import com.dalvizo.http.MOHttpManager;
import com.dalvizo.view.MOWeeklyWeatherLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class MOFragmentPages extends MOFragmentSlidingAbstract{

    /**
     * Weather query URL built once per view from the city argument and reused on every resume.
     */
    private String mQuery;

    private TextView mTextViewDay;
    private TextView mTextViewDate;
    private TextView mTextViewTemperature;
    private TextView mTextViewWeatherDesc;
    private TextView mTextViewGeoPoint;

    /**
     * Holds the last fetched temperature for unit switching and for the vote screen; it is created
     * in the constructor, so a tap before any reply reads its initial value.
     */
    private CelsiusFahrenheitEvent.MOTemperature mTemperature;

    private ImageView mImageViewWeatherIcon;
    private ImageView mImageViewWear;

    private Typeface mNanumGothic;

    private MOWeeklyWeatherLayout mSlidingContent;

    /**
     * Set true once any clothes reply arrives; until then unit-switch events leave the temperature
     * text alone.
     */
    private boolean isQueryComplete = false;


    public MOFragmentPages(){
        mTemperature = new CelsiusFahrenheitEvent.MOTemperature();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pages, container, false);



        mTextViewDate = (TextView) view.findViewById(R.id.textview_date);
        mTextViewDay = (TextView) view.findViewById(R.id.textview_day);
        mTextViewTemperature = (TextView) view.findViewById(R.id.textview_temperature);
        mTextViewWeatherDesc = (TextView) view.findViewById(R.id.textview_weather_desc);
        mTextViewGeoPoint = (TextView) view.findViewById(R.id.textview_geopoint);

        mImageViewWeatherIcon = (ImageView)view.findViewById(R.id.imageview_weather_icon);
        mImageViewWear = (ImageView)view.findViewById(R.id.imageview_wear);

        mSlidingContent = (MOWeeklyWeatherLayout)view.findViewById(R.id.content);
        mSlidingDrawer = (SlidingDrawer)view.findViewById(R.id.slidingDrawer);

        // Tapping the outfit image opens the voting screen.
        mImageViewWear.setOnClickListener(new onVoteImageViewClicked());


        mNanumGothic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nanum_gothic.ttf");
        mTextViewDate.setTypeface(mNanumGothic);
        mTextViewDay.setTypeface(mNanumGothic);
        mTextViewTemperature.setTypeface(mNanumGothic);
        mTextViewWeatherDesc.setTypeface(mNanumGothic);
        mTextViewGeoPoint.setTypeface(mNanumGothic);

        mTextViewGeoPoint.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // MOActivityMain handles this event by moving the pager to its last page, which is
                // settings.
                OttoBusSington.getInstance().post(new PagerEvent.PagerMove(PagerEvent.PAGE.Setting));
            }
        });

        // The spinner stays visible until onGetClothes shows the outfit image.
        view.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);

        OttoBusSington.getInstance().register(this);

        try{
            mTextViewDate.setText(Utility.getDateMonthDay());
            mTextViewDay.setText(Utility.getDayOfWeekForToday());

            // URLEncoder turns "New York" into "New+York"; a null argument would throw rather than
            // reach the catch below.
            mQuery =  "http://api.openweathermap.org/data/2.5/weather?units=metric&q="+
                                URLEncoder.encode(getArguments().getString("position"), "utf-8");

        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OttoBusSington.getInstance().unregister(this);
        // The week drawer registers itself when it is inflated and goes with this view.
        OttoBusSington.getInstance().unregister(mSlidingContent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent on every resume, so the page refreshes whenever it becomes active again.
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, mQuery,
                null, new RequestSuccessListener(), new RequestErrorListener());
        MOHttpManager.getInstance().getVolleyRequestQueue().add(request);

        mSlidingContent.WeatherLoad(getArguments().getString("position"));
    }

    private class RequestSuccessListener implements Response.Listener<JSONObject>{
        @Override
        public void onResponse(JSONObject root) {
            try{
                // Only the first "weather" entry is used; a missing "weather" array makes this
                // throw, and the catch below prints it.
                JSONObject weather = root.optJSONArray("weather").optJSONObject(0);
                JSONObject main = root.optJSONObject("main");

                mTextViewWeatherDesc.setText(weather.optString("main").toUpperCase());

                // A locale built from the two-letter "country" code gives its English country
                // name, for example "gb" becomes "UNITED KINGDOM".
                Locale loc = new Locale("", root.optJSONObject("sys").optString("country"));
                mTextViewGeoPoint.setText(root.optString("name").toLowerCase() + ", "+
                        loc.getDisplayCountry(Locale.ENGLISH).toUpperCase());
                mImageViewWeatherIcon.setImageResource(
                        Utility.getWeatherIcons(weather.optString("main")));

                // The round trip through "%f" keeps a plain double; intValue then truncates toward
                // zero, for example 21.7 becomes 21 and -3.6 becomes -3.
                Double temp = Double.valueOf(String.format(Locale.US, "%f", main.optDouble("temp")));
                mTemperature.setTemperature(temp.intValue());

                // Background Gradient 변경.
                Drawable drawable =
                        new MOGradientColor(temp.intValue()).setGridentBackground();
                getView().setBackgroundDrawable(drawable);

                // The unit saved in preferences picks which form is shown first; later switches
                // arrive through onTemperatureConvert.
                int tempMode = MOSharedPreference.getInstance().getTempTypeToInt();

                if (tempMode == CelsiusFahrenheitEvent.TYPE.CELSIUS){
                    // Celsius
                    mTextViewTemperature.setText(String.valueOf(mTemperature.getCelsius()));
                }else{
                    // Fahreinheit
                    mTextViewTemperature.setText(String.valueOf(mTemperature.getFahrenheit()));
                }

                // LOAD CITY MAIN UI COMPLETED
                getView().findViewById(R.id.layout_entire).setVisibility(View.VISIBLE);
                mTextViewGeoPoint.setVisibility(View.VISIBLE);

                final String gender = MOSharedPreference.getInstance().getGender();

                // The API's city name goes with the request so that onGetClothes can match the
                // reply to this page.
                MOHttpManager.getInstance().getHttpForRestManager().requestGetClothes(main.optInt("temp"),
                        gender, root.optString("name"));

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    private class RequestErrorListener implements Response.ErrorListener{

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
        }
    }

    @Subscribe
    public void onGetClothes(JsonResponseGetClothes.ResponseEvent data) {

        // Set before the city filter, so a clothes reply for any city enables unit switching on
        // this page.
        isQueryComplete = true;

        String locale = data.getLocale();
        // Every registered page receives each reply, so each one keeps only the reply whose locale
        // matches its own city, ignoring case.
        if (!locale.equalsIgnoreCase(getArguments().getString("position"))){
            return;
        }

        try {
            // getResources and getActivity need the fragment attached, so a late reply after
            // detaching is ignored.
            if (isAdded()) {
                int wearId = getResources().getIdentifier("wear_" + data.getImage(), "drawable",
                        getActivity().getBaseContext().getPackageName());

                mImageViewWear.setImageResource(wearId);
                mImageViewWear.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.progressbar).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onTemperatureConvert(CelsiusFahrenheitEvent event){

        // Converts from the stored temperature, so no new request is made.
        if (isQueryComplete) {
            if (event.getTempType() == CelsiusFahrenheitEvent.TYPE.CELSIUS) {
                // Celsius
                mTextViewTemperature.setText(String.valueOf(mTemperature.getCelsius()));
            } else {
                // Fahreinheit
                mTextViewTemperature.setText(String.valueOf(mTemperature.getFahrenheit()));
            }
        }
    }

    @Override
    public void hideSlidingContent(){
        // The drawer is assigned only in onCreateView, so pages created but not yet laid out by
        // the pager have none.
        if (mSlidingDrawer!=null && mSlidingDrawer.isOpened()){
            mSlidingDrawer.animateClose();
        }
    }

    private class onVoteImageViewClicked implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            Intent i = new Intent(getActivity(), MOActivityVote.class);
            // MOActivityVote reads this Celsius value under the same key.
            i.putExtra("temperatrue",mTemperature.getCelsius());

            startActivity(i);
        }
    }

}
