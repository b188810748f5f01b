package com.zenvitix.multiradio;

import android.app.Application;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class App extends Application {
    public static String e1PodcastsUrl;
    public static String e1DirectUrl;
	public static String rmcPodcastsUrl;
	public static String rmcDirectUrl;
    public static String rtlPodcastsUrl;
    public static String rtlDirectUrl;
    public static String fculturePodcastsUrl;
    public static String fcultureDirectUrl;
    public static String finfoPodcastsUrl;
    public static String finfoDirectUrl;
    public static String finterPodcastsUrl;
    public static String finterDirectUrl;
    public static String podcastsRequestUrl;
    public static String requestUrl;
    public static String baseUrl;
    public static String apiKey;
    public static String prefsName;
    public static Method closeMethod;
    public static Method readMethod;
    public static Class<?> gzipInputStreamClass;
	
	/**
	 * Returns the resource string with each character shifted down by (length + index) % 4.
	 * Anything thrown in the try block is ignored and does not change the result.
	 */
	public String getDecodedString(int str) {
		String decodedStr = "";
		char[] arr = getResources().getString(str).toCharArray();
		try {
			SecretKeySpec secretKey = new SecretKeySpec( new String(arr).getBytes(), "AES");
			Cipher cipher = Cipher.getInstance(new String(arr));
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		} catch (Exception ex) {}
		// Shift every character back by (length + index) % 4
		for(int i = 0; i < arr.length; i++)
			arr[i] -= (arr.length + i) % 4;
		// Example for a 3-character string: the shifts are 3, 0 and 1, so "DAB" becomes "AAA".
		decodedStr = new String(arr);
		return decodedStr;
	}
	
	/**
	 * The Application's onCreate runs before any activity's onCreate, so these static fields are
	 * set before the screens read them.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
        // prefsName must be decoded first, because getSharedPreferences below reads it.
        prefsName = getDecodedString(R.string.prefs);
        apiKey = getDecodedString(R.string.PXbezPCZ);
		baseUrl = getDecodedString(R.string.KZvzpv8);
		requestUrl = getDecodedString(R.string.req_php);
		podcastsRequestUrl = getDecodedString(R.string.podcasts_req_php);
		finterPodcastsUrl = getDecodedString(R.string.finter_podcasts);
		finfoPodcastsUrl = getDecodedString(R.string.finfo_podcasts);
		fculturePodcastsUrl = getDecodedString(R.string.fculture_podcasts);
		rtlPodcastsUrl = getDecodedString(R.string.rtl_podcasts);
		e1PodcastsUrl = getDecodedString(R.string.e1_podcasts);
		rmcPodcastsUrl = getDecodedString(R.string.rmc_podcasts);
		SharedPreferences pref = getSharedPreferences(prefsName, MODE_PRIVATE);
		// A URL saved under the station key wins over the bundled default. The default is still
		// decoded on every call, even when the saved value is used.
		finterDirectUrl = pref.getString("finter", getDecodedString(R.string.finter_direct));
		finfoDirectUrl = pref.getString("finfo", getDecodedString(R.string.finfo_direct));
		fcultureDirectUrl = pref.getString("fculture", getDecodedString(R.string.fculture_direct));
		rtlDirectUrl = pref.getString("rtl", getDecodedString(R.string.rtl_direct));
		e1DirectUrl = pref.getString("e1", getDecodedString(R.string.e1_direct));
		rmcDirectUrl = pref.getString("rmc", getDecodedString(R.string.rmc_direct));
		// If the class or either method is not found, the error is only printed and the three
		// fields stay null.
		try {
			gzipInputStreamClass = Class.forName(getDecodedString(R.string.java_util_zip_GZIPInputStream));
			// getDeclaredMethod finds only methods declared on that class itself, not inherited
			// ones.
			readMethod = gzipInputStreamClass.getDeclaredMethod(getDecodedString(R.string.read), byte[].class, int.class, int.class);
			closeMethod = gzipInputStreamClass.getDeclaredMethod(getDecodedString(R.string.close));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
