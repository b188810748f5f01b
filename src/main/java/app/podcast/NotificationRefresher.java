/*
 * Runnable that rebuilds notification id 1 for the given service, always in the PLAYSTATE_PLAYING
 * layout; setState schedules it one second after entering the playing state on Android O and
 * later.
 */
package app.podcast;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RemoteControlClient;

public class NotificationRefresher implements Runnable {
    public final BasePlaybackService service;

    public NotificationRefresher(BasePlaybackService service) {
        this.service = service;
    }

    public void run() {
        NotificationManager manager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1 /*NOTIFICATION_ID*/,  service.buildNotification(RemoteControlClient.PLAYSTATE_PLAYING));
    }
}
