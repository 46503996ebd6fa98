package pl.jalvinix.szubiak.smile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the home screen and the system: binds a widget, sends the provider the host's broadcasts
 * and battery readings, runs the recorded service starts and looks at the drawn widget.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatteryWidgetTest.HomeScreen.class)
public class BatteryWidgetTest {

	/** The level that adding a widget draws and the tap shows; `-Dlevel=N` picks another. */
	static final int LEVEL = Integer.getInteger("level", 57);

	/**
	 * Applies an update by component name to every widget of that provider, as the home screen
	 * does; Robolectric alone applies nothing for it.
	 */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Hands the update to the id-based overload so that each bound widget gets the drawn
			// views.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	final Application app = RuntimeEnvironment.getApplication();
	final ComponentName provider = new ComponentName(app, BatteryWidget.class);
	final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	ServiceController<BatteryWidget.UpdateService> service;
	int startId;

	void sendBattery(int level, int status) {
		// Sticky, so a receiver registered later still gets this last reading at once.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, status));
		// Broadcasts are delivered on the main looper, so they only arrive once it runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the provider a broadcast from the widget host, for the widget with this id. */
	void sendHost(String action, int id) {
		// Both extras are set, so each action finds the id under whichever key it reads.
		app.sendBroadcast(new Intent(action).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Binds the first widget as the home screen does and runs the service starts that follow. */
	int addFirstWidget() {
		final int id = 1;
		// Bound first, so the provider sees the id among its widgets when the broadcasts arrive.
		widgets.bindAppWidgetId(id, provider);
		// Enabled comes before the first update, in the order the host sends them.
		sendHost(AppWidgetManager.ACTION_APPWIDGET_ENABLED, id);
		sendHost(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
		runServiceStarts();
		return id;
	}

	/** Takes the widget off the home screen, as the host does, then tells the provider. */
	void removeWidget(int id) {
		((Map<?, ?>) ReflectionHelpers.getField(widgets, "widgetInfos")).remove(id);
		// The widget is dropped from the manager before the broadcast, so the provider no longer
		// counts it.
		sendHost(AppWidgetManager.ACTION_APPWIDGET_DELETED, id);
	}

	/** Runs each recorded start of the update service in one service instance, as Android does. */
	void runServiceStarts() {
		Intent start;
		while ((start = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(BatteryWidget.UpdateService.class.getName(), start.getComponent().getClassName());
			// Later starts reuse this instance; a second create would make a second service.
			if (service == null) {
				service = Robolectric.buildService(BatteryWidget.UpdateService.class, start).create();
			}
			// Each start gets the next higher id, as Android numbers them.
			service.withIntent(start).startCommand(0, ++startId);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The names of the drawn widget's visible views. */
	List<String> shown(View widget) {
		final List<String> names = new ArrayList<>();
		final ViewGroup root = (ViewGroup) widget;
		// Only direct children of the widget root are checked.
		for (int i = 0; i < root.getChildCount(); i++) {
			final View child = root.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				names.add(app.getResources().getResourceEntryName(child.getId()));
			}
		}
		return names;
	}

	@Test
	public void addingAWidgetDrawsTheBatteryLevel() {
		// The reading is sent before the widget exists; the sticky broadcast keeps it.
		sendBattery(LEVEL, BatteryManager.BATTERY_STATUS_CHARGING);
		final int id = addFirstWidget();

		assertEquals("[1]", app.getSharedPreferences(BatteryWidget.PREFS_NAME, 0)
				.getString(BatteryWidget.KEY_ACTIVE_IDS, null));
		final View drawn = widgets.getViewFor(id).findViewById(R.id.widget);
		System.out.println("Widget drawn for level " + LEVEL + ", charging: shows " + shown(drawn));
		// While charging, the charging view shows next to the bar.
		assertEquals(List.of("bar" + LEVEL, "charging"), shown(drawn));
	}

	@Test
	public void aBatteryChangeRedrawsTheWidget() {
		sendBattery(57, BatteryManager.BATTERY_STATUS_CHARGING);
		final int id = addFirstWidget();

		sendBattery(12, BatteryManager.BATTERY_STATUS_DISCHARGING);
		// Runs the start that the battery receiver queued after storing the reading.
		runServiceStarts();

		// Discharging hides the charging view and leaves only the bar.
		assertEquals(List.of("bar12"), shown(widgets.getViewFor(id).findViewById(R.id.widget)));
	}

	@Test
	public void tappingTheWidgetShowsTheLevel() {
		sendBattery(LEVEL, BatteryManager.BATTERY_STATUS_CHARGING);
		final int id = addFirstWidget();

		assertTrue(widgets.getViewFor(id).findViewById(R.id.widget).performClick());
		final Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(TranslucentBlurActivity.class.getName(), opened.getComponent().getClassName());

		final TextView level = Robolectric.buildActivity(TranslucentBlurActivity.class, opened).setup().get()
				.findViewById(R.id.level);
		System.out.println("Tap opened " + opened.getComponent().getShortClassName() + ": shows " + level.getText());
		assertEquals(LEVEL + "%", level.getText().toString());
	}

	@Test
	public void anUnchangedReadingIsDrawnOnlyForANewWidget() {
		sendBattery(57, BatteryManager.BATTERY_STATUS_CHARGING);
		addFirstWidget();
		final BatteryWidget.UpdateService drawing = service.get();

		// An unchanged reading builds nothing unless the draw is forced, as it is for a new
		// widget.
		assertNull(drawing.buildUpdate(drawing, false));
		assertNotNull(drawing.buildUpdate(drawing, true));
	}

	@Test
	public void removingAWidgetStopsTheServiceOnlyWhenNoneRemain() {
		sendBattery(57, BatteryManager.BATTERY_STATUS_CHARGING);
		final int id = addFirstWidget();
		widgets.bindAppWidgetId(2, provider);
		sendHost(AppWidgetManager.ACTION_APPWIDGET_UPDATE, 2);
		runServiceStarts();

		removeWidget(2);
		// With one widget left, the service keeps running.
		assertNull(shadowOf(app).getNextStoppedService());

		removeWidget(id);
		assertEquals(BatteryWidget.UpdateService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void removingTheLastWidgetStopsTheServiceAndForgetsItsReadings() {
		sendBattery(57, BatteryManager.BATTERY_STATUS_CHARGING);
		final int id = addFirstWidget();

		sendHost(AppWidgetManager.ACTION_APPWIDGET_DISABLED, id);

		assertEquals(BatteryWidget.UpdateService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(app.getSharedPreferences(BatteryWidget.PREFS_NAME, 0).getAll().isEmpty());
		final BatteryWidget.UpdateService drawing = service.get();
		// Once the stored reading is gone, the next reading counts as changed and is drawn again.
		assertNotNull(drawing.buildUpdate(drawing, false));
	}
}
