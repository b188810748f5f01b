/*
 * Lists podcast groups handed over through the static fields in an expandable list, and opens
 * PlayerActivity for a chosen episode. Callers must set podcastGroups, and may set radioIndex and
 * titleText, before starting the activity, since onCreate reads them once and quits when
 * podcastGroups is null. The expand and collapse callbacks keep expandedGroup current, and Back
 * uses it to close an open group before leaving the screen.
 */
package com.zenvitix.multiradio;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.podcast.PodcastData;
import app.podcast.PodcastListAdapter;
import app.podcast.SelectGroupRunnable;
import app.podcast.ScrollToGroupRunnable;

public class PodcastsActivity extends ExpandableListActivity implements PodcastListAdapter.PodcastListener
{
	public static PodcastData podcastGroups = null;
	public static int radioIndex = 0;
	public static String titleText = null;
	
	/**
	 * Position of the open group, or -1 when none is open; only the expand and collapse callbacks
	 * write it.
	 */
	public int expandedGroup = -1;
	
	/**
	 * Called when the activity is first created.
	 **/
	
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		if (podcastGroups == null)
		{
			finish();
			return ;
		}
		
		setContentView(R.layout.explistview_podcasts);
		
		int backcolor = 0;
		int forecolor = 0;
		
		// Indexes 1 to 6 each pick a title color pair; any other index leaves both at 0, a fully
		// transparent color, which is also passed to the adapter.
		switch (radioIndex)
		{
			case 1:
				backcolor = 0xFFFF000A;
				forecolor = 0xFFFFFFFF;
				break;
			
			case 2:
				backcolor = 0xFFFFF215;
				forecolor = 0xFF000000;
				break;
			
			case 3:
				backcolor = 0xFF641278;
				forecolor = 0xFFFFFFFF;
				break;
			
			case 4:
				backcolor = 0xFFCC041E;
				forecolor = 0xFFFFFFFF;
				break;
			
			case 5:
				backcolor =  0xFF0153A4;
				forecolor = 0xFFFFFFFF;
				break;
				
			case 6:
				backcolor =  0xFFED3338;
				forecolor = 0xFFFFFFFF;
				break;
		}
		
		final TextView textview = (TextView) findViewById(R.id.title);
		textview.setBackgroundColor(backcolor);
		textview.setTextColor(forecolor);
		
		if (titleText != null)
		{
			textview.setVisibility(View.VISIBLE);
			textview.setText(titleText);
		}
		
		PodcastListAdapter adapter = new PodcastListAdapter(this, backcolor, podcastGroups);
		adapter.listener = this;
		
		setListAdapter(adapter);
		
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onPodcastSelected(String title, PodcastData.Podcast podcast)
	{
		final Intent intent = new Intent(PodcastsActivity.this, PlayerActivity.class);
		intent.putExtra("radioshow", 2);
		intent.putExtra("radioname", radioIndex);
		intent.putExtra("url", podcast.url);
		intent.putExtra("title", title);

		final java.text.DateFormat format = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
		format.setTimeZone(java.util.TimeZone.getTimeZone("Europe/Paris"));

		// podcast.time is in seconds, so it is scaled to milliseconds for Date (1000 becomes
		// 1000000 ms), then formatted as a medium date in the Paris time zone.
		intent.putExtra("subtitle", "Emission du " + format.format(new java.util.Date(podcast.time * 1000L)));

		startActivity(intent);
	}

	
	@Override
	public void onBackPressed()
	{
		// With a group open, Back collapses it and queues SelectGroupRunnable on the list view, to
		// run after this handler returns, instead of leaving the activity.
		if (expandedGroup == -1)
		{
			super.onBackPressed();
		}
		else
		{
			final android.widget.ExpandableListView view = getExpandableListView();
			
			view.post(new SelectGroupRunnable(this));
			view.collapseGroup(expandedGroup);
		}
	}
	
	
	@Override
	public void onGroupCollapse(int position)
	{
		super.onGroupCollapse(position);
		expandedGroup = -1;
	}
	
	
	@Override
	public void onGroupExpand(int position)
	{
		super.onGroupExpand(position);
		
		setSelectedGroup(position);
		
		expandedGroup = position;
		getExpandableListView().post(new ScrollToGroupRunnable(this));
	}
}
