/*
 * Drives live playing end to end in Robolectric. A station's live button on MainActivity starts
 * PlayerActivity. The commands that activity sends are run through StreamingBackgroundServiceAAC
 * with Backends.runCommands. Each test then reads the service's state, url and player fields next
 * to the activity's views. The service controller is kept in a field so each runCommands call
 * continues the same service, and tearDown destroys it so a playing service does not outlive its
 * test. The tests read state 3 as playing, 2 as paused and 1 as stopped.
 */
package com.zenvitix.multiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    @Rule
    public Backends backends = new Backends();
    PlayerActivity player;
    ServiceController<StreamingBackgroundServiceAAC> service;

    @After
    public void tearDown() {
        if (service != null)
            service.destroy();
    }


    /**
     * Gives the resource id the button's current drawable was created from, so the play or pause
     * icon can be compared with R.drawable ids.
     */
    static int shownImage(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * Waits first for the backend's streams reply to set the RTL address, so the click plays that
     * address and not the one App began with. The last wait needs both state 3 and the subtitle
     * text, so later assertions do not race the background reads.
     */
    void playRtl() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backends.waitFor(() -> App.rtlDirectUrl.equals(App.baseUrl + "live/rtl"));
        main.findViewById(R.id.btndirect_rtl).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        player = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
        // The field is null on the first call; the returned controller is kept so later commands
        // reach the same service.
        service = Backends.runCommands(StreamingBackgroundServiceAAC.class, service);
        Backends.waitFor(() -> service.get().state == 3 && player.subtitleView.getText().toString().equals("RTL Midi"));
    }

    @Test
    public void liveButtonPlaysTheStationWithItsTitle() throws Exception {
        playRtl();
        assertEquals("R T L", player.titleView.getText().toString());
        assertEquals(R.drawable.ic_media_pause, shownImage(player.playButton));
        assertEquals(View.GONE, player.bufferingView.getVisibility());
        assertEquals(App.baseUrl + "live/rtl", service.get().url);
    }

    @Test
    public void aStreamThatFailsShowsTheErrorAndReleasesThePlayer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backends.waitFor(() -> App.rtlDirectUrl.equals(App.baseUrl + "live/rtl"));
        // Overwritten after the streams reply is in and before the click, so the player is sent to
        // an address that is expected to fail.
        App.rtlDirectUrl = App.baseUrl + "live/nowhere";
        main.findViewById(R.id.btndirect_rtl).performClick();
        player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        service = Backends.runCommands(StreamingBackgroundServiceAAC.class, service);
        // The service dropping its player to null marks the failure; the toast is checked only
        // after that.
        Backends.waitFor(() -> service.get().player == null);
        assertEquals(View.VISIBLE, player.toastView.getVisibility());
        assertTrue(player.toastText.getText().toString().startsWith("Erreur de lecture"));
    }

    @Test
    public void offlineOnlyTheToastShows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no active network, the live button must not start PlayerActivity, and only the
        // toast is left to show.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.btndirect_finter).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Pas de connexion internet"));
    }

    @Test
    public void notificationHeadsetKeyAndStopButtonControlThePlayer() throws Exception {
        playRtl();
        // The notification's Pause action.
        NotificationManager manager = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is read, and its action at index 1 is checked by title before the
        // intent saved in its PendingIntent is replayed into the service as a start command, with
        // flags 0 and start id 2.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Pause", notification.actions[1].title.toString());
        service.withIntent(shadowOf(notification.actions[1].actionIntent).getSavedIntent()).startCommand(0, 2);
        Backends.waitFor(() -> service.get().state == 2);
        assertEquals(R.drawable.ic_media_play, shownImage(player.playButton));

        // The headset key plays again.
        new RemoteControlBroadcastReceiverAAC().onReceive(player, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        // Called after the receiver, so any command it started reaches the service before the wait
        // for state 3.
        service = Backends.runCommands(StreamingBackgroundServiceAAC.class, service);
        Backends.waitFor(() -> service.get().state == 3);

        // Stop needs no wait: right after runCommands the player is null, the state is 1, every
        // notification is gone and the icon is back to play.
        player.stopButton.performClick();
        service = Backends.runCommands(StreamingBackgroundServiceAAC.class, service);
        assertNull(service.get().player);
        assertEquals(1, service.get().state);
        assertEquals(0, shadowOf(manager).size());
        assertEquals(R.drawable.ic_media_play, shownImage(player.playButton));
    }
}
