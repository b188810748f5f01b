/*
 * Streams audio through a MultiPlayer decoder as a background service, driven by intent actions
 * and by audio focus changes. onStartCommand maps four actions to start, full release, stop and a
 * play/stop toggle; any other action only checks that a player exists. Failures are signaled by
 * throwing, and the catch hides the foreground notification on API 26 and later. The decoder's
 * callbacks advance the playback state: started turns true only in playerStarted, and
 * playRequested remembers whether playback should come back when focus returns.
 */
package com.zenvitix.multiradio;

import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.RemoteControlClient;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import app.podcast.BasePlaybackService;
import app.podcast.JsonFetchTask;

import com.spoledge.aacdecoder.MultiPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

public class StreamingBackgroundServiceAAC extends BasePlaybackService implements PlayerCallback, AudioManager.OnAudioFocusChangeListener
{
	public MultiPlayer player = null;
	/**
	 * Set by playerStarted, cleared by stopPlayer and releasePlayer.
	 */
	public boolean started = false;
	/**
	 * Whether playback is wanted; a transient release or stop keeps it, so a focus gain can
	 * restart the stream.
	 */
	public boolean playRequested = false;

	public AudioTrack audioTrack = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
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
			super.onStartCommand(intent, flags, startId);
			
			if (intent == null)
				throw new RuntimeException();
			
			final String action = intent.getAction();
			
			if (action == null)
				throw new RuntimeException();
			
			if (action.equals("com.zenvitix.action.FranceInter"))
			{
				if (!startPlayback())
					throw new RuntimeException();
			}
			else if (action.equals("com.zenvitix.action.RTL"))
			{
				if (!releasePlayer(false))
					throw new RuntimeException();
			}
			else if (action.equals("com.zenvitix.action.FranceInfo"))
			{
				if (!stopPlayer(false))
					throw new RuntimeException();
			}
			else if (action.equals("com.zenvitix.action.Europe1"))
			{
				if (player != null && started)
				{
					if (!stopPlayer(false))
						throw new RuntimeException();
				}
				else
				{
					if (!startPlayback())
						throw new RuntimeException();
				}
			}
			else
			{
				if (player == null)
					throw new RuntimeException();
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
		try
		{
			switch (focusChange)
			{
				case AudioManager.AUDIOFOCUS_GAIN:
				{
					if (started == false && playRequested == true)
						startPlayback();
	
					if (audioTrack != null)
						audioTrack.setStereoVolume(1.0f, 1.0f);
					break;
				}
	
				case AudioManager.AUDIOFOCUS_LOSS:
				{
					// A true argument keeps playRequested and the focus registration, so a later
					// focus gain can restart playback through startPlayback.
					releasePlayer(true);
					break;
				}
				
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: //A short-lived loss of audio focus, e.g. a phone call
				{
					stopPlayer(true);
					break;
				}
	
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: //A short-lived loss of focus to another app which allows the player to continue playing at a low volume
				{
					if (audioTrack != null)
						audioTrack.setStereoVolume(0.1f, 0.1f);
					break;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void playerStarted()
	{
		if (player == null)
			return ;

		// Reports buffering first; the first fed buffer that is playing moves the state to playing
		// in playerPCMFeedBuffer.
		setState(RemoteControlClient.PLAYSTATE_BUFFERING);
		startForegroundNotification(RemoteControlClient.PLAYSTATE_PLAYING);
		started = true;
	}

	@Override
	public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs)
	{
		if (player == null)
			return ;

		if (started && isPlaying == true)
			setState(RemoteControlClient.PLAYSTATE_PLAYING);
	}

	@Override
	public void playerException(Throwable t)
	{
		if (player == null)
			return ;

		setState(RemoteControlClient.PLAYSTATE_ERROR);
		
		releasePlayer(false);
	}

	@Override
	public void playerMetadata(String key, String value)
	{
		if (player == null)
			return ;

		if (key != null && value != null)
		{
			// The value gets fixed text substitutions and a trailing station suffix removed; only
			// StreamTitle entries are broadcast locally, as type 6.
			String subtitle = value.replace("a\ufffd\ufffd", "-").replace("A\ufffd", "é").replace(" - SKYROCK", "");
			
			if (key.equals("StreamTitle"))
			{
				Intent streamIntent = new Intent("com.zenvitix.multiradio.player.stream");
				streamIntent.putExtra("type", 6);
				streamIntent.putExtra("subtitle", subtitle);
				LocalBroadcastManager.getInstance(this).sendBroadcast(streamIntent);
			}
		}
	}
	
	@Override
	public void playerAudioTrackCreated(AudioTrack audioTrack)
	{
		this.audioTrack = audioTrack;
	}

	@Override
	public void playerStopped(int perf)
	{
		// stopPlayer clears started before stopping the decoder, so the stop callback it causes
		// does not release the player object.
		if (started == true)
			releasePlayer(false);
	}

	/**
	 * Returns false and changes nothing when no player exists. Otherwise it stops and drops the
	 * decoder and tears down notification, Wi-Fi lock and remote control; a transient loss keeps
	 * playRequested and does not abandon audio focus.
	 */
	public final boolean releasePlayer(boolean transientLoss)
	{
		if (player != null)
		{
			player.stop();
			player = null;
		}
		else
			return false;
		
		if (transientLoss == false)
			playRequested = false;

		setState(RemoteControlClient.PLAYSTATE_STOPPED);
		
		stopForegroundNotification();
		releaseWifiLock();
		teardownRemoteControl();
		
		started = false;
		
		if (transientLoss == false)
		{
			audioManager.abandonAudioFocus(this);
		}
		
		return true;
	}
	
	/**
	 * playRequested is cleared before the null check, so a non-transient call clears it even when
	 * false is returned. The player object is kept, which sends the next startPlayback into its
	 * rebuild branch.
	 */
	public final boolean stopPlayer(boolean transientLoss)
	{
		if (transientLoss == false)
			playRequested = false;
		
		if (player != null)
		{
			if (started == true)
			{
				started = false;
				player.stop();
			}
		}
		else
			return false;
		
		setState(RemoteControlClient.PLAYSTATE_PAUSED);
		
		return true;
	}
	
	public final boolean startPlayback()
	{
		if (url == null) //Check that a stream url is set
			return false;
		else if (JsonFetchTask.isOnline(this) == false) //Check internet connectivity
		{
			Toast.makeText(this, "Pas de connexion internet... Vérifiez vos paramètres de connexion et réessayez.", Toast.LENGTH_LONG).show();
			return false;
		}
		
		// A held player that has not started, after stopPlayer or while still buffering, is
		// replaced by a fresh decoder without acquiring the lock, remote control or focus again.
		if (player != null && started == false)
		{			
			player.stop();

			setState(RemoteControlClient.PLAYSTATE_BUFFERING);

			player = new MultiPlayer(this);
			player.playAsync(url);
		}
		else
		{
			// Otherwise any old session is torn down with a transient release, which just returns
			// false when there is none, before the lock, remote control, new decoder and focus
			// request are set up.
			releasePlayer(true);
			setState(RemoteControlClient.PLAYSTATE_BUFFERING);

			acquireWifiLock();
			setupRemoteControl();
			
			player = new MultiPlayer(this);
			player.playAsync(url);
			
			audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
		
		playRequested = true;
		
		return true;
	}
}
