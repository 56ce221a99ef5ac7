/*
 * Shows or cancels one ongoing status notification that mirrors the widget's sound mode.
 * showNotificationByStatus reads an opt-in flag and the mode from shared preferences. It then
 * picks an icon and ticker text for that mode and posts the notification under
 * AlarmboxHelper.ALARMBOX_WIDGET_NOTIFICATION_ID. removeNotification cancels that same ID, and
 * because both methods use one ID, each new post replaces the previous one.
 */
package de.sybenix.alarmbox.gui.widget;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.gui.Startseite;
import de.sybenix.alarmbox.util.AlarmboxHelper;

/**
 * Hilfsklasse fuer alle Notificationeinstellungen.
 */
public class WidgetNotificationHelper {

	/**
	 * Notification anhand des Status im Widget setzen. 
	 */
	public static void showNotificationByStatus(Context context) 
	{		
		SharedPreferences sp;
		sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		
		// Widget Status Jetzt aus SharedPrefs lesen.
		boolean notification = sp.getBoolean("show_widget_notification", false);
		
		// With the flag off, which is its default, nothing is posted, and a notification that is
		// already shown is left as it is.
		if (notification)
		{
			Notification n = null;
			final long when = System.currentTimeMillis();
			
			// A missing mode counts as ON, the same default WidgetProvider uses, so a fresh
			// install gets the enable icon.
			int widgetMode = sp.getInt("alarmbox_widget_mode", WidgetProvider.WIDGET_MODE_ON);		
			switch (widgetMode)
			{
				case WidgetProvider.WIDGET_MODE_ON:	
					n = new Notification(R.drawable.enable, context.getString(R.string.activity_widget_mode_on), when);
					break;
				case WidgetProvider.WIDGET_MODE_OFF:
					n = new Notification(R.drawable.disable, context.getString(R.string.activity_widget_mode_off), when);
					break;
				case WidgetProvider.WIDGET_MODE_VIB:
					n = new Notification(R.drawable.vibration, context.getString(R.string.activity_widget_mode_vib), when);
					break;
				// LOW and unknown modes leave n null, so for them no notification is posted or
				// replaced.
				case WidgetProvider.WIDGET_MODE_LOW:
					break;

				default:
					break;
			}
			
			if (n != null)
			{
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);

				final Intent notificationIntent = new Intent(context, Startseite.class);
				n.flags |= Notification.FLAG_ONGOING_EVENT| Notification.FLAG_NO_CLEAR;

				final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
				
				// The builder takes only the icon and ticker text from n. setOngoing(true) keeps
				// the entry until removeNotification cancels it, and tapping it opens Startseite.
				Notification.Builder builder = new Notification.Builder(context);
				builder.setAutoCancel(false);
				builder.setTicker(n.tickerText);
				builder.setContentTitle("Alarmbox");
				builder.setSmallIcon(n.icon);
				builder.setContentIntent(contentIntent);
				builder.setOngoing(true);
				
				notificationManager.notify(AlarmboxHelper.ALARMBOX_WIDGET_NOTIFICATION_ID, builder.build());
			
			}
		}
	}

	/**
	 * Notification entfernen.
	 */
	public static void removeNotification(Context context)
	{
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
        notificationManager.cancel(AlarmboxHelper.ALARMBOX_WIDGET_NOTIFICATION_ID);
	}
	
}
