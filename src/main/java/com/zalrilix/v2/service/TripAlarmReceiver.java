/*
 * Turns a trip alarm broadcast into a notification. The activity arrives as a serializable extra,
 * and its id serves as both the notification id and the pending intent's request code. Tapping the
 * notification opens TripListDetailed with the same activity.
 */
package com.zalrilix.v2.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrilix.v2.R;
import com.zalrilix.v2.activity.TripListDetailed;
import com.zalrilix.v2.response.TripInfoList.ActivityList;

/**
 * 说明：行程提醒：TripListDetailed 设的闹钟到点时通知用户该活动，点通知打开活动详情
 */
public class TripAlarmReceiver extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		ActivityList activity = (ActivityList) intent.getSerializableExtra("ACTIVITY_LIST");
		// The id string must parse as a decimal int; otherwise Integer.valueOf throws
		// NumberFormatException. As a request code it keeps each activity's pending intent
		// separate, and FLAG_UPDATE_CURRENT refreshes the extra when the same activity fires
		// again.
		int id = Integer.valueOf(activity.getId());
		Intent detail = new Intent(context, TripListDetailed.class).putExtra("DAY_CONTEXT", activity)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.trip_on)
				.setContentTitle(activity.getPosition())
				.setContentText(activity.getBegintime() + " " + activity.getContent()).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, detail, PendingIntent.FLAG_UPDATE_CURRENT))
				.getNotification();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

}
