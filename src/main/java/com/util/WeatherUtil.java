/*
 * Builds geocoding and weather request URLs from the configured server address, and maps numeric
 * weather codes to English condition names. The URL builders append one path segment and one query
 * parameter to whatever base the preferences hold. The code mapping is a chain of ranges whose
 * order matters where ranges overlap.
 */
package com.util;

import android.net.Uri;

/**
 * 天气和位置接口: 地址来自设置项(SharedPreferencesUtil.getWeatherServer).
 * 位置: GET/POST {server}/geocode?latlng=纬度,经度 (回复含 status, results[].address_components[]);
 * 天气: {server}/weather?city=城市 (回复 code "10000" 时 result.HeWeather5[0].now.cond.code 为天气码).
 */
public class WeatherUtil {

	public static String createGetWeatherUri(String strCity) {
		// Uri.Builder encodes the city name, so spaces and non-ASCII names are safe in the query.
		return Uri.parse(SharedPreferencesUtil.getWeatherServer()).buildUpon()
				.appendPath("weather")
				.appendQueryParameter("city", strCity)
				.build().toString();
	}

	public static String createGetLocationUri(double dLatitude, double dLongitude) {
		return Uri.parse(SharedPreferencesUtil.getWeatherServer()).buildUpon()
				.appendPath("geocode")
				.appendQueryParameter("latlng", dLatitude + "," + dLongitude)
				.build().toString();
	}

	/**
	 * 天气码转成天气名称, 未知的码原样返回
	 */
	public static String getResultString(String strCode) {
		int s32Code;
		try {
			s32Code = Integer.parseInt(strCode);
		} catch (NumberFormatException e) {
			// Non-numeric codes, including null, are returned unchanged rather than failing.
			return strCode;
		}
		if (s32Code == 100) {
			return "Sunny";
		} else if (s32Code >= 101 && s32Code <= 103) {
			return "Cloudy";
		} else if (s32Code == 104) {
			return "Overcast";
		} else if (s32Code >= 200 && s32Code <= 213) {
			return "Windy";
		} else if (s32Code >= 302 && s32Code <= 304) {
			return "Thunderstorm";
		} else if ((s32Code >= 300 && s32Code <= 318) || s32Code == 399) {
			return "Rain";
		} else if ((s32Code >= 400 && s32Code <= 410) || s32Code == 499) {
			return "Snow";
		} else if (s32Code == 500 || s32Code == 501) {
			return "Fog";
		} else if (s32Code == 502) {
			return "Haze";
		} else if (s32Code >= 503 && s32Code <= 508) {
			return "Dust";
		} else if (s32Code == 900) {
			return "Hot";
		} else if (s32Code == 901) {
			return "Cold";
		}
		return strCode;
	}
}
