/*
 * Sends the fixed action string "com.zenvitix.action.RadioFrance" through the player activity's
 * sendAction; the listener holds only that activity.
 */
package app.podcast;

import android.view.View;

import com.zenvitix.multiradio.PlayerActivity;

/**
 * Rewind button: goes back 15 s.
 */
public class RewindClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public RewindClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendAction("com.zenvitix.action.RadioFrance");
    }
}
