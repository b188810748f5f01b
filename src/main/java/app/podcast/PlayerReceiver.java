/*
 * Maps each broadcast's integer type onto the player activity's views and onto its title and
 * subtitle fields, which ShareClickListener later reads. A full snapshot (type 2) sets both texts,
 * then state and position through the same helpers the smaller updates use. A missing type, read
 * as 0, or any unknown type does nothing.
 */
package app.podcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RemoteControlClient;
import android.view.View;

import com.zenvitix.multiradio.PlayerActivity;
import com.zenvitix.multiradio.R;

/**
 * Shows the services' replies on the player screen: 1 nothing loaded, 2 full snapshot, 3 state,
 * 4 duration and position, 5 buffering percent, 6 subtitle.
 */
public class PlayerReceiver extends BroadcastReceiver {
    public final PlayerActivity activity;

    public PlayerReceiver(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra("type", 0)) {
            case 1:
                showState(RemoteControlClient.PLAYSTATE_STOPPED);
                break;
            case 2:
                activity.title = intent.getStringExtra("title");
                activity.subtitle = intent.getStringExtra("subtitle");
                activity.titleView.setText(activity.title);
                activity.subtitleView.setText(activity.subtitle);
                showState(intent.getIntExtra("state", RemoteControlClient.PLAYSTATE_STOPPED));
                showPosition(intent.getIntExtra("duration", 0), intent.getIntExtra("position", 0));
                break;
            case 3:
                showState(intent.getIntExtra("state", RemoteControlClient.PLAYSTATE_STOPPED));
                break;
            case 4:
                showPosition(intent.getIntExtra("duration", 0), intent.getIntExtra("position", 0));
                break;
            case 5:
                // The bar runs from 0 to 1000.
                activity.progressSeekBar.setSecondaryProgress(intent.getIntExtra("percent", 0) * 10);
                break;
            case 6:
                activity.subtitle = intent.getStringExtra("subtitle");
                activity.subtitleView.setText(activity.subtitle);
                break;
        }
    }

    /**
     * States are RemoteControlClient's: 1 stopped, 2 paused, 3 playing, 8 buffering, 9 error.
     */
    public void showState(int state) {
        // Only the playing state shows the pause icon; every other state, buffering and error
        // included, shows play.
        activity.playButton.setImageResource(state == RemoteControlClient.PLAYSTATE_PLAYING ? R.drawable.ic_media_pause : R.drawable.ic_media_play);
        activity.bufferingView.setVisibility(state == RemoteControlClient.PLAYSTATE_BUFFERING ? View.VISIBLE : View.GONE);
        // An error stays shown through the release that follows it, until playback runs again.
        if (state == RemoteControlClient.PLAYSTATE_ERROR) {
            activity.toastText.setText("Erreur de lecture... V\u00e9rifiez votre connexion et r\u00e9essayez.");
            activity.toastView.setVisibility(View.VISIBLE);
        } else if (state == RemoteControlClient.PLAYSTATE_PLAYING) {
            // Stopped, paused and buffering leave the message as it is.
            activity.toastView.setVisibility(View.GONE);
        }
    }

    /**
     * Left alone while the user drags the progress bar.
     */
    public void showPosition(int duration, int position) {
        // Updates happen only while activity.tracking is true; otherwise the text and the bar keep
        // their last values.
        if (!activity.tracking)
            return;
        int seconds = position / 1000;
        // Example: a position of 3725500 ms gives 3725 s, shown as 01:02:05; hours are not capped
        // at 24.
        activity.positionView.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        // A zero duration leaves the bar alone, so there is no division by zero. The long product
        // keeps a value such as 3600000 × 1000 from overflowing int; with a duration of 7200000
        // the bar goes to 500.
        if (duration > 0)
            activity.progressSeekBar.setProgress((int) (position * 1000L / duration));
    }
}
