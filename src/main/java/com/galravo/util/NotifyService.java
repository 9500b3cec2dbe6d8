/*
 * Posts one promotional notification each time the service is created. It uses a message picked at
 * random from a fixed list, the default notification sound, and a tap action that opens
 * PikachuActivity. Binding is not supported, since onBind returns null.
 */
package com.galravo.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.galravo.pandaadventure.PikachuActivity;
import com.galravo.pandaadventure.R;
import com.badlogic.gdx.math.MathUtils;

import java.util.Arrays;
import java.util.List;

public class NotifyService extends Service {

	@Override
	  public IBinder onBind(Intent intent) {

	    return null;
	  }

	  @Override
	  public void onCreate() {
	    // Eight messages; MathUtils.random with both bounds inclusive picks an index from 0
	    // through 7.
	    List<String> messages = Arrays.asList("Have you check your position on global Leaderboard !?",
		    "Play with Facebook's friends & compare your score with them on leaderboard",
		    "Get challenging Achievements to master this running game",
		    "Are you ready for the journey with brave Panda in the jungle !?",
		    "Don't wait anymore, let's run as far as you can with Panda!",
		    "Play this game with cartoon style graphic & beautiful animation",
		    "Lots of obstacles on the land & in the sky. Run to avoid them now!",
		    "With 4 endless game modes, everybody can enjoy the game!");
	    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		  
	    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	 
	    Intent intent = new Intent(getApplicationContext(), PikachuActivity.class);
	 
	    PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
	 
	    // build notification with a random message
	    NotificationCompat.Builder mBuilder =
	            new NotificationCompat.Builder(this)
	            		.setSmallIcon(R.drawable.ic_notification)
	            		.setContentTitle("Panda Adventure")
	            		.setContentText(messages.get(MathUtils.random(0,messages.size() - 1)))
	            		.setContentIntent(pIntent)
	            		.setAutoCancel(true).setSound(notificationSound);
	 
	    // getNotification builds the Notification from the configured builder.
	    Notification n  = mBuilder.getNotification();
	 
	    // A fixed id means each new post replaces the previous one instead of stacking.
	    notificationManager.notify(13549876, n); 
	  }
}
