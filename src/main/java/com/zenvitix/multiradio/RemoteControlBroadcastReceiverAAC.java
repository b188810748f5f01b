/*
 * Handles media button broadcasts through the inherited receiver logic, pointing its serviceIntent
 * at the AAC streaming service before delegating.
 */
package com.zenvitix.multiradio;

import android.content.Context;
import android.content.Intent;

import app.podcast.MediaButtonReceiver;

public class RemoteControlBroadcastReceiverAAC extends MediaButtonReceiver
{
	@Override
	public void onReceive(Context context, Intent receivedIntent)
	{
		serviceIntent = new Intent(context, StreamingBackgroundServiceAAC.class);
		super.onReceive(context, receivedIntent);
	}
}
