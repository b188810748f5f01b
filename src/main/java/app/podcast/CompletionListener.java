/*
 * When the MediaPlayer reaches the end of its media, asks the MP3 streaming service to release its
 * player, passing false.
 */
package app.podcast;

import android.media.MediaPlayer;

import com.zenvitix.multiradio.StreamingBackgroundServiceMP3;

public class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final StreamingBackgroundServiceMP3 service;

    public CompletionListener(StreamingBackgroundServiceMP3 service) {
        this.service = service;
    }

    public void onCompletion(MediaPlayer mp){
        StreamingBackgroundServiceMP3.releasePlayerFor(service, false);
    }
}
