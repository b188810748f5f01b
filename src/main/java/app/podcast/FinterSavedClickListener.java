package app.podcast;

import android.view.View;

import com.zenvitix.multiradio.App;
import com.zenvitix.multiradio.MainActivity;

/**
 * Live button: plays station 1's current live address, the one saved from the last "streams" reply.
 */
public class FinterSavedClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FinterSavedClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playStream(App.finterDirectUrl, 1);
    }
}
