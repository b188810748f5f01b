package com.zenvitix.multiradio;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.podcast.ForwardClickListener;
import app.podcast.PlayerReceiver;
import app.podcast.PlayClickListener;
import app.podcast.RewindClickListener;
import app.podcast.ShareClickListener;
import app.podcast.StopClickListener;
import app.podcast.VolumeButtonListener;
import app.podcast.VolumeSeekBarListener;

import java.util.List;

/**
 * Player screen for live streams (radioshow 1, AAC service) and for other shows (MP3 service).
 * Commands go to the service as intents. Updates come back through a local broadcast receiver that
 * is registered only while the activity is resumed.
 */
public class PlayerActivity extends FragmentActivity 
	implements SeekBar.OnSeekBarChangeListener {
	public ImageButton playButton;
	public TextView toastText;
	/**
	 * Cleared while the user drags the progress bar, and set again once the seek has been sent.
	 */
	public boolean tracking = true;
	public PlayerReceiver streamReceiver = new PlayerReceiver(this);
	public ImageButton rewindButton;
	public ImageButton forwardButton;
	public ImageButton stopButton;
	public ImageButton volumeButton;
	public View volumeLayout;
	public SeekBar volumeSeekBar;
	public SeekBar progressSeekBar;
	public TextView titleView;
	public TextView subtitleView;
	public TextView positionView;
	public View toastView;
	public View shareView;
	public ProgressBar bufferingView;
	public ImageView albumArt;
	public Handler handler = new Handler();
	public Runnable progressUpdater;
	
	public int radioShow;
	public int radioName;
	
	public String title;
	public String subtitle;
	
	@Override
	public void onBackPressed() {
		// Back first closes the volume panel and shows the progress bar again for radioshow 2.
		// Only when the panel is closed does Back leave the screen.
		if (volumeLayout.getVisibility() == View.VISIBLE) {
			try {
				if (radioShow == 2)
					progressSeekBar.setVisibility(View.VISIBLE);
				volumeLayout.setVisibility(View.GONE);
				volumeButton.setImageResource(R.drawable.btn_volume);
			} catch (Exception e) {}
		} else {
			super.onBackPressed();
		}
	}
	@Override
    public void onStopTrackingTouch(SeekBar seekBar) {
		tracking = false;
		// The bar's maximum is 1000 (set in onCreate), so the value sent as "position" is the raw
		// bar value, from 0 to 1000.
		final int position = seekBar.getProgress();
		final Intent intent;
		if (radioShow == 1)
			intent = new Intent(this, StreamingBackgroundServiceAAC.class);
		else
			intent = new Intent(this, StreamingBackgroundServiceMP3.class);
		// Seeks use the Direct action for both live streams and other shows.
		intent.setAction("com.zenvitix.action.Direct");
		intent.putExtra("position", position);
		startServiceSafely(intent);
		tracking = true;
    }

   	/**
   	 * From Android O, starting a service from the background can throw. The start is skipped
   	 * unless the first listed process has foreground importance or better, where a lower value
   	 * means more important. An empty list throws and is caught like any other exception.
   	 */
   	public final void startServiceSafely(Intent intent) {
   		try {
   			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
   				final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
   				final List<ActivityManager.RunningAppProcessInfo> pids = manager.getRunningAppProcesses();
   				// Only start the service while the app is in the foreground
   				if (pids == null || pids.get(0).importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
   					return;
   			}
   			startService(intent);
   		} catch (Exception ise) {}
   	}

   	public final void sendAction(String action) {
   		final Intent intent;
   		if (radioShow == 1)
   			intent = new Intent(this, StreamingBackgroundServiceAAC.class);
   		else
   			intent = new Intent(this, StreamingBackgroundServiceMP3.class);
		intent.setAction(action);
		startServiceSafely(intent);
	}

   	public final void sendActionWithBundle(String action, Bundle args) {
		final Intent intent;
   		if (radioShow == 1)
   			intent = new Intent(this, StreamingBackgroundServiceAAC.class);
   		else
   			intent = new Intent(this, StreamingBackgroundServiceMP3.class);
		intent.setAction(action);
		intent.putExtras(args);
		startServiceSafely(intent);
	}
	
	public Bundle lastArgs = null;

	public static ImageButton getVolumeButton(PlayerActivity activity) {
		return activity.volumeButton;
	}

	public static SeekBar getVolumeSeekBar(PlayerActivity activity) {
		return activity.volumeSeekBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playerinterface);
		
		shareView = findViewById(R.id.share);
		playButton = (ImageButton) findViewById(R.id.playbtn);
		bufferingView = (ProgressBar) findViewById(R.id.buffering);
		rewindButton = (ImageButton) findViewById(R.id.rewindbtn);
		forwardButton = (ImageButton) findViewById(R.id.forwardbtn);
		volumeButton = (ImageButton) findViewById(R.id.volumebtn);
		stopButton = (ImageButton) findViewById(R.id.stopbtn);
		progressSeekBar = (SeekBar) findViewById(R.id.progressbar);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setTypeface(Typeface.createFromAsset(getAssets(), "FranklinGothicDemiCondRegular"));
		subtitleView = (TextView) findViewById(R.id.subtitle);
		positionView = (TextView) findViewById(R.id.currentposition);
		positionView.setTypeface(Typeface.createFromAsset(getAssets(), "DigitaldreamSkewNarrow"));
		progressSeekBar.setProgress(0);
		progressSeekBar.setMax(1000);
		progressSeekBar.setOnSeekBarChangeListener(this);
		albumArt = (ImageView)findViewById(R.id.album_art);
		// With no extras there is nothing to play, so the user is sent back to MainActivity.
		final Bundle args = getIntent().getExtras();
		if (args == null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		
		radioShow = args.getInt("radioshow");
		radioName = args.getInt("radioname");
		// Before a new item starts, the AAC service is always stopped. The MP3 service is stopped
		// only when radioshow is 1.
		if (args.containsKey("url")) {
			if (radioShow == 1)
				stopService(new Intent(this, StreamingBackgroundServiceMP3.class));
			stopService(new Intent(this, StreamingBackgroundServiceAAC.class));
			title = args.getString("title");
			if (title == null)
				title = "";
			subtitle = args.getString("subtitle");
			if (subtitle == null)
				subtitle = "";
			// For live streams, station numbers 1 to 6 replace the title. Other numbers keep the
			// title from the extras. The subtitle becomes the title plus " en direct".
			if (radioShow == 1) {
				switch (radioName) {
				case 1:
					title = "France Inter";
					break;
				case 2:
					title = "France Info";
					break;
				case 3:
					title = "France Culture";
					break;
				case 4:
					title = "R T L";
					break;
				case 5:
					title = "Europe1";
					break;
				case 6:
					title = "R M C";
					break;
				default:
					break;
				}
				subtitle = title + " en direct";
			} else {
				positionView.setVisibility(View.VISIBLE);
				progressSeekBar.setVisibility(View.VISIBLE);
			}
			// Station 3 and unknown numbers leave the album art image unchanged.
			switch (radioName) {
			case 1:
				albumArt.setImageResource(R.drawable.finter_player);
				break;
			case 2:
				albumArt.setImageResource(R.drawable.finfo_player);
				break;
			case 4:
				albumArt.setImageResource(R.drawable.rtl_player);
				break;
			case 5:
				albumArt.setImageResource(R.drawable.e1_player);
				break;
			case 6:
				albumArt.setImageResource(R.drawable.rmc_player);
				break;
			default:
				break;
			}
			titleView.setText(title);
			subtitleView.setText(subtitle);
			// lastArgs holds the values after the title defaults are applied. It is sent with the
			// FranceInter action for every station.
			lastArgs = new Bundle();
			lastArgs.putInt("radioshow", radioShow);
			lastArgs.putInt("radioname", radioName);
			lastArgs.putString("url", args.getString("url"));
			lastArgs.putString("title", title);
			lastArgs.putString("subtitle", subtitle);
			sendActionWithBundle("com.zenvitix.action.FranceInter", lastArgs);
		} else
		{
			// Without "url", rewind and forward are disabled and only the Podcast action is sent,
			// with no extras.
			rewindButton.setEnabled(false);
			rewindButton.setImageResource(R.drawable.btn_rewind_disabled);
			forwardButton.setEnabled(false);
			forwardButton.setImageResource(R.drawable.btn_forward_disabled);
			sendAction("com.zenvitix.action.Podcast");
		}
		
		shareView.setOnClickListener(new ShareClickListener(this));
		
		playButton.setOnClickListener(new PlayClickListener(this));
		 
		rewindButton.setOnClickListener(new RewindClickListener(this));
		
		forwardButton.setOnClickListener(new ForwardClickListener(this));
		
		stopButton.setOnClickListener(new StopClickListener(this));
		
		/*
		 * Volume buttons and listeners
		 */
		volumeLayout = findViewById(R.id.volume);
		volumeSeekBar = (SeekBar) findViewById(R.id.volumebar);
		
		volumeButton.setOnClickListener(new VolumeButtonListener(this));
		
		volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
		
		toastView = findViewById(R.id.toast); 
		toastText = (TextView) findViewById(R.id.toast_text); 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_contact) {
	        Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.setType("message/rfc822");
	        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"radio@mail.example"});
	        intent.putExtra(Intent.EXTRA_SUBJECT, "A propos de l'application RadioPlus");
	        intent.putExtra(Intent.EXTRA_TEXT   , "Tapez votre message ici");
	        try {
	            startActivity(Intent.createChooser(intent, "Contactez-nous..."));
	          } catch (ActivityNotFoundException ex) {
	      	     ex.printStackTrace();
	          }
	    return true;
	    }
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Bundle args = intent.getExtras();
		if (args == null)
			return;
		// An intent carrying "url" restarts the activity, so onCreate sets up the new item from
		// scratch. Intents without "url" are ignored.
		if (args.containsKey("url")) {
			finish();
			startActivity(intent);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	    // The receiver is paired with the registration in onResume, so broadcasts arrive only
	    // while the screen is resumed.
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver);
	}
	@Override
	public void onRestart() {
		super.onRestart();
	}
	@Override
	public void onResume() {
		super.onResume();
	    // The filter action must match the action the services broadcast. The Podcast action is
	    // sent again on every resume.
	    LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver, new IntentFilter("com.zenvitix.multiradio.player.stream"));
		sendAction("com.zenvitix.action.Podcast");
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Cleared for the whole drag and restored in onStopTrackingTouch.
		tracking = false;
	}
}
