/*
 * Sends the fixed action string "com.zenvitix.action.RMC" through the player activity's
 * sendAction; the listener holds only that activity.
 */
package app.podcast;

import android.view.View;

import com.zenvitix.multiradio.PlayerActivity;

/**
 * Forward button: goes forward 15 s.
 */
public class ForwardClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public ForwardClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendAction("com.zenvitix.action.RMC");
    }
}
