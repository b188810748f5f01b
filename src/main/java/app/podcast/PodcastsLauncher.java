package app.podcast;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.zenvitix.multiradio.PodcastsActivity;

/**
 * Parses a podcast list, marks the podcasts already heard and opens it in PodcastsActivity, with
 * radioIndex as the station number and title as its heading.
 */
public class PodcastsLauncher {
    public final String title;
    public final int radioIndex;
    public final Context context;

    public PodcastsLauncher(String title, int radioIndex, Context context) {
        this.title = title;
        this.radioIndex = radioIndex;
        this.context = context;
    }

    public void launch(String json) {
        PodcastData data = new Gson().fromJson(json, PodcastData.class);
        data.loadAlready(context);
        PodcastsActivity.podcastGroups = data;
        PodcastsActivity.radioIndex = radioIndex;
        PodcastsActivity.titleText = title;
        context.startActivity(new Intent(context, PodcastsActivity.class));
    }
}
