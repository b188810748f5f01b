/*
 * After a seek finishes, clears the play-requested flag and sets the state from whether the player
 * is actually running: PLAYING if it is, PAUSED otherwise.
 */
package app.podcast;

import android.media.MediaPlayer;
import android.media.RemoteControlClient;

import com.zenvitix.multiradio.StreamingBackgroundServiceMP3;

public class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    public final StreamingBackgroundServiceMP3 service;

    public SeekCompleteListener(StreamingBackgroundServiceMP3 service){
        this.service = service;
    }

    public void onSeekComplete(MediaPlayer mp){

        // With the flag cleared, InfoListener again reports PLAYING at the next buffering end.
        StreamingBackgroundServiceMP3.setPlayRequested(service, false);
        service.setState(StreamingBackgroundServiceMP3.getPlayer(service).isPlaying() ?
                         RemoteControlClient.PLAYSTATE_PLAYING :
                         RemoteControlClient.PLAYSTATE_PAUSED);
    }
}
