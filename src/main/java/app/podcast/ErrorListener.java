/*
 * Handles MediaPlayer errors by publishing PLAYSTATE_ERROR through setState and then releasing the
 * player; returning true also keeps MediaPlayer from calling the completion listener afterwards.
 */
package app.podcast;

import android.media.MediaPlayer;
import android.media.RemoteControlClient;

import com.zenvitix.multiradio.StreamingBackgroundServiceMP3;

public class ErrorListener implements MediaPlayer.OnErrorListener {
    public final StreamingBackgroundServiceMP3 service;

    public ErrorListener(StreamingBackgroundServiceMP3 service) {
        this.service = service;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        service.setState(RemoteControlClient.PLAYSTATE_ERROR);
        StreamingBackgroundServiceMP3.releasePlayerFor(service, false);

        // True indicates we handled the error
        return true;
    }
}
