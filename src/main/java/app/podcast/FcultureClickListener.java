package app.podcast;

import android.view.View;

import com.zenvitix.multiradio.App;
import com.zenvitix.multiradio.MainActivity;

/**
 * Podcasts button: opens the list of station 3's podcasts under its name.
 */
public class FcultureClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FcultureClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.executeRequest(activity, App.fculturePodcastsUrl, 3, "France Culture", false);
    }
}
