/*
 * Home-screen widget that cycles a sound mode stored in shared preferences under
 * alarmbox_widget_mode and redraws itself to match. A tap on the icon sends the
 * ACTION_WIDGET_RECEIVER broadcast built in buildUpdate back to onReceive. onReceive advances the
 * mode, commits it and calls onUpdate, which rebuilds the views through buildUpdate; buildUpdate
 * also refreshes the status notification through WidgetNotificationHelper. Deleting a widget or
 * disabling the provider removes the stored mode and cancels the notification, so the next widget
 * starts in ON.
 */
package de.sybenix.alarmbox.gui.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.RemoteViews;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.util.LogHandler;

public class WidgetProvider extends AppWidgetProvider 
{
	/**
	 * Custom action carried by the widget's click intent; onReceive compares against it to tell
	 * taps apart from system widget broadcasts.
	 */
	public static String ACTION_WIDGET_RECEIVER = "AlarmboxActionReceiverWidget";
	
	/**
	 * Mode values are stored as ints. IncomingPhoneReceiver and WidgetNotificationHelper read the
	 * same key and compare it against these constants.
	 */
	public static final int WIDGET_MODE_ON = 1;
	public static final int WIDGET_MODE_OFF = 2;
	public static final int WIDGET_MODE_VIB = 3;
	public static final int WIDGET_MODE_LOW = 4;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		LogHandler.writeMethodLog("onUpdate", getClass());
		// Updating by ComponentName applies the same views to every instance of this provider, not
		// only to the IDs passed in.
		final ComponentName cn = new ComponentName(context, WidgetProvider.class);
		appWidgetManager.updateAppWidget(cn, buildUpdate(context, appWidgetIds));
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		LogHandler.writeMethodLog("onDeleted", getClass());
				
		SharedPreferences sp;
		sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		Editor e =  sp.edit();
		// Once the key is removed, every reader falls back to its default of WIDGET_MODE_ON.
		e.remove("alarmbox_widget_mode");
		e.commit();
		
		WidgetNotificationHelper.removeNotification(context);
		
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context)
	{
		LogHandler.writeMethodLog("onDisabled", getClass());
		
		SharedPreferences sp;
		sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		Editor e =  sp.edit();
		e.remove("alarmbox_widget_mode");
		e.commit();		
		
		WidgetNotificationHelper.removeNotification(context);
		
		super.onDisabled(context);
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		LogHandler.writeMethodLog("onReceive", getClass());
		
		final String action = intent.getAction();
		String strLog = "Action <" + action + ">";
		LogHandler.writeDebugLog(strLog, getClass());
	
		if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action))
		{
	    	// The deleted widget ID is read from the extras. Only a valid ID is forwarded to
	    	// onDeleted, which then clears the mode and the notification.
	    	final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);                
	        if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)                
	        {                                                  
	          this.onDeleted(context, new int[]{appWidgetId});                 
	        }        
		}
		else
		{
			if (intent.getAction().equals(ACTION_WIDGET_RECEIVER))
			{
				SharedPreferences sp;
				sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		
				int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				Editor e =  sp.edit();
		
				// The tap cycle runs ON (1) to VIB (3), VIB to OFF (2), and OFF back to ON. LOW
				// (4) is written back unchanged, and an unknown stored value is left as it is.
				int widgetMode = sp.getInt("alarmbox_widget_mode", WidgetProvider.WIDGET_MODE_ON);
				switch (widgetMode)
				{
					case WidgetProvider.WIDGET_MODE_ON:
						// Von Mode an, auf Mode Vibrate.
						e.putInt("alarmbox_widget_mode", WidgetProvider.WIDGET_MODE_VIB);
						LogHandler.writeDebugLog("Widget set to <"+WidgetProvider.WIDGET_MODE_VIB+">", getClass());
						break;
	
					case WidgetProvider.WIDGET_MODE_OFF:
						// Von Mode aus, auf Mode an.
						e.putInt("alarmbox_widget_mode", WidgetProvider.WIDGET_MODE_ON);
						LogHandler.writeDebugLog("Widget set to <"+WidgetProvider.WIDGET_MODE_ON+">", getClass());
						break;
	
					case WidgetProvider.WIDGET_MODE_VIB:
						// Von Mode Vibrate, auf Mode aus.
						e.putInt("alarmbox_widget_mode", WidgetProvider.WIDGET_MODE_OFF);
						LogHandler.writeDebugLog("Widget set to <"+WidgetProvider.WIDGET_MODE_OFF+">", getClass());
						break;
					case WidgetProvider.WIDGET_MODE_LOW:
						// Von Mode Low, auf Mode Low.
						e.putInt("alarmbox_widget_mode", WidgetProvider.WIDGET_MODE_LOW);
						LogHandler.writeDebugLog("Widget set to <"+WidgetProvider.WIDGET_MODE_LOW+">", getClass());
						break;
	
					default:
						break;
				}
		
				// The mode must be committed before onUpdate, because buildUpdate and the
				// notification helper read it back from preferences.
				e.commit();
		
				final AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
				// appWidgetIds come from the click intent's extras; onUpdate does not use them to
				// choose which widgets to update.
				this.onUpdate(context, manager,appWidgetIds);
			}
		}

		// The base class still handles the standard widget broadcasts, for example dispatching
		// APPWIDGET_UPDATE to onUpdate.
		super.onReceive(context, intent);
		
	 }
	 
    private RemoteViews buildUpdate(Context context, int[] appWidgetIds)
    {
		// Builds the views for the current mode. It wires the icon's click to a broadcast back to
		// this provider, then sets the icon and label from the stored mode.
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget);
		Intent defineIntent = new Intent(context, WidgetProvider.class);           
		defineIntent.setAction(ACTION_WIDGET_RECEIVER);
		defineIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context , 0, defineIntent , 0); 
		updateViews.setOnClickPendingIntent(R.id.widget_icon, pendingIntent); //On Click will Invoke Action Defined in intent        

		SharedPreferences sp;
		sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		int widgetMode = sp.getInt("alarmbox_widget_mode", WidgetProvider.WIDGET_MODE_ON);

		switch (widgetMode)
		{
			case WidgetProvider.WIDGET_MODE_ON:
				// Ton an
				updateViews.setImageViewResource(R.id.widget_icon, R.drawable.enable);
				updateViews.setTextViewText(R.id.widget_text, context.getString(R.string.activity_widget_mode_on));
				LogHandler.writeDebugLog("Widget is in Mode <"+WidgetProvider.WIDGET_MODE_ON+">", getClass());
				break;

			case WidgetProvider.WIDGET_MODE_OFF:
				// Ton aus
				updateViews.setImageViewResource(R.id.widget_icon, R.drawable.disable);
				updateViews.setTextViewText(R.id.widget_text, context.getString(R.string.activity_widget_mode_off));
				LogHandler.writeDebugLog("Widget is in Mode <"+WidgetProvider.WIDGET_MODE_OFF+">", getClass());
				break;

			case WidgetProvider.WIDGET_MODE_VIB:
				// vibrate
				updateViews.setImageViewResource(R.id.widget_icon, R.drawable.vibration);
				updateViews.setTextViewText(R.id.widget_text, context.getString(R.string.activity_widget_mode_vib));
				LogHandler.writeDebugLog("Widget is in Mode <"+WidgetProvider.WIDGET_MODE_VIB+">", getClass());
				break;

			case WidgetProvider.WIDGET_MODE_LOW:
				// lowVol
				updateViews.setImageViewResource(R.id.widget_icon, R.drawable.volumelow);
				updateViews.setTextViewText(R.id.widget_text, context.getString(R.string.activity_widget_mode_vib));
				LogHandler.writeDebugLog("Widget is in Mode <"+WidgetProvider.WIDGET_MODE_LOW+">", getClass());
				break;

			default:
				break;
		}
		
		// Called on every rebuild so the notification follows the mode just drawn; the helper
		// itself decides whether one is shown.
		WidgetNotificationHelper.showNotificationByStatus(context);
		
		return updateViews;
    }

}
