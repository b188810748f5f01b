package com.zenvitix.multiradio;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import app.podcast.AlertDialogCallback;
import app.podcast.ConfirmDialogFragment;
import app.podcast.DialogResultHandler;
import app.podcast.Europe1ClickListener;
import app.podcast.Europe1SavedClickListener;
import app.podcast.FcultureClickListener;
import app.podcast.FcultureSavedClickListener;
import app.podcast.FinfoSavedClickListener;
import app.podcast.FinterSavedClickListener;
import app.podcast.FranceInfoClickListener;
import app.podcast.FranceInterClickListener;
import app.podcast.JsonFetchTask;
import app.podcast.PodcastFetchTask;
import app.podcast.PodcastsLauncher;
import app.podcast.RmcClickListener;
import app.podcast.RmcSavedClickListener;
import app.podcast.RtlClickListener;
import app.podcast.RtlSavedClickListener;
import app.podcast.StationConfigCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each station has two buttons: a live button with the saved-URL listener and a podcasts button.
 */
public class MainActivity extends FragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.btndirect_finter).setOnClickListener(new FinterSavedClickListener(this));
		findViewById(R.id.btnpodcasts_finter).setOnClickListener(new FranceInterClickListener(this));
		findViewById(R.id.btndirect_finfo).setOnClickListener(new FinfoSavedClickListener(this));
		findViewById(R.id.btnpodcasts_finfo).setOnClickListener(new FranceInfoClickListener(this));
		findViewById(R.id.btndirect_fculture).setOnClickListener(new FcultureSavedClickListener(this));
		findViewById(R.id.btnpodcasts_fculture).setOnClickListener(new FcultureClickListener(this));
		findViewById(R.id.btndirect_rtl).setOnClickListener(new RtlSavedClickListener(this));
		findViewById(R.id.btnpodcasts_rtl).setOnClickListener(new RtlClickListener(this));
		findViewById(R.id.btndirect_e1).setOnClickListener(new Europe1SavedClickListener(this));
		findViewById(R.id.btnpodcasts_e1).setOnClickListener(new Europe1ClickListener(this));
		findViewById(R.id.btndirect_rmc).setOnClickListener(new RmcSavedClickListener(this));
		findViewById(R.id.btnpodcasts_rmc).setOnClickListener(new RmcClickListener(this));
		// Both calls start background requests. showRatingPrompt requests the alert only when it
		// does not show the rating dialog.
		showRatingPrompt();
		loadStreams();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_contact) {
	        Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.setType("message/rfc822");
	        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"contact@mail.example"});
	        intent.putExtra(Intent.EXTRA_SUBJECT, "A propos de l'application RadioPlus");
	        intent.putExtra(Intent.EXTRA_TEXT   , "Tapez votre message ici");
	        try {
	            startActivity(Intent.createChooser(intent, "Contactez-nous..."));
	          } catch (ActivityNotFoundException ex) {
	          }
	    return true;
	    }
		return super.onOptionsItemSelected(item);
	}
	/**
	 * radioshow 1 marks a live stream. PlayerActivity then picks the AAC service and a fixed
	 * station title. When offline, only a toast is shown and nothing starts.
	 */
	public void playStream(String stream, int radio) {
		if(!JsonFetchTask.isOnline(this)) {
			Toast.makeText(this,
            		"Pas de connexion internet... V\u00e9rifiez vos param\u00e8tres de connexion et r\u00e9essayez.",
					Toast.LENGTH_LONG)
			.show();
			return;
		}
		Intent intent = new Intent(this, PlayerActivity.class);
		intent.putExtra("url", stream);
		intent.putExtra("radioshow", 1);
		intent.putExtra("radioname", radio);
		intent.putExtra("date", "");
		startActivity(intent);
	}
	/**
	 * The "streams" result goes to StationConfigCallback. A JSON error is only printed.
	 */
	public void loadStreams() {
		StationConfigCallback handler = new StationConfigCallback(this);
		try {
			JSONObject params = new JSONObject();
			params.put("op", "streams");
			new JsonFetchTask(this, handler, false).execute(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns true only when the rating dialog is shown. If PREF_DONT_SHOW_AGAIN is set, no
	 * counters are updated and the alert is requested instead.
	 */
	public boolean showRatingPrompt() {
    	DialogResultHandler handler = new DialogResultHandler(this);
        handler.minLaunchCount = 5;
		handler.minDays = 5;
		handler.minLaunchesSincePrompt = 10;
		handler.minDaysSincePrompt = 10;
		// forceShow makes the counting run whether or not the com.android.vending package is
		// installed.
		handler.forceShow = true;
		handler.message = "Aimez-vous cette application ? \nSi oui, faites-le nous savoir en nous laissant une évaluation pleine d'étoiles !\nVos encouragements nous aideront à continuer notre travail.";
		handler.title = "Notez cette application";
		handler.iconRes = R.drawable.star;
		handler.positiveLabel = "Oui :-)";
		handler.neutralLabel = "Pas maintenant";
		handler.negativeLabel = "Jamais";
        Boolean foundMarketApp = false;
        if (!handler.prefs.getBoolean("PREF_DONT_SHOW_AGAIN", false)) {
			PackageManager pm = handler.context.getPackageManager();
	        try {
	            pm.getApplicationInfo("com.android.vending", 0);
	            foundMarketApp = true;
	        }
	        catch (PackageManager.NameNotFoundException e) {}
	        if (foundMarketApp || handler.forceShow) {
		        final SharedPreferences.Editor editor = handler.prefs.edit();
		        // Increment launch counter
		        int launchCount = handler.prefs.getInt("PREF_TOTAL_LAUNCH_COUNT", 0) + 1;
		        editor.putInt("PREF_TOTAL_LAUNCH_COUNT", launchCount);

		        // Get other data
		        final long now = System.currentTimeMillis();
		        long dateFirstLaunch = handler.prefs.getLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", 0);
		        // A value of 0 means no first launch has been recorded yet. The first counted
		        // launch stores now, so minDays counts from then.
		        if (dateFirstLaunch == 0) {
		            editor.putLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", now);
		            dateFirstLaunch = now;
		        }
		        
				long timeOfLastPrompt = handler.prefs.getLong("PREF_TIME_OF_LAST_PROMPT", 0);
		
		        int launchesSinceLastPrompt = handler.prefs.getInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", 0) + 1;
		        editor.putInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", launchesSinceLastPrompt);
		
		        // Launch & time conditions
		        if (launchCount >= handler.minLaunchCount && (now - dateFirstLaunch >= handler.minDays * DateUtils.DAY_IN_MILLIS &&
		        		(timeOfLastPrompt == 0 ||
		        				launchesSinceLastPrompt >= handler.minLaunchesSincePrompt && now - timeOfLastPrompt >= handler.minDaysSincePrompt * DateUtils.DAY_IN_MILLIS))
		        ) {
		            // The prompt time and counter are reset and committed even when the tag check
		            // below finds a dialog and shows no new one.
		            editor.putLong("PREF_TIME_OF_LAST_PROMPT", now);
		            editor.putInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", 0);
		            editor.commit();
		            // The tag check keeps a second dialog from being added while one is already
		            // attached.
		            if (handler.context.getSupportFragmentManager().findFragmentByTag("rmmFragment") == null) {
		            	ConfirmDialogFragment.newInstance(
		                        handler.iconRes,
		                        handler.title == null ? "Rate " + handler.getAppName() : handler.title,
		                        handler.message == null ?
		                                "If you like using " + handler.getAppName() + ", it would be great if you took a moment to rate it in the Play Store. Thank you!" :
		                                		handler.message.replace("%totalLaunchCount%", String.valueOf(handler.prefs.getInt("PREF_TOTAL_LAUNCH_COUNT", 0))),
		                        handler.positiveLabel == null ? "Rate it" : handler.positiveLabel,
		                        handler.neutralLabel == null ? "Not now" : handler.neutralLabel,
		                        handler.negativeLabel == null ? "Never" : handler.negativeLabel,
		                        handler)
		                    .showAllowingStateLoss(handler.context.getSupportFragmentManager(), "rmmFragment");
		            }
					return true;
		        } else {
		            // The counters are saved even when no prompt is due.
		            editor.commit();
		        }
	        }
        }
        JSONObject params = new JSONObject();
		try {
			params.put("op", "alert");
			new JsonFetchTask(this, new AlertDialogCallback(this), false).execute(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
    }
	/**
	 * Fetches url with PodcastFetchTask. PodcastsLauncher receives title and radioIndex. Any
	 * exception is only printed.
	 */
	public static void executeRequest(Context context, String url, int radioIndex, String title, boolean weekly) {
		PodcastsLauncher handler = new PodcastsLauncher(title, radioIndex, context);
		try {
			new PodcastFetchTask(context, handler, weekly).execute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
