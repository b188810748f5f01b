package app.podcast;

import android.view.View;

import com.zenvitix.multiradio.App;
import com.zenvitix.multiradio.MainActivity;

/**
 * Podcasts button: opens the list of station 2's podcasts under its name.
 */
public class FranceInfoClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FranceInfoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.executeRequest(activity, App.finfoPodcastsUrl, 2, "France Info", false);
    }
}
