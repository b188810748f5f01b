package app.podcast;

import android.view.View;

import com.zenvitix.multiradio.App;
import com.zenvitix.multiradio.MainActivity;

/**
 * Podcasts button: opens the list of station 1's podcasts under its name.
 */
public class FranceInterClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FranceInterClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.executeRequest(activity, App.finterPodcastsUrl, 1, "France Inter", false);
    }
}
