/*
 * Smooth-scrolls the activity's list to the expanded group; it reads expandedGroup when it runs
 * and converts it from a group index to a packed position and then to a flat list position.
 */
package app.podcast;

import com.zenvitix.multiradio.PodcastsActivity;

public class ScrollToGroupRunnable implements Runnable {
        
    public final PodcastsActivity activity;

    public ScrollToGroupRunnable(PodcastsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.getExpandableListView().smoothScrollToPosition(activity.getExpandableListView().getFlatListPosition(activity.getExpandableListView().getPackedPositionForGroup(activity.expandedGroup)));
    }
    
}
