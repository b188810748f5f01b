/*
 * Forwards MediaPlayer buffering progress to the UI: each update sets type 5 and the percent extra
 * on the MP3 service's stream intent and sends that intent as a local broadcast on the service's
 * broadcast channel.
 */
package app.podcast;

import android.media.MediaPlayer;

import com.zenvitix.multiradio.StreamingBackgroundServiceMP3;

import android.support.v4.content.LocalBroadcastManager;

public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    public final StreamingBackgroundServiceMP3 service;

    public BufferingListener(StreamingBackgroundServiceMP3 service) {
        this.service = service;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        StreamingBackgroundServiceMP3.getStreamIntent(service).putExtra("type",5);
        StreamingBackgroundServiceMP3.getStreamIntent(service).putExtra("percent", percent);
        LocalBroadcastManager.getInstance(service).sendBroadcast(StreamingBackgroundServiceMP3.getStreamIntent(service));
    }
}
