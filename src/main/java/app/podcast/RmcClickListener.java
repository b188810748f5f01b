package app.podcast;

import android.view.View;

import com.zenvitix.multiradio.App;
import com.zenvitix.multiradio.MainActivity;

/**
 * Podcasts button: opens the list of station 6's podcasts under its name.
 */
public class RmcClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RmcClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.executeRequest(activity, App.rmcPodcastsUrl, 6, "RMC", false);
    }
}
