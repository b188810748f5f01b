package app.podcast;

import android.view.View;

import com.zenvitix.multiradio.App;
import com.zenvitix.multiradio.MainActivity;

/**
 * Podcasts button: opens the list of station 4's podcasts under its name.
 */
public class RtlClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RtlClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.executeRequest(activity, App.rtlPodcastsUrl, 4, "RTL", false);
    }
}
