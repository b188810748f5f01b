/*
 * Covers the podcasts path. MainActivity's podcasts button fetches a station's list and opens
 * PodcastsActivity, whose expandable list is read through its adapter. Tapping a row's icon starts
 * PlayerActivity, and its commands run through StreamingBackgroundServiceMP3. Robolectric's
 * ShadowMediaPlayer plays the media, with a duration and preparation delay set per test. Time
 * moves only when the main looper is idled for a Duration, and that also drives the player's
 * position and the progress updates. The service controller is shared across runCommands calls and
 * destroyed after each test.
 */
package com.zenvitix.multiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;


@RunWith(RobolectricTestRunner.class)
public class PodcastsTest {
    @Rule
    public Backends backends = new Backends();
    ServiceController<StreamingBackgroundServiceMP3> service;

    @After
    public void tearDown() {
        if (service != null)
            service.destroy();
    }

    /**
     * The podcasts screen starts asynchronously, so the next started activity is peeked until it
     * appears; peeking leaves it in place for getNextStartedActivity to take.
     */
    static PodcastsActivity openFranceInter() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnpodcasts_finter).performClick();
        Backends.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PodcastsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Asks the adapter for a new group row, with no view to recycle and a throwaway parent, as the
     * list itself would.
     */
    static View group(ExpandableListAdapter adapter, int group) {
        return adapter.getGroupView(group, false, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    static View child(ExpandableListAdapter adapter, int group, int child) {
        return adapter.getChildView(group, child, false, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /**
     * Reads the text of a TextView inside a row; the id must name a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void podcastsButtonOpensTheStationsListInGroups() throws Exception {
        PodcastsActivity list = openFranceInter();
        assertEquals("France Inter", text(list.getWindow().getDecorView(), R.id.title));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Three groups: first "Tous les podcasts" with four episodes in chronological order, then
        // one group per show, the one at index 2 holding two.
        assertEquals(3, adapter.getGroupCount());
        assertEquals("Tous les podcasts", text(group(adapter, 0), R.id.title));
        assertEquals("4 podcasts, par ordre chronologique", text(group(adapter, 0), R.id.subtitle));
        assertEquals("Le masque et la plume", text(group(adapter, 2), R.id.title));
        assertEquals("2 podcasts", text(group(adapter, 2), R.id.subtitle));
        // Newest first in the first group.
        assertEquals("Les invites du matin, partie 1", text(child(adapter, 0, 0), R.id.subtitle));
    }

    @Test
    public void rowShowsItsSummaryAndIconMarksItHeardAndPlaysIt() throws Exception {
        PodcastsActivity list = openFranceInter();
        // Child 1 of the first group is the second newest episode.
        View row = child(list.getExpandableListAdapter(), 0, 1);
        // The heard mark starts INVISIBLE, not GONE, so it keeps its place in the layout before it
        // appears.
        assertEquals(View.GONE, row.findViewById(R.id.description).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.already).getVisibility());
        // Clicking the row toggles its summary: the first click shows it and the second hides it.
        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.description).getVisibility());
        // An episode with no summary shows this placeholder text.
        assertEquals("- aucun r\u00e9sum\u00e9 -", text(row, R.id.description));
        row.performClick();
        assertEquals(View.GONE, row.findViewById(R.id.description).getVisibility());

        // The icon, not the row, plays: it shows the heard mark and starts PlayerActivity with
        // title, subtitle and url extras.
        row.findViewById(R.id.icon).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.already).getVisibility());
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("La matinale", play.getStringExtra("title"));
        // The subtitle is matched only on the day and year, so the month's spelling is not fixed.
        assertTrue(play.getStringExtra("subtitle").matches("Emission du .*13.*2025"));
        assertEquals(App.baseUrl + "media/finter-2.mp3", play.getStringExtra("url"));

        // The mark is kept in a new load of the list.
        View again = child(openFranceInter().getExpandableListAdapter(), 0, 1);
        // The list is fetched again through MainActivity; the mark stays on child 1 and child 0
        // stays unmarked, so the mark belongs to that one episode.
        assertEquals(View.VISIBLE, again.findViewById(R.id.already).getVisibility());
        assertEquals(View.INVISIBLE, child(openFranceInter().getExpandableListAdapter(), 0, 0).findViewById(R.id.already).getVisibility());
    }


    @Test
    public void mp3ServicePlaysReportsProgressAndMovesWithinBounds() throws Exception {
        // Robolectric's MediaPlayer is the device: every medium lasts ten minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // The MediaInfo above gives each medium 600000 ms and a preparation delay of 0, so
        // preparing completes at once.
        PodcastsActivity list = openFranceInter();
        child(list.getExpandableListAdapter(), 0, 0).findViewById(R.id.icon).performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("La matinale", player.titleView.getText().toString());
        // The progress bar is visible for a podcast.
        assertEquals(View.VISIBLE, player.progressSeekBar.getVisibility());
        service = Backends.runCommands(StreamingBackgroundServiceMP3.class, service);
        // With no preparation delay, one runCommands call is enough to reach state 3.
        assertEquals(3, service.get().state);
        assertEquals(R.drawable.ic_media_pause, shadowOf(player.playButton.getDrawable()).getCreatedFromResId());

        // Progress uses a 0 to 1000 scale. A value of 8 fits a position near 5000 ms (5000 × 1000
        // / 600000 = 8.3, truncated), rather than the full 5500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("00:00:05", player.positionView.getText().toString());
        assertEquals(8, player.progressSeekBar.getProgress());

        // Paused, the position holds still between the moves.
        player.playButton.performClick();
        // Pausing gives state 2, and the icon changes back to play.
        service = Backends.runCommands(StreamingBackgroundServiceMP3.class, service);
        assertEquals(2, service.get().state);
        assertEquals(R.drawable.ic_media_play, shadowOf(player.playButton.getDrawable()).getCreatedFromResId());

        // Rewind from about 5 s lands on 0, so the step stops at the start and does not go
        // negative.
        player.rewindButton.performClick();
        service = Backends.runCommands(StreamingBackgroundServiceMP3.class, service);
        assertEquals(0, service.get().player.getCurrentPosition());
        // Forward from 0 lands on 15000, a step of 15 s.
        player.forwardButton.performClick();
        service = Backends.runCommands(StreamingBackgroundServiceMP3.class, service);
        assertEquals(15000, service.get().player.getCurrentPosition());
        // 500 of 1000 maps to half of 600000, so 300000 ms. The seek is sent only on
        // onStopTrackingTouch, which is called directly because a progress set from code is not a
        // drag.
        player.progressSeekBar.setProgress(500);
        player.onStopTrackingTouch(player.progressSeekBar);
        service = Backends.runCommands(StreamingBackgroundServiceMP3.class, service);
        assertEquals(300000, service.get().player.getCurrentPosition());
        // 990 maps to 594000 ms, and forward would give 609000, past the end. Both commands run in
        // the next runCommands call, and the position is held at 599990, 10 ms before the end,
        // with the state still paused.
        player.progressSeekBar.setProgress(990);
        player.onStopTrackingTouch(player.progressSeekBar);
        player.forwardButton.performClick();
        service = Backends.runCommands(StreamingBackgroundServiceMP3.class, service);
        assertEquals(599990, service.get().player.getCurrentPosition());
        assertEquals(2, service.get().state);
    }

    @Test
    public void playTappedWhileTheMediumPreparesKeepsTheNotificationAndPlays() throws Exception {
        // A preparation delay of 2000 ms keeps the medium preparing, and after the first command
        // the service reports state 8.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 2000));
        PodcastsActivity list = openFranceInter();
        child(list.getExpandableListAdapter(), 0, 0).findViewById(R.id.icon).performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        service = Backends.runCommands(StreamingBackgroundServiceMP3.class, service);
        assertEquals(8, service.get().state);
        // As on a device, a call the player's state forbids throws.
        shadowOf(service.get().player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // Play is tapped before preparation ends. The service must keep running, and once the 2000
        // ms delay passes playback reaches state 3.
        player.playButton.performClick();
        service = Backends.runCommands(StreamingBackgroundServiceMP3.class, service);
        assertTrue(service.get().serviceRunning);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(3, service.get().state);
    }

    @Test
    public void volumePanelShowsAndSetsTheVolumeAndBackClosesIt() throws Exception {
        PodcastsActivity list = openFranceInter();
        child(list.getExpandableListAdapter(), 0, 0).findViewById(R.id.icon).performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume is set to half the maximum; for example, with a maximum of 15 this gives 7,
        // and the bar should read 7 × 1000 / 15 = 466.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);

        // Opening the panel hides the progress bar (INVISIBLE) and switches the button to its
        // pressed drawable.
        player.volumeButton.performClick();
        assertEquals(View.VISIBLE, player.volumeLayout.getVisibility());
        assertEquals(View.INVISIBLE, player.progressSeekBar.getVisibility());
        assertEquals(max / 2 * 1000 / max, player.volumeSeekBar.getProgress());
        assertEquals(R.drawable.btn_volume_pressed, shadowOf(player.volumeButton.getDrawable()).getCreatedFromResId());
        // The listener is called directly with fromUser true, and 1000 on the bar maps to the
        // stream's maximum volume.
        shadowOf(player.volumeSeekBar).getOnSeekBarChangeListener().onProgressChanged(player.volumeSeekBar, 1000, true);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The first back only closes the panel and brings the progress bar back; the second one
        // finishes the activity.
        player.onBackPressed();
        assertEquals(View.GONE, player.volumeLayout.getVisibility());
        assertEquals(View.VISIBLE, player.progressSeekBar.getVisibility());
        assertTrue(!player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
