/*
 * Expandable list adapter over PodcastData: groups follow order, and each group's children are the
 * podcasts whose positions are listed under that group's key in index. Row views are inflated once
 * and reused through a view holder kept in the row tag. Each child bind also puts the current
 * podcast on the icon's tag, where both click listeners read it. Dates are shown in a French
 * format in Paris time.
 */
package app.podcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitix.multiradio.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PodcastListAdapter extends BaseExpandableListAdapter {
    
    /**
     * Holds a row's child views so recycled rows skip findViewById; group rows fill only title and
     * subtitle.
     */
    public static class PodcastViewHolder {
        public TextView title;
        public TextView subtitle;
        public TextView date;
        public TextView author;
        public TextView duration;
        public TextView description;
        public TextView already;
        public View    divider;
        public ImageView icon;
    }
        
    public final Context context;
    /**
     * Background colour applied to the icon of each newly inflated child row.
     */
    public int highlightColor = 0;
    /**
     * Must be set before an icon is clicked, because AlreadyClickListener calls it.
     */
    public PodcastListener listener;
    public final PodcastData data;
    public DateFormat dateFormat;
    
    public PodcastListAdapter(Context context, int highlightColor, PodcastData data) {
        this.context        = context; 
        this.highlightColor = highlightColor;
        this.data = data;
        dateFormat = new SimpleDateFormat("E d MMM yyyy HH:mm", Locale.FRANCE);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
    }

    @Override
    public int getGroupCount() {
		return data.order.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
		// For example, order [3, 0] makes group 0 show the list stored under index key 3.
		return data.index.get(data.order.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
		// Items are looked up by position inside the view methods, so no item object is handed
		// out.
		return null; 
    }
   
    @Override
    public Object getChild(int groupPosition, int childPosition) {
		return null; 
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and not stable, which matches hasStableIds returning false.
        return groupPosition; 
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
		return childPosition; 
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		PodcastViewHolder holder;
		View rowview = convertView;
		
		if (rowview == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowview = inflater.inflate(R.layout.explistview_rowlayout, parent, false);

			holder = new PodcastViewHolder();
			holder.title = (TextView) rowview.findViewById(R.id.title);
			holder.subtitle = (TextView) rowview.findViewById(R.id.subtitle);

			rowview.setTag(holder);
		} else {
			holder = (PodcastViewHolder) rowview.getTag();
		}

		holder.title.setText(data.titles.get(data.order.get(groupPosition)));
		// Shows the podcast count of the group; only the first group gets the chronological
		// suffix.
		holder.subtitle.setText("" + data.index.get(data.order.get(groupPosition)).size() + " podcasts" + (groupPosition == 0 ? ", par ordre chronologique" : ""));
		
		return rowview;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		PodcastViewHolder holder;
		View rowview = convertView;
		
		if (rowview == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowview = inflater.inflate(R.layout.listview_rowlayout, parent, false);
			// Setup done only at inflation: the listeners, the icon colour and the icon's link to
			// its already label stay with the row when it is recycled.
			rowview.setBackgroundColor(0xFFFFFFFF);
			rowview.setOnClickListener(new SummaryToggleListener(this));
					
			holder = new PodcastViewHolder();
			holder.title = (TextView) rowview.findViewById(R.id.title);
			holder.subtitle = (TextView) rowview.findViewById(R.id.subtitle);
			holder.author = (TextView) rowview.findViewById(R.id.author);
			holder.duration = (TextView) rowview.findViewById(R.id.duration);
			holder.description = (TextView) rowview.findViewById(R.id.description);
			holder.date = (TextView) rowview.findViewById(R.id.date);  
			holder.already = (TextView) rowview.findViewById(R.id.already);  
			holder.icon     = (ImageView) rowview.findViewById(R.id.icon);
			holder.icon.setBackgroundColor(highlightColor);
			holder.icon.setTag(R.id.tag_already, holder.already);
			holder.icon.setOnClickListener(new AlreadyClickListener(this));
			holder.divider = rowview.findViewById(R.id.divider);
					
			rowview.setTag(holder);
		} else {
			holder = (PodcastViewHolder) rowview.getTag();
		}
			
		// Two-step lookup: order gives the group key, and index maps that key to a list of podcast
		// positions.
		PodcastData.Podcast podcast = data.podcasts.get(data.index.get(data.order.get(groupPosition)).get(childPosition));

		// Set again on every bind, because a recycled row may have shown another podcast;
		// AlreadyClickListener and SummaryToggleListener read it.
		holder.icon.setTag(R.id.tag_podcast, podcast);
		holder.title.setText(data.titles.get(podcast.titleIndex));
		holder.subtitle.setText(podcast.subtitle);
		holder.author.setText(podcast.author);
		holder.duration.setText("Durée : " + podcast.duration);

		// A null or empty summary shows a placeholder text.
		if ((podcast.summary == null) || (podcast.summary.equals(""))) {
			holder.description.setText("- aucun résumé -"); 
		} else {
			holder.description.setText("" + podcast.summary);
		}

		// Converts seconds to milliseconds in long arithmetic; e.g. 1,500,000,000 s becomes
		// 1,500,000,000,000 ms, which is past the int range.
		holder.date.setText(dateFormat.format(new Date((podcast.time * 1000L))));
		// Visibility is taken from the model on each bind so a reused row never keeps another
		// podcast's state; already uses INVISIBLE to keep its space, while the description uses
		// GONE.
		holder.already.setVisibility(podcast.already ? View.VISIBLE : View.INVISIBLE);
		holder.description.setVisibility(podcast.summaryVisible ? View.VISIBLE : View.GONE);
		// The last child of a group hides its divider.
		holder.divider.setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);
					
		return rowview;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
    }

    /**
     * Static accessors read by the click listeners in this package.
     */
    public static Context getContext(PodcastListAdapter adapter) {
        return adapter.context;
    }
    
    public static PodcastData getData(PodcastListAdapter adapter) {
        return adapter.data;
    }
    
    public static PodcastListener getListener(PodcastListAdapter adapter) {
        return adapter.listener;
    }
    
    public interface PodcastListener {
        
        public void onPodcastSelected(String titleString, PodcastData.Podcast podcast);
        
    }

}
