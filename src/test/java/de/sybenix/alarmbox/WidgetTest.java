/*
 * Robolectric tests of the home-screen widget: each test places a widget through the shadowed
 * AppWidgetManager, taps its icon to fire the click intent, then checks the widget view, the mode
 * stored in shared preferences under "alarmbox_widget_mode" and the status-bar notification. The
 * HomeScreen shadow, registered through @Config, applies provider-wide updates to each placed
 * widget, so getViewFor shows what WidgetProvider last sent. Every click or broadcast is followed
 * by idle() so queued work finishes before anything is asserted.
 */
package de.sybenix.alarmbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import de.sybenix.alarmbox.gui.Startseite;
import de.sybenix.alarmbox.gui.config.AppSettingsActivity;
import de.sybenix.alarmbox.gui.widget.WidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Config(shadows = WidgetTest.HomeScreen.class)
public class WidgetTest extends AppTestSupport {

	/**
	 * Notification id the tests look up; a null result for this id is read as no notification
	 * shown.
	 */
	private static final int NOTIFICATION = 1229222010;

	/**
	 * The widget host. Like Android, it applies an update sent for the provider to every placed
	 * widget of that provider (Robolectric's shadow leaves that call out).
	 */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Turns the provider into the ids of its placed widgets and reuses the per-id update.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private static ShadowAppWidgetManager host() {
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	private static int place() {
		// Inflates R.layout.widget for a new widget of WidgetProvider and returns its id, which
		// the other helpers take.
		return host().createWidget(WidgetProvider.class, R.layout.widget);
	}

	/** Taps the widget's icon, which sends its click PendingIntent. */
	private static View tap(int widget) {
		host().getViewFor(widget).findViewById(R.id.widget_icon).performClick();
		// Runs the queued click broadcast so the provider has pushed its new views.
		idle();
		// The view is fetched again after the update rather than reusing the one clicked.
		return host().getViewFor(widget);
	}

	private static void assertShows(int icon, int text, View widget) {
		assertEquals(app().getString(text), ((TextView) widget.findViewById(R.id.widget_text)).getText().toString());
		ImageView image = widget.findViewById(R.id.widget_icon);
		// Compares the resource the drawable was built from, which the drawable itself does not
		// expose.
		assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	private static Notification notification() {
		return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(NOTIFICATION);
	}

	private static void remove(Intent broadcast) {
		// setClass makes the broadcast explicit, so it reaches WidgetProvider directly.
		app().sendBroadcast(broadcast.setClass(app(), WidgetProvider.class));
		idle();
	}

	@Test
	public void eachTapCyclesOnVibrateOffFromTheFirstTap() {
		int widget = place();
		// A newly placed widget shows the on mode before any tap.
		assertShows(R.drawable.enable, R.string.activity_widget_mode_on, host().getViewFor(widget));

		assertShows(R.drawable.vibration, R.string.activity_widget_mode_vib, tap(widget));
		assertEquals(WidgetProvider.WIDGET_MODE_VIB, prefs().getInt("alarmbox_widget_mode", 0));
		assertShows(R.drawable.disable, R.string.activity_widget_mode_off, tap(widget));
		assertEquals(WidgetProvider.WIDGET_MODE_OFF, prefs().getInt("alarmbox_widget_mode", 0));
		assertShows(R.drawable.enable, R.string.activity_widget_mode_on, tap(widget));
		assertEquals(WidgetProvider.WIDGET_MODE_ON, prefs().getInt("alarmbox_widget_mode", 0));
	}

	@Test
	public void statusBarNotificationFollowsTheModeOnlyWhenEnabled() {
		int widget = place();
		tap(widget);
		// One tap changed the mode to vibrate, yet nothing is posted while
		// show_widget_notification is off.
		assertNull(notification());

		set(Robolectric.buildActivity(AppSettingsActivity.class).setup().get(), "show_widget_notification", true);
		// Turning the setting on posts the notification for the current mode at once, with no
		// further tap.
		assertEquals(app().getString(R.string.activity_widget_mode_vib), notification().tickerText.toString());
		assertEquals(R.drawable.vibration, notification().getSmallIcon().getResId());
		// Masking keeps only the ongoing bit, so other flags may be set.
		assertEquals(Notification.FLAG_ONGOING_EVENT, notification().flags & Notification.FLAG_ONGOING_EVENT);
		// Tapping the notification is expected to open Startseite.
		assertEquals(Startseite.class.getName(),
				shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());

		// A second tap moves vibrate to off, and the posted notification follows.
		tap(widget);
		assertEquals(app().getString(R.string.activity_widget_mode_off), notification().tickerText.toString());
		assertEquals(R.drawable.disable, notification().getSmallIcon().getResId());
	}

	@Test
	public void removingTheWidgetClearsTheModeAndTheNotification() {
		set(Robolectric.buildActivity(AppSettingsActivity.class).setup().get(), "show_widget_notification", true);
		int widget = place();

		// The tap stores a mode and posts a notification, so the removal has both to clear.
		tap(widget);
		// Removal of one widget, identified by its id.
		remove(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
		assertFalse(prefs().contains("alarmbox_widget_mode"));
		assertNull(notification());

		// The widget is still known to the host, so a tap stores a mode and posts the notification
		// again before the second removal path.
		tap(widget);
		// The disabled broadcast carries no widget id and must clear the same state.
		remove(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertFalse(prefs().contains("alarmbox_widget_mode"));
		assertNull(notification());
	}
}
