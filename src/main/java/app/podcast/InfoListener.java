/*
 * Maps MediaPlayer buffering events onto the service's playback state: buffering start shows
 * PLAYSTATE_BUFFERING, and buffering end shows PLAYSTATE_PLAYING only while the service reports no
 * pending play request.
 */
package app.podcast;

import android.media.MediaPlayer;
import android.media.RemoteControlClient;

import com.zenvitix.multiradio.StreamingBackgroundServiceMP3;

public class InfoListener implements MediaPlayer.OnInfoListener
{
    public final StreamingBackgroundServiceMP3 service;

    public InfoListener(StreamingBackgroundServiceMP3 service) {
        this.service = service;
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
        {
            service.setState(RemoteControlClient.PLAYSTATE_BUFFERING);
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
        {
            if (!StreamingBackgroundServiceMP3.isPlayRequested(service)) {
                service.setState(RemoteControlClient.PLAYSTATE_PLAYING);
            }
        }

        // Returning false leaves both events marked as not handled.
        return false;
    }
}
