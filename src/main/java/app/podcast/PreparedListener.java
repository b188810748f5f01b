/*
 * Once the MediaPlayer is prepared, marks the service as playing, starts playback, makes the
 * service foreground with the playing notification and starts the once-a-second progress updates.
 */
package app.podcast;

import android.media.MediaPlayer;
import android.media.RemoteControlClient;

import com.zenvitix.multiradio.StreamingBackgroundServiceMP3;

public class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final StreamingBackgroundServiceMP3 service;

    public PreparedListener(StreamingBackgroundServiceMP3 service) {

        this.service = service;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        service.setState(RemoteControlClient.PLAYSTATE_PLAYING);
        StreamingBackgroundServiceMP3.getPlayer(service).start();
        // startForegroundNotification also cancels other notifications and sets serviceRunning to
        // true.
        service.startForegroundNotification(RemoteControlClient.PLAYSTATE_PLAYING);

        StreamingBackgroundServiceMP3.scheduleProgress(service);
    }
}
