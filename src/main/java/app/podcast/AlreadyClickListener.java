/*
 * Click handler for a podcast row's icon: it reveals the row's already label kept in the icon's
 * tags, marks and saves the podcast through markAlreadyAndSave, and then reports the podcast with
 * its title to the adapter's listener.
 */
package app.podcast;

import android.view.View;
import android.widget.TextView;

import com.zenvitix.multiradio.R;

public class AlreadyClickListener implements View.OnClickListener {
    
    public final PodcastListAdapter adapter;
    
    public AlreadyClickListener(PodcastListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override 
    public void onClick(View v) {
        ((TextView)v.getTag(R.id.tag_already)).setVisibility(View.VISIBLE);
        PodcastData.Podcast podcast = (PodcastData.Podcast)v.getTag(R.id.tag_podcast);
        PodcastListAdapter.getData(adapter).markAlreadyAndSave(PodcastListAdapter.getContext(adapter), podcast);
        // The adapter's listener must be set before a click; the title text is looked up through
        // the podcast's titleIndex.
        PodcastListAdapter.getListener(adapter).onPodcastSelected(PodcastListAdapter.getData(adapter).titles.get(podcast.titleIndex), podcast);
    }
    
}
