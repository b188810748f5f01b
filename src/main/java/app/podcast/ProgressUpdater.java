/*
 * Once a second, copies the player's duration and current position into the service fields and
 * broadcasts them with type 4. Each run posts itself again on the service handler, so the loop
 * continues until it is removed from that handler.
 */
package app.podcast;

import com.zenvitix.multiradio.StreamingBackgroundServiceMP3;

import android.support.v4.content.LocalBroadcastManager;

public class ProgressUpdater implements Runnable {
    public final StreamingBackgroundServiceMP3 service;

    public ProgressUpdater(StreamingBackgroundServiceMP3 service){
        this.service = service;
    }

    public void run(){
        // Keeping the values in the service fields lets a later type 2 snapshot from
        // onStartCommand report the same numbers.
        service.duration= StreamingBackgroundServiceMP3.getPlayer(service).getDuration();
        service.position= StreamingBackgroundServiceMP3.getPlayer(service).getCurrentPosition();
        StreamingBackgroundServiceMP3.getStreamIntent(service).putExtra("type",4);
        StreamingBackgroundServiceMP3.getStreamIntent(service).putExtra("duration", service.duration);
        StreamingBackgroundServiceMP3.getStreamIntent(service).putExtra("position", service.position);
        LocalBroadcastManager.getInstance(service).sendBroadcast(StreamingBackgroundServiceMP3.getStreamIntent(service));
        StreamingBackgroundServiceMP3.getHandler(service).postDelayed(this, 1000);
    }
}
