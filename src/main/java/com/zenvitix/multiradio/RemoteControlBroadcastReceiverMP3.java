/*
 * Handles media button broadcasts through the inherited receiver logic, pointing its serviceIntent
 * at the MP3 streaming service before delegating.
 */
package com.zenvitix.multiradio;

import android.content.Context;
import android.content.Intent;

import app.podcast.MediaButtonReceiver;

public class RemoteControlBroadcastReceiverMP3 extends MediaButtonReceiver
{
	@Override
	public void onReceive(Context context, Intent receivedIntent)
	{
		serviceIntent = new Intent(context, StreamingBackgroundServiceMP3.class);
		super.onReceive(context, receivedIntent);
	}
}
