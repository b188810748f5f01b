package app.podcast;

import android.view.View;

import com.zenvitix.multiradio.App;
import com.zenvitix.multiradio.MainActivity;

/**
 * Live button: plays station 2's current live address, the one saved from the last "streams" reply.
 */
public class FinfoSavedClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FinfoSavedClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playStream(App.finfoDirectUrl, 2);
    }
}
