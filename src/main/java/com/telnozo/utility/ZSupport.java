/*
 * Reports this device to a support server, fetches and caches a list of recommended apps, and
 * posts user feedback, all over asynchronous HTTP, with results handed to the listener interfaces
 * declared at the bottom. Registration begins with getLocation, which picks an enabled provider
 * and polls its last known fix on a background thread for about 100 seconds. It then
 * reverse-geocodes the final fix into a short province-plus-city string, stored both in the shared
 * preferences and in xcity. registSupportService sends the registration 5 seconds later and reads
 * the area from those preferences, so it carries the city found on an earlier run, or an empty
 * string if none was ever stored. All state is static and shared between callers and the threads
 * they start, and initSharedPreference must run before any preference read or write.
 */
package com.telnozo.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.loopj.android.http.AsynHttpResponse;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnozo.utils.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 提供技术支持的公用类
 */
public class ZSupport {

	// URL反馈地址
	private static final String feedbackURL = "http://port.vendor.example/?m=Client&a=advice";

	// 推荐URL的标记
	private static final String RECOMMEND_FLAG = "_x_current_support_recommend_";
	// 获取地域位置信息的标记
	private static final String LOCATION_CITY = "_x_current_support_city_";

	/**
	 * Opened lazily from the private configure_infos file by initSharedPreference; every method
	 * that reads or writes it relies on an earlier call in the same flow having set it, as
	 * getLocation does before its thread can reach parseLocation.
	 */
	private static SharedPreferences sharedPreference = null;

	private static final int BAIDU = 2;
	public static int platform = BAIDU;

	/**
	 * Area string appended to the registration URL; it stays null until registToServer loads it
	 * from preferences (empty when nothing is stored) or a geocoding reply overwrites it, and
	 * string concatenation turns a null into the text null inside getServerURL.
	 */
	static String xcity = null;

	// Gps信息的监听器
	private static GpsStatus.Listener gpsListener = new GpsStatus.Listener() {
		public void onGpsStatusChanged(int nEvent) {
			// Passing null makes the manager allocate a fresh GpsStatus for each event, which then
			// replaces the shared field.
			gpsstatus = locationManager.getGpsStatus(null);
			switch (nEvent) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

				Iterable<GpsSatellite> iters = gpsstatus.getSatellites(); // 获得卫星的信息
				Iterator<GpsSatellite> itrator = iters.iterator();

				int count = 0;
				while (itrator.hasNext()) {
					itrator.next();
					count++;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Overwritten by every getLocation and getGpsLocation call, and the polling threads read this
	 * shared field, so a later call changes which manager an already running thread uses.
	 */
	private static LocationManager locationManager;

	private static GpsStatus gpsstatus;

	/**
	 * Every callback is empty; the listener serves only as the handle given to
	 * requestLocationUpdates and later to removeUpdates, keeping the provider producing fixes that
	 * getLastKnownLocation can then return.
	 */
	private static LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};

	// 记录当前获取到的位置信息, 并定时更新
	private static String currentProvider = null;
	/**
	 * Written repeatedly by whichever polling thread is running, and read once at the end of
	 * getLocation's thread to decide whether to geocode.
	 */
	private static Location currentLocation = null;

	/**
	 * 获取服务器URL地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getServerURL(Context context, String appkey) {
		String device_id = Utility.getDeviceUDID(context);
		String systemVersion = Utility.getDeviceVersion();
		String deviceType = Utility.getDeviceModel();

		// Query values are joined as plain text and the whole URL is then passed to
		// Utility.encodingURL; area takes whatever xcity holds at the moment of the call.
		String url = "http://port.vendor.example/?m=Client&a=receive&device_id=" + device_id
				+ "&appkey=" + appkey + "&device_sort=" + deviceType
				+ "&system=" + systemVersion + "&area=" + xcity;

		return Utility.encodingURL(url);
	}

	/**
	 * 取得推荐列表的URL地址
	 * 
	 * @param appkey
	 * @return string
	 */
	public static String getRecommendURL(String appkey) {
		String url = "http://port.vendor.example/?m=Client&a=recommend&platform=android&num=50&appkey="
				+ appkey;

		return url;
	}

	// 注册支持服务
	public static void registSupportService(final Context context,
			final String appkey) {
		// 获取位置信息
		getLocation(context);

		// The TimerTask runs once, 5000 ms later, on the Timer's own thread, while getLocation's
		// polling thread (about 100 s) is usually still running, so the city from the current fix
		// is not yet available to this registration.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				registToServer(context, appkey);
			}
		}, 5000);
	}

	private static void initSharedPreference(Context context) {
		if (sharedPreference == null)
			sharedPreference = context.getSharedPreferences(
					"configure_infos", Context.MODE_PRIVATE);
	}

	/**
	 * 注册到技术服务器
	 */
	private static void registToServer(final Context context,
			final String appkey) {

		initSharedPreference(context);
		// Reloading the stored city here, with an empty default, means the area sent is what an
		// earlier parseLocation wrote, not the fix being polled now.
		xcity = sharedPreference.getString(LOCATION_CITY, "");

		String url = getServerURL(context, appkey);
		if (url != null) {
			AsyncHttpClient client = new AsyncHttpClient();
			// Everything travels in the query string and both callbacks are empty, so the outcome
			// of the registration is not reported to anyone.
			client.post(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(AsynHttpResponse response) {
				}

				@Override
				public void onFailure(Throwable error, String content) {
				}

			});
		}
	}

	/**
	 * 获取GPS位置信息
	 * 
	 * @param context
	 */
	public static void getGpsLocation(Context context) {
		// Unlike getLocation, this path always uses the GPS provider and also registers the
		// satellite-status listener; a missing last fix triggers update requests with zero minimum
		// time and distance.
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// 获取当前位置
		currentProvider = locationManager.getProvider(
				LocationManager.GPS_PROVIDER).getName();
		currentLocation = locationManager
				.getLastKnownLocation(currentProvider);
		if (currentLocation == null) {
			locationManager.requestLocationUpdates(currentProvider, 0, 0.0F,
					locationListener);
		}

		locationManager.addGpsStatusListener(gpsListener);

		// 开启线程来更新位置信息
		new Thread() {

			@Override
			public void run() {
				int count = 0;
				// Ten passes with a 10 s sleep each give about 100 s of polling; an interrupt only
				// cuts one sleep short and the loop carries on, and afterwards both listeners are
				// removed, with no geocoding on this path.
				while (count++ < 10) {
					currentLocation = locationManager
							.getLastKnownLocation(currentProvider);
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						// 被中断时继续下一次更新
					}
				}
				// 更新结束, 不再监听
				locationManager.removeUpdates(locationListener);
				locationManager.removeGpsStatusListener(gpsListener);
			}

		}.start();
	}

	/**
	 * 获取推荐的位置信息
	 * 
	 * @param context
	 */
	public static void getLocation(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);// 低精度
		criteria.setAltitudeRequired(false);// 不要求海拔
		criteria.setBearingRequired(false);// 不要求方位
		criteria.setCostAllowed(true);// 允许有花费
		criteria.setPowerRequirement(Criteria.POWER_HIGH);// 高功耗
		criteria.setSpeedRequired(false);// 不要求速度

		// Passing true limits the choice to providers that are currently enabled; when none
		// matches, null comes back and nothing further happens, leaving xcity as it was.
		currentProvider = locationManager.getBestProvider(criteria, true);
		// Done before the thread starts so that parseLocation, reached from that thread, finds the
		// preferences ready.
		initSharedPreference(context);

		if (currentProvider != null) {
			currentLocation = locationManager
					.getLastKnownLocation(currentProvider);
			if (currentLocation == null) {
				locationManager.requestLocationUpdates(currentProvider, 0,
						0.0F, locationListener);
			}

			// 开启线程来更新位置信息
			new Thread() {

				@Override
				public void run() {
					int count = 0;
					// The loop also stops early if another call sets the shared currentProvider to
					// null, and an interrupt ends it at once; only the last fix read is geocoded.
					while (currentProvider != null && count++ < 10) {
						currentLocation = locationManager
								.getLastKnownLocation(currentProvider);
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							break;
						}
					}
					// 更新结束, 不再监听
					locationManager.removeUpdates(locationListener);

					if (currentLocation != null) {
						parseLocation(currentLocation);
					}
				}

			}.start();
		}
	}

	/**
	 * 解析位置信息
	 * 
	 * @param location
	 */
	private static void parseLocation(Location location) {
		String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
				+ location.getLatitude() + "," + location.getLongitude()
				+ "&sensor=false";

		AsyncHttpClient client = new AsyncHttpClient();
		// Requests the reply in Chinese, so the short names stored later come back in that
		// language.
		client.addHeader("Accept-Language", "zh-CN");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(AsynHttpResponse response) {
				try {

					JSONTokener parser = new JSONTokener(
							response.getResponseBody());
					JSONObject obj = (JSONObject) parser.nextValue();

					// Only the first result is read; element 3 of its address_components is taken
					// as the province and element 2 as the city, joined province first, so a reply
					// with fewer than four components ends in a JSONException and nothing is
					// stored.
					JSONArray arr = obj.getJSONArray("results")
							.getJSONObject(0)
							.getJSONArray("address_components");
					JSONObject province = arr.getJSONObject(3);
					JSONObject city = arr.getJSONObject(2);
					StringBuffer sb = new StringBuffer();
					sb.append(province.getString("short_name"));
					sb.append(city.getString("short_name"));

					String provinceCity = sb.toString();
					if (provinceCity != null) {
						// commit writes synchronously, so the city is on disk before xcity is
						// updated for the next getServerURL call.
						sharedPreference.edit().putString(LOCATION_CITY, provinceCity)
								.commit();
						xcity = provinceCity;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {

			}

		});
	}

	// 获取当前的位置信息信息
	public static String getCurrentLocation() {
		return xcity;
	}

	/**
	 * 推荐应用列表
	 * 
	 * @param context
	 * @return
	 */
	public static void recommendApps(final Context context, String appkey,
			final RecommendAppListener recommendAppListener) {
		// 先加载最先的推荐列表
		String url = getRecommendURL(appkey);
		initSharedPreference(context);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(AsynHttpResponse response) {
				ArrayList<AppInfo> result = null;
				// A non-empty body is parsed and also cached raw, even if parsing yields nothing;
				// a null or empty body falls back to the cached list, and the listener still
				// receives onSuccess in that case.
				if (response.getResponseBody() != null
						&& response.getResponseBody().length() > 0) {
					result = parseJson(response.getResponseBody());

					// 写入缓存
					saveRecommendApps(context, response.getResponseBody());
				} else {
					result = getRecommendApps();
				}

				if (recommendAppListener != null)
					recommendAppListener.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// 网络错误时给出缓存的推荐列表
				if (recommendAppListener != null)
					recommendAppListener.onFailure(getRecommendApps());
			}
		});
	}

	// 把获取到数据保存起来, 下次直接使用
	private static void saveRecommendApps(Context context, String jsonString) {
		// Relies on sharedPreference having been set by the initSharedPreference call in
		// recommendApps; commit writes synchronously.
		sharedPreference.edit().putString(RECOMMEND_FLAG, jsonString).commit();
	}

	// 获取缓存的信息
	private static ArrayList<AppInfo> getRecommendApps() {
		// With nothing cached, the empty default makes the parser throw a JSONException inside
		// parseJson, so the caller receives an empty list rather than null.
		String json = sharedPreference.getString(RECOMMEND_FLAG, "");
		return parseJson(json);
	}

	// 解析json数据
	private static ArrayList<AppInfo> parseJson(String data) {
		ArrayList<AppInfo> result = new ArrayList<AppInfo>();
		try {

			JSONTokener parser = new JSONTokener(data);
			// The top-level value must be a JSON array; elements become AppInfo objects in order,
			// and a JSONException on any element stops the loop, returning the entries built so
			// far.
			JSONArray outerArr = (JSONArray) parser.nextValue();

			if (outerArr != null) {
				for (int i = 0; i < outerArr.length(); i++) {
					AppInfo info = new AppInfo(outerArr.getJSONObject(i));
					result.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static void feedback(final Context context, String feedtext,
			String appkey, final FeedbackListener listener) {

		// Null or empty text sends nothing and calls neither listener method.
		if (feedtext != null && feedtext.length() > 0) {

			String device_id = Utility.getDeviceUDID(context);
			String systemVersion = Utility.getDeviceVersion();
			String deviceType = Utility.getDeviceModel();

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("appkey", appkey);
			params.put("system", deviceType);
			params.put("version", systemVersion);
			params.put("device", device_id);
			params.put("message", feedtext);

			// The fields go as form parameters of the POST, and the listener learns only success
			// or failure, not the response content.
			client.post(feedbackURL, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(AsynHttpResponse response) {
					if (listener != null)
						listener.onSuccess();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					if (listener != null)
						listener.onFailure();
				}

			});

		}
	}

	/**
	 * Receives only the outcome of a feedback POST; neither method is called when the text was
	 * empty.
	 */
	public interface FeedbackListener {
		public void onSuccess();

		public void onFailure();
	}

	/**
	 * onSuccess gets the freshly parsed list, or the cached one when the body was empty; onFailure
	 * gets the cached list, which is empty if nothing was ever saved.
	 */
	public interface RecommendAppListener {
		public void onSuccess(ArrayList<AppInfo> result);

		public void onFailure(ArrayList<AppInfo> result);
	}
}
