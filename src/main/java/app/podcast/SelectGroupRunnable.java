/*
 * Selects a group in the activity using expandedGroup as captured when the runnable was built, so
 * later changes to that field don't affect the run.
 */
package app.podcast;

import com.zenvitix.multiradio.PodcastsActivity;

public class SelectGroupRunnable implements Runnable {
        
    public final PodcastsActivity activity;
    public int groupIndex;

    public SelectGroupRunnable(PodcastsActivity activity) {
        this.activity = activity;
        groupIndex = activity.expandedGroup;
    }

    public void run() {
        activity.setSelectedGroup(groupIndex);
    }
    
}
