/*
 * Shows six rows of daily weather with a suggested outfit for each day in a vertical panel.
 * WeatherLoad queues a GET for a seven-day forecast for one city. On success, the first day is
 * dropped and the rest fill six inflated rows with the day name, high, low and weather icon. Their
 * day temperatures are then sent in a clothes request. The reply comes back over the Otto bus,
 * which the constructor registers with. If it is for the current city, it sets each row's clothes
 * image and hides the progress bar.
 */
package com.dalvizo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.otto.OttoBusSington;
import com.squareup.otto.Subscribe;
import com.dalvizo.MOSharedPreference;
import com.dalvizo.R;
import com.dalvizo.Utility;
import com.dalvizo.http.JsonResponseWeekClothes;
import com.dalvizo.http.MOHttpManager;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MOWeeklyWeatherLayout extends LinearLayout {
	
	/**
	 * cnt=7 less the skipped first entry leaves six days, one per row; the city is appended
	 * URL-encoded.
	 */
	private final String BASE_URL = "http://api.openweathermap.org/data/2.5/forecast/daily?mode=json&units=metric&cnt=7&q=";

	private ArrayList<String> mWeekDays;
	
	private boolean isPressing;
	private float oldX, oldY;
	
	/**
	 * Drawable ids for the clothes images; the reply handler overwrites them with ids looked up by
	 * name.
	 */
	private int[] mWearList = {
			R.drawable.wear_1206, R.drawable.wear_1207, R.drawable.wear_1208, R.drawable.wear_1209, R.drawable.wear_1210, R.drawable.wear_1211
	};
	
	/**
	 * Rows are created once and reused; index i matches the i-th forecast day and the i-th entry
	 * of mWeekDays.
	 */
	private ArrayList<View> mDailyViews = new ArrayList<View>();
	
	/**
	 * Last city passed to WeatherLoad; clothes replies for any other city are ignored.
	 */
	private String mCity;
	
	public MOWeeklyWeatherLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOrientation(LinearLayout.VERTICAL);
		// Together with weight 1 per row, this gives each of the six rows an equal sixth of the
		// height.
		setWeightSum(6);
		this.setBackgroundColor(0xd0000000);
		
		mWeekDays = Utility.getWeekDays();
		
		OttoBusSington.getInstance().register(this);
	}

	/**
	 * Needs at least six entries in both dailyWeather and mWeekDays. The six rows are made on the
	 * first call and refilled on later ones.
	 */
	private void inititlizeViews(ArrayList<DailyWeather> dailyWeather) {
		LayoutInflater li = (LayoutInflater) 
				this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		
		
		// create view
		for(int i=mDailyViews.size();i<6;i++)  {
			View view = li.inflate(R.layout.slidingdrawer_daily_content, null, false);
			this.addView(view, params);
			
			mDailyViews.add(view);
		}
		
		// Whole-degree day temperatures, sent with gender and city so a clothes choice comes back
		// for each day.
		int[] dayWeather = new int[6];
		// setting text view
		for(int i=0;i<6;i++)  {
			View contentView = mDailyViews.get(i);
			((TextView)contentView.findViewById(R.id.textview_daily_day)).setText(mWeekDays.get(i));
			((TextView)contentView.findViewById(R.id.textview_daily_high)).setText(
					String.valueOf(dailyWeather.get(i).getMax()) + "°");
			((TextView)contentView.findViewById(R.id.textview_daily_row)).setText(
					String.valueOf(dailyWeather.get(i).getMin()) +"°");
			int ic_id = Utility.getWeatherIcons(dailyWeather.get(i).getWeather_main());
			((ImageView)contentView.findViewById(R.id.imageview_daily_icon)).setImageResource(ic_id);
			dayWeather[i] = dailyWeather.get(i).getDay();			
		}
		
		// request the week's clothes via city and user's gender
		MOHttpManager.getInstance().getHttpForRestManager().requestWeekClothes(
				dayWeather, MOSharedPreference.getInstance().getGender(), mCity);
		
	}
	
	@Subscribe
	public void onWeathterClothesList(JsonResponseWeekClothes.ResponseEvent event) {
		// Drops a reply for an earlier city that arrives after WeatherLoad switched cities.
		if(event.getCity().equals(mCity)) {
			for(int i=0;i<6;i++) {
				// Builds a name such as "wear_1207" and looks it up; getIdentifier returns 0 when
				// no drawable has that name.
				String wear = "wear_" + String.valueOf(event.getDataLists().get(i).image);
				int id = this.getResources()
						.getIdentifier(wear, "drawable", this.getContext().getPackageName());
				mWearList[i] = id;
			}
			
			// mDailyViews.get throws if a reply arrives before the rows have been created.
			try {
				for(int i=0;i<6;i++)
					((ImageView)mDailyViews.get(i).findViewById(R.id.imageview_daily_clothes))
							.setImageResource(mWearList[i]);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			this.findViewById(R.id.progressbar).setVisibility(View.GONE);
		}
	}
	
	private class RequestErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			error.printStackTrace();
		}
	}
	private class RequestSuccessListener implements Response.Listener<JSONObject> {
		@Override
		public void onResponse(JSONObject response) {
			JSONArray array = response.optJSONArray("list");
			ArrayList<DailyWeather> dailyWeather = new ArrayList<DailyWeather>();
			
			// start with 1 : the first entry is skipped
			for(int i=1;i<array.length();i++) {
				dailyWeather.add(new DailyWeather(array.optJSONObject(i)));
			}
			
			inititlizeViews(dailyWeather);
		}
	}
	
	public void WeatherLoad(String city) {
		try {
			// Set before the request so that clothes replies are matched against the newest city.
			mCity = city;
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, 
					BASE_URL + URLEncoder.encode(mCity, "utf-8"), null, 
					new RequestSuccessListener(), new RequestErrorListener());
			MOHttpManager.getInstance().getVolleyRequestQueue().add(request);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private class DailyWeather {
		private JSONObject json;
		private int day, min, max;
		private String weather_main;
		
		public DailyWeather(JSONObject json) {
			this.json = json;
			// Reads temp.day, temp.min, temp.max and weather[0].main from one forecast entry.
			JSONObject temp = json.optJSONObject("temp");
			this.day = (int)temp.optDouble("day");
			this.min = (int)temp.optDouble("min");
			this.max = (int)temp.optDouble("max");
			weather_main = json.optJSONArray("weather").optJSONObject(0).optString("main");
		}

		public JSONObject getJson() {
			return json;
		}

		public int getDay() {
			return day;
		}

		public int getMin() {
			return min;
		}

		public int getMax() {
			return max;
		}

		public String getWeather_main() {
			return weather_main;
		}
		
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// Returning true claims every touch, so touches on the panel are not handled by views
		// behind it.
		return true;
	}
}
