package app.podcast;

import android.view.View;

import com.zenvitix.multiradio.PlayerActivity;

/**
 * Stop button: stops and releases the player and its notification.
 */
public class StopClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public StopClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendAction("com.zenvitix.action.RTL");
    }
}
