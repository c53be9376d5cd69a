/*
 * Ignores the incoming intent's contents and posts a self-dismissing promotional notification
 * whose tap opens MainActivity.
 */
package ctrip.android.am;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
	NotificationManager mNotificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		// FLAG_UPDATE_CURRENT reuses any existing PendingIntent for request code 0.
		PendingIntent contentIntent = PendingIntent
				.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification mNotification = new Notification(R.drawable.ic_launcher, "示例出行", System.currentTimeMillis());
		mNotification.setLatestEventInfo(context, "示例出行", "恭喜你获得一张一元门票的特权，点击升级示例出行APP领取!", contentIntent);
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The fixed id 0 makes each broadcast replace the previous notification instead of adding
		// another.
		mNotificationManager.notify(0, mNotification);
	}
}
