/*
 * Sends the fixed action string "com.zenvitix.action.Europe1" through the player activity's
 * sendAction; this listener keeps no state of its own.
 */
package app.podcast;

import android.view.View;

import com.zenvitix.multiradio.PlayerActivity;

/**
 * Play button: toggles between play and pause.
 */
public class PlayClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public PlayClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendAction("com.zenvitix.action.Europe1");
    }
}
