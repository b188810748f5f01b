package app.podcast;

import android.view.View;

import com.zenvitix.multiradio.App;
import com.zenvitix.multiradio.MainActivity;

/**
 * Live button: plays station 5's current live address, the one saved from the last "streams" reply.
 */
public class Europe1SavedClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public Europe1SavedClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playStream(App.e1DirectUrl, 5);
    }
}
