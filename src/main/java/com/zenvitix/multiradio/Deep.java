package com.zenvitix.multiradio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.podcast.DeepResultHandler;
import app.podcast.JsonFetchTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles an opened link. It sends the link's URI with op "url" to the podcasts endpoint. If the
 * JSON cannot be built, it opens MainActivity instead.
 */
public class Deep extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri data = intent.getData();
		DeepResultHandler handler = new DeepResultHandler(this);
		try {
			JSONObject params = new JSONObject();
			params.put("op", "url");
			params.put("device", getDeviceInfo());
			params.put("url", data.toString());
			new JsonFetchTask(this, handler, false, App.podcastsRequestUrl).execute(params);
		} catch (JSONException e) {
			e.printStackTrace();
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		
	}
	/**
	 * Builds "manufacturer/model/sdk". The manufacturer is dropped when the model already starts
	 * with it: model "ABC 12" by "ABC" on SDK 30 gives "ABC 12/30".
	 */
	public final String getDeviceInfo() {
		String manu = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    int ver = Build.VERSION.SDK_INT;
		if (model.startsWith(manu))
			return model + "/" + ver;
		else
			return manu + "/" + model + "/" + ver;
	}
}
