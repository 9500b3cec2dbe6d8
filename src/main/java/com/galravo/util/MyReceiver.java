package com.galravo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receiver of the daily alarm: it starts NotifyService, which posts the reminder.
public class MyReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The intent names NotifyService explicitly, so only that service is started.
		context.startService(new Intent(context, NotifyService.class));
	}
}
