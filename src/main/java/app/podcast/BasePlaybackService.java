/*
 * Base Android service for audio playback that holds the shared playback data (show and station
 * ids, URL, title, subtitle, duration, position and play state) and publishes it three ways: local
 * broadcasts on STREAM_ACTION, a RemoteControlClient for lock-screen and media-button control, and
 * a notification whose buttons are PendingIntents back to the running service class. onCreate
 * resolves the system managers and picks the media-button receiver from the concrete subclass, so
 * setupRemoteControl must run after it. State changes go through setState, which updates all three
 * outputs together. The "type" extra of the local broadcasts is 1 when no URL is known, 2 for a
 * full snapshot and 3 for a state change; the MP3 helpers in this package send 4 for progress and
 * 5 for buffering.
 */
package app.podcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.zenvitix.multiradio.PlayerActivity;
import com.zenvitix.multiradio.R;
import com.zenvitix.multiradio.RemoteControlBroadcastReceiverAAC;
import com.zenvitix.multiradio.RemoteControlBroadcastReceiverMP3;
import com.zenvitix.multiradio.StreamingBackgroundServiceAAC;
import com.zenvitix.multiradio.StreamingBackgroundServiceMP3;

import java.lang.reflect.Method;

import android.support.v4.content.LocalBroadcastManager;

public class BasePlaybackService extends Service
{
    /**
     * Set in onCreate; teardownRemoteControl uses this field, while setupRemoteControl fetches its
     * own local instance.
     */
    public AudioManager audioManager;
    public WifiManager wifiManager;
    /**
     * Null until acquireWifiLock creates it; releaseWifiLock sets it back to null, so the next
     * acquire builds a new lock.
     */
    public WifiManager.WifiLock wifiLock;

    /**
     * Filled from intent extras; Bundle.getInt gives 0 when the key is missing.
     */
    public int radioName;
    public int radioShow;
    public String url;

    public String title;
    public String subtitle;
    public ComponentName receiverName;
    public int duration;
    public int position;
    /**
     * Starts at 1, the value of RemoteControlClient.PLAYSTATE_STOPPED, so a first setState(1) is
     * skipped and sends nothing.
     */
    public int state=1;
    /**
     * True only between startForegroundNotification and stopForegroundNotification or onDestroy;
     * on Android O and later it decides whether onStartCommand must post a foreground
     * notification.
     */
    public boolean serviceRunning = false;

    /**
     * Action of every local broadcast from this service and its MP3 helpers; receivers tell the
     * messages apart by the "type" extra.
     */
    final static String STREAM_ACTION = "com.zenvitix.multiradio.player.stream";

    /**
     * Every path returns START_NOT_STICKY, so the system does not recreate the service after
     * killing it, and a null intent or null action is ignored.
     */
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent == null) return START_NOT_STICKY;
        String action = intent.getAction();
        if (action == null) return START_NOT_STICKY;

        // On O and later a service started in the foreground must call startForeground quickly, so
        // unless it is already running it posts the stop-only notification (state 0). The snapshot
        // request action is excluded from this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!serviceRunning && !action.equals("com.zenvitix.action.Podcast")) {
                startForegroundNotification(0);
            }
        }

        // Two actions load a new stream description from the extras into the fields; with no
        // extras the previous values stay in place.
        if (action.equals("com.zenvitix.action.FranceInter") ||
                action.equals("com.zenvitix.action.Europe1")) {

            Bundle extras = intent.getExtras();
            if (extras != null) {
                radioShow = extras.getInt("radioshow");
                radioName = extras.getInt("radioname");
                url = extras.getString("url");
                title = extras.getString("title");
                subtitle = extras.getString("subtitle");
            }
        }
        else if (action.equals("com.zenvitix.action.Podcast"))
        {
            Intent streamIntent;
            // A null url means nothing has been loaded, so a bare type 1 answer is sent; otherwise
            // a type 2 snapshot carries every field, including the last duration and position.
            if (url == null)
            {
                streamIntent = new Intent(STREAM_ACTION);
                streamIntent.putExtra("type", 1);
            }
            else
            {
                streamIntent = new Intent(STREAM_ACTION);
                streamIntent.putExtra("type", 2);
                streamIntent.putExtra("radioshow", radioShow);
                streamIntent.putExtra("radioname", radioName);
                streamIntent.putExtra("url", url);
                streamIntent.putExtra("title", title);
                streamIntent.putExtra("subtitle", subtitle);
                streamIntent.putExtra("state", state);
                streamIntent.putExtra("duration", duration);
                streamIntent.putExtra("position", position);
            }
            // Local broadcasts stay inside the app process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(streamIntent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceRunning = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers talk to the service only through start intents and
        // local broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);


        // The two checks are independent; for any other subclass receiverName stays null.
        if (this instanceof StreamingBackgroundServiceAAC) {
            receiverName = new ComponentName(getPackageName(),
                    RemoteControlBroadcastReceiverAAC.class.getName());
        }

        if (this instanceof StreamingBackgroundServiceMP3) {
            receiverName = new ComponentName(getPackageName(),
                    RemoteControlBroadcastReceiverMP3.class.getName());
        }

    }

    /**
     * Null means not registered; setupRemoteControl creates it once and teardownRemoteControl
     * clears it.
     */
    public RemoteControlClient remoteClient = null;
    /**
     * Decoded once on first use in buildNotification and reused for every later notification.
     */
    public Bitmap icon = null;

    /**
     * Creates and registers the client only when none exists, but reapplies transport flags and
     * metadata on every call, so calling it again after title or subtitle change refreshes the
     * lock screen. Below Ice Cream Sandwich it does nothing; any exception is printed and
     * swallowed.
     */
    public void
    setupRemoteControl()
    {
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		    {
                if (remoteClient == null)
                {
                    // receiverName must already be set by onCreate; the same component receives
                    // the media-button broadcasts through the PendingIntent below.
                    audioManager.registerMediaButtonEventReceiver(receiverName);

                    Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    mediaButtonIntent.setComponent(receiverName);
                    PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0,
                                                       mediaButtonIntent, 0);

                    remoteClient = new RemoteControlClient(mediaPendingIntent);

                    // Below Lollipop the client has to be registered explicitly with the
                    // AudioManager before it is shown.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        audioManager.registerRemoteControlClient(remoteClient);
                    }

                }

                // The MP3 subclass advertises skip and seek keys as well; every other subclass
                // offers only play/pause and stop.
                if (this instanceof StreamingBackgroundServiceMP3) {
                    remoteClient.setTransportControlFlags(
                            RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                            RemoteControlClient.FLAG_KEY_MEDIA_REWIND |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                            RemoteControlClient.FLAG_KEY_MEDIA_FAST_FORWARD |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
                }
                else
                {
                    remoteClient.setTransportControlFlags(
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP);
                }


                // Passing true clears earlier metadata, so only title and album (the subtitle)
                // remain.
                RemoteControlClient.MetadataEditor metadataEditor = remoteClient.editMetadata(true);

                metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, title);
                metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, subtitle);
                metadataEditor.apply();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the state is unchanged; otherwise it sends a type 3 broadcast, passes the
     * state to the remote client and reposts the notification. Example: PLAYING followed by
     * PLAYING produces one update, not two.
     */
    public void setState(int state_) {
        if (state == state_) return;

        state = state_;

        Intent localIntent = new Intent(STREAM_ACTION);
        localIntent.putExtra("type", 3);
        localIntent.putExtra("state", state);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (remoteClient != null) {
                try {
                    remoteClient.setPlaybackState(state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 1 is the same id startForeground uses, so this replaces the foreground
            // notification instead of adding another.
            notificationManager.notify(1 /*NOTIFICATION_ID*/, buildNotification(state));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (state == RemoteControlClient.PLAYSTATE_PLAYING) {
                    // Post the playing notification again one second later
                    Handler handler = new Handler();
                    // The Handler is bound to the calling thread's Looper, so setState must run on
                    // a thread that has one; the refresher rebuilds the notification as PLAYING
                    // after 1000 ms.
                    handler.postDelayed(new NotificationRefresher(this), 1000);
                }
            }
        }
    }

    /**
     * A second call reuses the existing lock object and acquires it again.
     */
    public void acquireWifiLock() {
        if (wifiLock == null) {
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "radioapp_wifi_lock");
        }
        wifiLock.acquire();
    }

    public void releaseWifiLock() {
        // Does nothing when no lock has been created.
        if (wifiLock == null) return;
        wifiLock.release();
        wifiLock = null;
    }

    /**
     * Unregisters the media-button receiver and, below Lollipop, the client; remoteClient is set
     * to null even when unregistering throws, so the next setupRemoteControl builds a fresh
     * client.
     */
    public void teardownRemoteControl()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            try
            {
                if (remoteClient != null)
                {
                    audioManager.unregisterMediaButtonEventReceiver(receiverName);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        audioManager.unregisterRemoteControlClient(remoteClient);
                    }
                    remoteClient = null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                remoteClient = null;
            }
        }
    }

    /**
     * Cancels all of the app's notifications first, then makes the service foreground with id 1;
     * state_ 0 gives the stop-only layout.
     */
    public void startForegroundNotification(int state_) {
        NotificationManager notificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        startForeground(1 /*NOTIFICATION_ID*/, buildNotification(state_));
        serviceRunning = true;
    }

    public void stopForegroundNotification() {
        // Passing true also removes the notification.
        stopForeground(true);
        serviceRunning = false;
    }

    /**
     * From Jelly Bean on, builds a Notification.Builder notification with buttons that depend on
     * state_ and the subclass; older platforms get a plain ongoing notification filled in by
     * reflection. On O and later the channel is created on every call, which the platform allows
     * for an existing id.
     */
    public Notification buildNotification(int state_) {
        Notification notification = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String channelId = "EcouteRadio3";
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        channelId, "Ecoute de la radio", NotificationManager.IMPORTANCE_DEFAULT);
                String description = "Ecoute de la radio : vous permet de mettre en pause ou d'arrêter l'écoute depuis la barre de notification. Ne pas désactiver sinon l'application ne fonctionnera plus correctement.";
                channel.setDescription(description);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setShowBadge(false);
                channel.setSound(null, null);
                NotificationManager notificationManager =
                        getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);

                builder = new Notification.Builder(this, channelId);
            }
            else
            {
                builder = new Notification.Builder(this);
            }

            // Tapping the notification opens PlayerActivity with the current radioShow;
            // FLAG_UPDATE_CURRENT replaces that extra in an already existing PendingIntent with
            // request code 0.
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("radioshow", radioShow);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pintent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (icon == null) {
                icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }

            // Swiping the notification away sends the same action as the Stop button.
            builder.setLargeIcon(icon)
                    .setContentTitle(title)
                    .setContentText(subtitle)
                    .setDeleteIntent(createActionIntent("com.zenvitix.action.RTL"))
                    .setContentIntent(pintent);

            // State 0 shows only the stop action
            if (state_ == 0) {
                builder.addAction(R.drawable.ic_media_stop, "Stop",
                        createActionIntent("com.zenvitix.action.RTL"));
            }
            else
            {
                // The MP3 subclass shows rewind, play/pause and fast-forward; when not playing,
                // the rewind and fast-forward buttons get null intents and do nothing. This branch
                // tests the state field, not state_.
                if (this instanceof StreamingBackgroundServiceMP3)
                {
                    if (state == RemoteControlClient.PLAYSTATE_PLAYING)
                    {
                        builder.addAction(R.drawable.ic_media_rew, "",
                                createActionIntent("com.zenvitix.action.RadioFrance"));
                        builder.addAction(R.drawable.ic_media_pause, "",
                                createActionIntent("com.zenvitix.action.FranceInfo"));
                        builder.addAction(R.drawable.ic_media_ff, "",
                                createActionIntent("com.zenvitix.action.RMC"));
                    }
                    else
                    {
                        builder.addAction(R.drawable.ic_media_rew, "", null);
                        builder.addAction(R.drawable.ic_media_play, "",
                                createActionIntent("com.zenvitix.action.FranceInter"));
                        builder.addAction(R.drawable.ic_media_ff, "", null);
                    }
                }
                else
                {
                    // Other subclasses show Stop followed by Pause or Play, chosen from state_.
                    builder.addAction(R.drawable.ic_media_stop, "Stop",
                            createActionIntent("com.zenvitix.action.RTL"));
                    if (state_ == RemoteControlClient.PLAYSTATE_PLAYING) {
                        builder.addAction(R.drawable.ic_media_pause, "Pause",
                                createActionIntent("com.zenvitix.action.FranceInfo"));
                    } else {
                        builder.addAction(R.drawable.ic_media_play, "Ecouter",
                                createActionIntent("com.zenvitix.action.FranceInter"));
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Hide the timestamp in the notification
                builder.setShowWhen(false);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.notification);
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);

                // The compact-view indices follow the order of addAction: 0, 1, 2 for the three
                // MP3 buttons and 0, 1 for Stop and Play/Pause; state 0 has a single action and
                // gets no media style.
                if (state_ != 0)
                {
                    if (this instanceof StreamingBackgroundServiceMP3)
                        builder.setStyle(new Notification.MediaStyle()
                                .setShowActionsInCompactView(0, 1, 2));
                    else
                        builder.setStyle(new Notification.MediaStyle()
                                .setShowActionsInCompactView(0, 1));
                }
            }
            else
            {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }

            notification = builder.build();
        }

        // Only reached below Jelly Bean, where the builder branch is skipped.
        if (notification == null) 
        {
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("radioshow", radioShow);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pintent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
            notification = new Notification(R.drawable.player2, subtitle, System.currentTimeMillis());
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            try
            {
                // Looked up by reflection; if the method is missing or the call fails, the
                // exception is swallowed and the notification keeps only its icon and ticker text.
                Method m = notification.getClass().getMethod("setLatestEventInfo", Context.class,
                                                             CharSequence.class, CharSequence.class,
                                                             PendingIntent.class );
                
                m.invoke(notification, this, title, subtitle, pintent);
            }
            catch(Exception e)
            {
            }				
        }

        return notification;
    }

    /**
    * We build an Intent with the action for the desired action.
    */
    public PendingIntent createActionIntent(String action)
    {
        // Targets the concrete service class, so the button comes back as a start command to the
        // same subclass. All buttons share request code 1 with flags 0, but they stay distinct
        // PendingIntents because the action takes part in intent matching.
        Intent actionIntent = new Intent(getApplicationContext(), this.getClass());
        actionIntent.setAction(action);
        return PendingIntent.getService(getApplicationContext(), 1, actionIntent, 0);
    }

}
