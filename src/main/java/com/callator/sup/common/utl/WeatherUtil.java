package com.callator.sup.common.utl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.callator.sup.common.base.MyApplication;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Current weather of a place, from the wttr.in text service: GET {base}{place}?format=%C|%t
 * answers e.g. "Partly cloudy|+21°C". The default-SharedPreferences key PKEY_WEATHER_URL replaces
 * the base (default http://wttr.in/), e.g. to point at a local stand-in. The callback gets
 * {"weather":"Partly cloudy","temperature":"+21°C"}, only on success.
 */
public class WeatherUtil {
	private static final String WEATHER_URL = "http://wttr.in/";

	public static void getWeather(String location, final StringCallback callback) {
		try {
			String base = MyApplication.mBaseContext.getPrefString("PKEY_WEATHER_URL", WEATHER_URL);
			String url = base + URLEncoder.encode(location, "UTF-8").replace("+", "%20") + "?format=%25C%7C%25t";
			MyApplication.mQueue.add(new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					String[] parts = response.trim().split("\\|");
					if (parts.length != 2) {
						LogManager.e("weather: " + response);
						return;
					}
					try {
						JSONObject o = new JSONObject();
						o.put("weather", parts[0].trim());
						o.put("temperature", parts[1].trim());
						callback.back(o.toString());
					} catch (Exception e) {
						LogManager.printStackTrace(e);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogManager.printStackTrace(error);
				}
			}));
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
	}
}
