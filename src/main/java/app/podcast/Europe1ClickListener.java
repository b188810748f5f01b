package app.podcast;

import android.view.View;

import com.zenvitix.multiradio.App;
import com.zenvitix.multiradio.MainActivity;

/**
 * Podcasts button: opens the list of station 5's podcasts under its name.
 */
public class Europe1ClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public Europe1ClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.executeRequest(activity, App.e1PodcastsUrl, 5, "Europe 1", false);
    }
}
