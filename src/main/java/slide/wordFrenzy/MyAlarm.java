/*
 * Broadcast receiver that posts a notification telling the player free coins are ready; tapping it
 * opens GameActivity. Any exception while building or posting the notification is logged, and the
 * broadcast is otherwise ignored.
 */
package slide.wordFrenzy;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class MyAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context_, Intent intent_) {
		try{			
			// Create main intent (opens app).
			Intent openGameIntent = new Intent(context_, GameActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context_, 0, 
					openGameIntent, 0);
						
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context_)
				.setSmallIcon(R.drawable.icon_notification)
				.setLargeIcon(BitmapFactory.decodeResource(context_.getResources(), R.drawable.ic_launcher))
				.setWhen(System.currentTimeMillis())
		        .setContentTitle("Your free coins are ready!")
		        .setContentText("See if you can win 1st place in the next room ...")
		        .setContentIntent(pendingIntent)
		        .setDefaults(Notification.DEFAULT_ALL);
		        
			Notification note = builder.build();
			// Auto-cancel removes the notification once the player taps it.
			note.flags |= Notification.FLAG_AUTO_CANCEL;
		
			NotificationManager notificationManager = (NotificationManager)
					context_.getSystemService(Context.NOTIFICATION_SERVICE); 
			// Because the id is fixed at 0, a new alarm replaces any notification still on screen
			// instead of adding another.
			notificationManager.notify(0, note);		
		} catch (Exception e){
			Log.d("dd", "cp1 onReceive error "+e);
		}
	}
}
