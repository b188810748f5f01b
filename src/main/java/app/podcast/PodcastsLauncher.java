package app.podcast;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.zenvitix.multiradio.PodcastsActivity;

/**
 * Parses a podcast list, marks the podcasts already heard and opens it in PodcastsActivity, with
 * op as the station number and params as the title.
 */
public class PodcastsLauncher {
    public final String params;
    public final int op;
    public final Context context;

    public PodcastsLauncher(String params, int op, Context context) {
        this.params = params;
        this.op = op;
        this.context = context;
    }

    public void launch(String json) {
        PodcastData data = new Gson().fromJson(json, PodcastData.class);
        data.loadAlready(context);
        PodcastsActivity.podcastGroups = data;
        PodcastsActivity.radioIndex = op;
        PodcastsActivity.titleText = params;
        context.startActivity(new Intent(context, PodcastsActivity.class));
    }
}
