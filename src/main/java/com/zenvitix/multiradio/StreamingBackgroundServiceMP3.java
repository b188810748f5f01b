/*
 * Plays a stream or podcast through Android's MediaPlayer as a background service, driven by
 * intent actions and audio focus changes. onStartCommand maps actions to start, full release,
 * pause, a play/pause toggle, a seek to a fraction of the duration, and 15-second skips back and
 * forward; failures are thrown and caught, hiding the foreground notification on API 26 and later.
 * The listener objects attached in startPlayback receive the service and reach its state through
 * the static helpers. The paused flag and the buffering state decide whether startPlayback
 * resumes, waits or prepares the URL again.
 */
package com.zenvitix.multiradio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;

import app.podcast.BasePlaybackService;
import app.podcast.ProgressUpdater;
import app.podcast.PreparedListener;
import app.podcast.BufferingListener;
import app.podcast.SeekCompleteListener;
import app.podcast.InfoListener;
import app.podcast.CompletionListener;
import app.podcast.ErrorListener;

import java.util.HashMap;
import java.util.Map;

public class StreamingBackgroundServiceMP3 extends BasePlaybackService implements AudioManager.OnAudioFocusChangeListener
{
	public MediaPlayer player = null;
	public Intent streamIntent;

	public Handler handler = new Handler();
	/**
	 * True after pausePlayback until startPlayback resumes the player or releasePlayer resets it.
	 */
	public boolean paused = false;
	public boolean playRequested = false;
	/**
	 * Set by startPlayback and cleared only by a non-transient pause or release, so a focus gain
	 * resumes after transient losses.
	 */
	public boolean resumeOnFocus = false;

	/**
	 * Posted one second ahead by scheduleProgress and removed in releasePlayer.
	 */
	public Runnable progressRunnable = new ProgressUpdater(this);

	// Helpers used by the player listeners
	public static void scheduleProgress(StreamingBackgroundServiceMP3 service)
	{
		service.handler.postDelayed(service.progressRunnable, 1000L);
	}

	public static MediaPlayer getPlayer(StreamingBackgroundServiceMP3 service)
	{
		return service.player;
	}

	public static boolean setPlayRequested(StreamingBackgroundServiceMP3 service, boolean playRequested)
	{
		service.playRequested = playRequested;
		return playRequested;
	}

	public static Intent getStreamIntent(StreamingBackgroundServiceMP3 service)
	{
		return service.streamIntent;
	}

	public static boolean releasePlayerFor(StreamingBackgroundServiceMP3 service, boolean transientLoss)
	{
		return service.releasePlayer(transientLoss);
	}

	public static Handler getHandler(StreamingBackgroundServiceMP3 service)
	{
		return service.handler;
	}

	public static boolean isPlayRequested(StreamingBackgroundServiceMP3 service)
	{
		return service.playRequested;
	}

	
	@Override
	public void onCreate()
	{
		super.onCreate();

		streamIntent = new Intent("com.zenvitix.multiradio.player.stream");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		releasePlayer(false);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try
		{
			// Kept from before the inherited handler runs, so the start action can tell whether
			// the URL changed.
			final String oldUrl = url;
			
			super.onStartCommand(intent, flags, startId);
			
			if (intent == null)
				throw new RuntimeException();
			
			final String action = intent.getAction();
			
			if (action == null)
				throw new RuntimeException();
			
			if (action.equals("com.zenvitix.action.FranceInter"))
			{
				if (url == null)
					throw new RuntimeException();
				
				// A new or changed URL releases the whole player, so startPlayback builds one and
				// prepares the new URL; the same URL resumes or keeps playing.
				if (oldUrl == null || !url.equals(oldUrl))
					releasePlayer(false);
				
				if (startPlayback())
					return START_NOT_STICKY;
				else
					throw new RuntimeException();
			}
			else if (action.equals("com.zenvitix.action.RTL"))
			{
				if (releasePlayer(false))
					return START_NOT_STICKY;
				else
					throw new RuntimeException();
			}
			else if (action.equals("com.zenvitix.action.FranceInfo"))
			{
				if (pausePlayback(false))
					return START_NOT_STICKY;
				else
					throw new RuntimeException();
			}
			else if (action.equals("com.zenvitix.action.Europe1"))
			{
				// Toggle: an absent or idle player starts, a playing one pauses.
				if (player == null || !player.isPlaying() )
				{
					if (startPlayback())
						return START_NOT_STICKY;
					else
						throw new RuntimeException();
				}
				
				if (pausePlayback(false))
					return START_NOT_STICKY;
				else
					throw new RuntimeException();
			}
			else if (action.equals("com.zenvitix.action.Direct"))
			{
				if (player == null)
					throw new RuntimeException();

				// The seek branches mark playback as requested and buffering, then fall through to
				// the final return. Here position 250 with a duration of 200000 ms seeks to 0.25 ×
				// 200000 = 50000 ms.
				playRequested = true;
				setState(RemoteControlClient.PLAYSTATE_BUFFERING);
				// "position" is expressed in thousandths of the duration
				player.seekTo((int)(intent.getExtras().getInt("position") / 1000.0 * player.getDuration()));
				
			}
			else if (action.equals("com.zenvitix.action.RadioFrance"))
			{
				if (player == null)
					throw new RuntimeException();

				playRequested = true;
				setState(RemoteControlClient.PLAYSTATE_BUFFERING);
				int position = player.getCurrentPosition();
				
				// Skip back 15 s, clamped at the start: 40000 ms goes to 25000 ms, 9000 ms goes to
				// 0.
				if (position >= 15000)
					position -= 15000;
				else
					position = 0;
				
				player.seekTo(position);
			}
			else if (action.equals("com.zenvitix.action.RMC"))
			{
				if (player == null)
					throw new RuntimeException();

				playRequested = true;
				setState(RemoteControlClient.PLAYSTATE_BUFFERING);
				int position = player.getCurrentPosition();
				final int duration = player.getDuration();
				
				// Skip forward 15 s; within the last 15 s it lands 10 ms before the end, so a
				// duration of 300000 and a position of 290000 give 299990.
				if (position > duration - 15000)
					position = duration - 10;
				else
					position += 15000;
				
				player.seekTo(position);

			}
		}
		catch (Exception ex)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				stopForegroundNotification();
		}
		
		return START_NOT_STICKY;
	}

	@Override
	public void onAudioFocusChange(int focusChange)
	{
		switch (focusChange)
		{
			case AudioManager.AUDIOFOCUS_GAIN:
			{
				// resume playback
				if (resumeOnFocus == true)
					startPlayback();
				
				// Restore the volume
				if (player != null && player.isPlaying())
					player.setVolume(1.0f, 1.0f);
				break;
			}
			
			// The transient flag leaves resumeOnFocus set and only resets the MediaPlayer, so a
			// later gain prepares the URL again in startPlayback.
			case AudioManager.AUDIOFOCUS_LOSS:
			{
				// Lost focus for an unbounded amount of time: stop playback
				releasePlayer(true);
				
				break;
			}
			
			// pausePlayback(true) keeps resumeOnFocus and sets paused, so a gain resumes through
			// player.start().
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: //A short-lived loss of audio focus, e.g. a phone call
			{
				// Lost focus for a short time: pause playback but keep the media player
				pausePlayback(true);
				
				break;
			}
			
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: //A short-lived loss of focus to another app which allows the player to continue playing at a low volume
			{
				// Lost focus for a short time, but it's ok to keep playing at an attenuated level
				if (player != null && player.isPlaying())
					player.setVolume(0.1f, 0.1f);
				break;
			}
		}
	}

	/**
	 * Returns false when there is no player, though a non-transient call has already cleared
	 * resumeOnFocus. Reset returns the player to its idle state so a new data source can be set;
	 * only a non-transient release frees the native player and abandons audio focus.
	 */
	public final boolean releasePlayer(boolean transientLoss)
	{
		if (transientLoss == false)
			resumeOnFocus = false;
		
		if (player == null)
			return false;
		
		// Leaving the buffering state here matters, because startPlayback treats buffering as a
		// prepare already in progress.
		setState(RemoteControlClient.PLAYSTATE_STOPPED);
		
		handler.removeCallbacks(progressRunnable);
		
		if (player.isPlaying() )
			player.stop();

		player.reset();
		paused = false;
		playRequested = false;
		
		stopForegroundNotification();
		releaseWifiLock();
		teardownRemoteControl();
		
		if (transientLoss == false)
		{
			player.release();
			player = null;
			
			audioManager.abandonAudioFocus(this);
		}
		
		return true;
	}
	
	public final boolean pausePlayback(boolean transientLoss)
	{
		if (transientLoss == false)
			resumeOnFocus = false;
		
		if (player == null)
			return false;
		
		if (player.isPlaying() )
			player.pause();
		
		setState(RemoteControlClient.PLAYSTATE_PAUSED);
		paused = true;
		
		return true;
	}
	
	public final boolean startPlayback()
	{
		// Set first, even when a later step fails; the failure path releases fully and clears it
		// again.
		resumeOnFocus = true;
			
		// A paused player resumes in place without preparing again.
		if (player != null && paused == true)
		{
			paused = false;
			player.start();
			
			setState(RemoteControlClient.PLAYSTATE_PLAYING);
			
			return true;
		}
		
		if (player == null)
		{
			player = new MediaPlayer();
			
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			
			// Keep the CPU awake while streaming
			player.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
			
			player.setOnPreparedListener(new PreparedListener(this));
			player.setOnBufferingUpdateListener(new BufferingListener(this));
			player.setOnSeekCompleteListener(new SeekCompleteListener(this));
			player.setOnInfoListener(new InfoListener(this));
			player.setOnCompletionListener(new CompletionListener(this));
			player.setOnErrorListener(new ErrorListener(this));
		}

		if (player.isPlaying() )
		{
			setState(RemoteControlClient.PLAYSTATE_PLAYING);
			
			return true;
		}
		
		// A player still preparing starts on its own once prepared.
		if (state == RemoteControlClient.PLAYSTATE_BUFFERING)
			return true;
		
		try
		{
			if (url == null)
				return false;
			
			acquireWifiLock();
			setupRemoteControl();

			setState(RemoteControlClient.PLAYSTATE_BUFFERING);
			 
			// Set content url and headers
			final Map<String,String> headers = new HashMap<String,String>();
			headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:41.0) Gecko/20100101 Firefox/41.0");
			// setDataSource(Context, Uri, Map) is looked up by reflection, so a missing method or
			// any failure it raises lands in the catch below.
			player.getClass().getMethod("setDataSource", new Class[] {Context.class, Uri.class, Map.class}).invoke(player, getApplicationContext(), Uri.parse(url), headers);
			
			// Focus is requested before preparation starts; prepareAsync returns at once and
			// completion is reported to the prepared listener.
			audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			
			player.prepareAsync();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// A failed setup releases the player fully, freeing it and abandoning focus, and
			// reports false.
			releasePlayer(false);
			return false;
		}
		
		return true;
	}
}
