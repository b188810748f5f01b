/*
 * Row click handler that flips the summary flag of the row's podcast and shows or hides its
 * description; the flag lives on the podcast, so getChildView reapplies it on rebind.
 */
package app.podcast;

import android.view.View;

import com.zenvitix.multiradio.R;

public class SummaryToggleListener implements View.OnClickListener {
    
    /**
     * The adapter argument isn't kept.
     */
    public SummaryToggleListener(PodcastListAdapter adapter) {}
    
    @Override 
    public void onClick(View v) {
        PodcastListAdapter.PodcastViewHolder holder = (PodcastListAdapter.PodcastViewHolder)v.getTag();
        PodcastData.Podcast podcast = (PodcastData.Podcast)holder.icon.getTag(R.id.tag_podcast);
        podcast.summaryVisible = !podcast.summaryVisible;
        holder.description.setVisibility(podcast.summaryVisible ? View.VISIBLE : View.GONE);
    }
    
}
