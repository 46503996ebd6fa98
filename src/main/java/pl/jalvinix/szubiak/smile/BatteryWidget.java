/*
 * Drives a home-screen battery widget whose layout holds 101 views, bar0 to bar100, plus a
 * charging marker. The provider reacts to host broadcasts. Each update request passes the widget
 * IDs to ActiveAppWidgetIdsManager.registerIds and starts UpdateService with a flag saying whether
 * a widget is new. Enabling or disabling clears stored state, and disabling or deleting the last
 * instance stops the service. UpdateService registers a BatteryInfo receiver for battery-change
 * broadcasts on its first start. On later starts it builds a RemoteViews from the level and status
 * kept in the BATWIDG_PREFS preferences and pushes it to every instance at once, skipping the
 * redraw when the previous values it recorded there are unchanged.
 */
package pl.jalvinix.szubiak.smile;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Each callback runs on the main thread for one broadcast. The provider keeps no instance fields,
 * so all lasting state lives in the shared preferences and in ActiveAppWidgetIdsManager.
 */
public class BatteryWidget extends AppWidgetProvider {

	/**
	 * Every catch block in this file logs through this tag with an empty message and the
	 * exception, then carries on.
	 */
	static final String LOG_TAG = BatteryWidget.class.getSimpleName();

	/**
	 * These keys hold the level and status shown by the last built update. buildUpdate compares
	 * them with the current values to decide whether to redraw, and the read default -1 means
	 * nothing has been drawn yet.
	 */
	static final String KEY_PREV_LEVEL = "KEY_PREV_LEVEL";
	static final String KEY_PREV_STATUS = "KEY_PREV_STATUS";
	static final String KEY_SCALE = "KEY_SCALE";

	static final String KEY_ACTIVE_IDS = "KEY_ACTIVE_IDS";
	/**
	 * This is the numeric API level, parsed from the string Build.VERSION.SDK. onReceive uses it
	 * to choose the deletion handling for API level 3 and below.
	 */
	static final int SDK_VERSION = Integer.parseInt(Build.VERSION.SDK);
	/**
	 * This boolean extra is carried from onUpdate to UpdateService.onStart. When true, buildUpdate
	 * redraws even if the level and status are unchanged.
	 */
	private static final String EXTRA_NEW_WIDGET = "EXTRA_NEW_WIDGET";
	
	/**
	 * This preferences file is shared by the provider and the service. KEY_LEVEL holds the level
	 * that buildUpdate displays, and KEY_CHARGING holds the status value it compares against
	 * BatteryManager.BATTERY_STATUS_CHARGING.
	 */
	public static String PREFS_NAME = "BATWIDG_PREFS";
	public static String KEY_LEVEL = "BATWIDG_LEVEL";
	public static String KEY_CHARGING = "BATWIDG_CHARGING";

	@Override
	public void onEnabled(Context context) {
		// Clearing here drops any level, status and widget-ID state left from earlier. As a
		// result, the first buildUpdate reads a previous level of -1 and always draws.
		clearSettings(context);
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// On API level 3 and below, the delete broadcast is handled here and turned into an
		// onDeleted call for the single ID in EXTRA_APPWIDGET_ID. A missing extra reads as 0 and
		// is ignored. Every other action, and every action on later levels, goes to the base class
		// dispatch.
		if (SDK_VERSION <= 3 && AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			if (appWidgetId != 0) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else {
			super.onReceive(context, intent);
		}
	}
	
	
	@Override
	public void onDisabled(Context context) {
		// Stopping the service lets its onDestroy unregister the battery receiver. A failure is
		// only logged, so clearSettings still runs afterwards.
		super.onDisabled(context);
		try {
			context.stopService(new Intent(context, UpdateService.class));
		} catch (Exception e) {
			Log.e(LOG_TAG, "", e);
		}
		clearSettings(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		try {
			// The host has already taken the deleted widgets off, so the shared service is stopped
			// only when no widget remains; otherwise it keeps the remaining ones updating.
			if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, BatteryWidget.class)).length == 0) {
				context.stopService(new Intent(context, UpdateService.class));
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "", e);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		// The boolean returned by registerIds is passed on as EXTRA_NEW_WIDGET. When it is true,
		// buildUpdate skips its unchanged-state check, so a newly placed widget gets drawn at
		// once.
		final boolean isNewWidget = ActiveAppWidgetIdsManager.registerIds(context, appWidgetIds);
		final Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra(EXTRA_NEW_WIDGET, isNewWidget);
		// Calling startService on a service that is already running only delivers another onStart.
		// Repeated updates therefore reuse one service and its one registered receiver.
		context.startService(intent);
	}

	/**
	 * Resets all stored widget state: the ID list held by ActiveAppWidgetIdsManager and six keys
	 * in the preferences. With KEY_PREV_LEVEL removed, the next buildUpdate reads -1 and redraws.
	 * A null context skips only the preference part.
	 */
	private static void clearSettings(Context context) {
		ActiveAppWidgetIdsManager.clearActiveAppWidgetIds();
		if (context != null) {
			final SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
			final SharedPreferences.Editor editor = settings.edit();
			editor.remove(KEY_PREV_LEVEL);
			editor.remove(KEY_PREV_STATUS);
			editor.remove(BatteryWidget.KEY_LEVEL);
			editor.remove(BatteryWidget.KEY_CHARGING);
			editor.remove(KEY_SCALE);
			editor.remove(KEY_ACTIVE_IDS);
			// commit writes synchronously, so the removed keys are gone from storage before this
			// method returns.
			editor.commit();
		}
	}

	
	//BEGIN U S E R    S E R V I C E 	
	
	public static class UpdateService extends Service {
			
		/**
		 * This receiver is created and registered on the first onStart. A null value sends onStart
		 * into the setup branch, and onDestroy unregisters the receiver only when it is set.
		 */
		BatteryInfo mBatteryInfo = null;

		@Override
		public void onStart(Intent intent, int startId) {
			// The first start only registers the receiver and builds no update, so its
			// EXTRA_NEW_WIDGET flag is not read. ACTION_BATTERY_CHANGED is a sticky broadcast, so
			// the receiver gets the current battery state right after registration.
			if (mBatteryInfo == null) {
				mBatteryInfo = new BatteryInfo();				
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
				registerReceiver(mBatteryInfo, intentFilter);
			} else {
				// Each later start, such as one triggered from onUpdate, rebuilds the views. A
				// null result means the level and status are unchanged and the widget is not new,
				// so nothing is sent to the host.
				final boolean isNewWidget = intent.getBooleanExtra(EXTRA_NEW_WIDGET, false);
				final RemoteViews updateViews = buildUpdate(this, isNewWidget);
				if (updateViews != null) {
					try {
						// Updating by ComponentName applies the same views to every instance of
						// this provider, so all placed widgets show the same level.
						final ComponentName thisWidget = new ComponentName(this, BatteryWidget.class);
						if (thisWidget != null) {
							AppWidgetManager manager = AppWidgetManager.getInstance(this);
							if(manager != null && updateViews != null) {
								manager.updateAppWidget(thisWidget, updateViews);	
							}							
						}
					}
					catch (Exception e) {
						Log.e(LOG_TAG, "", e);
					}
				}
			}
		}
			
		@Override
		public void onDestroy() {
			// This releases the receiver registered in onStart. It runs when the provider stops
			// the service from onDisabled or onDeleted, and any exception is only logged.
			super.onDestroy();
			try {
				if (mBatteryInfo != null) {
					unregisterReceiver(mBatteryInfo);
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "", e);
			}
		}
		  	
		/**
		 * Build a widget update showing the stored battery level and charging state.
		 * Returns null when nothing changed since the last update and the widget is not new.
		 */
		public RemoteViews buildUpdate(Context context, boolean isNewWidget) {
			// The views are created outside the try block. A failure while reading preferences or
			// setting bars therefore still returns views that carry the click handler set below.
			final RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget);		
			try {
				final SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
				if(settings == null) {
					return null;
				}
				// The -1 defaults mean no update has been recorded yet. The current level and
				// status default to 0 when nothing is stored.
				final int reg_level = settings.getInt(KEY_PREV_LEVEL, -1);
				final int reg_status = settings.getInt(KEY_PREV_STATUS, -1);
				final int level = settings.getInt(BatteryWidget.KEY_LEVEL, 0);
				final int status = settings.getInt(BatteryWidget.KEY_CHARGING, 0);			
				// A redraw is skipped only when the widget is not new, an earlier update was
				// recorded, and both level and status match it. Example: with a recorded level of
				// 57, a current level of 57 and the same status, the method returns null. If the
				// level becomes 56, the check fails and the widget is redrawn.
				if (isNewWidget == false && reg_level > -1 && reg_level == level && reg_status == status) {
					return null;
				}			
				// The new values are recorded before drawing, so the next call with the same state
				// returns null. This holds even if the drawing below throws.
				final SharedPreferences.Editor editor = settings.edit();
				editor.putInt(KEY_PREV_LEVEL, level);
				editor.putInt(KEY_PREV_STATUS, status);
				editor.commit();
				
				final int lev = settings.getInt(BatteryWidget.KEY_LEVEL, 0);
				// charging is true only when the stored status equals
				// BatteryManager.BATTERY_STATUS_CHARGING. Any other status, or the default of 1
				// when nothing is stored, hides the charging marker.
				final boolean charging = (settings.getInt(BatteryWidget.KEY_CHARGING, 1) == BatteryManager.BATTERY_STATUS_CHARGING); 
				
				// Exactly one bar view is made visible, the one whose number equals lev, and every
				// other bar is hidden, so lev is expected to lie in 0 to 100. Example: lev 57
				// shows bar57 only. A level above 100 matches no bar and leaves all hidden, and a
				// negative level hides all of them in the else branch.
				if (lev >= 0) {
					updateViews.setViewVisibility(R.id.bar0, lev == 0 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar1, lev == 1 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar2, lev == 2 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar3, lev == 3 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar4, lev == 4 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar5, lev == 5 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar6, lev == 6 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar7, lev == 7 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar8, lev == 8 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar9, lev == 9 ? View.VISIBLE : View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar10, lev == 10 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar11, lev == 11 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar12, lev == 12 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar13, lev == 13 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar14, lev == 14 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar15, lev == 15 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar16, lev == 16 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar17, lev == 17 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar18, lev == 18 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar19, lev == 19 ? View.VISIBLE : View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar20, lev == 20 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar21, lev == 21 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar22, lev == 22 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar23, lev == 23 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar24, lev == 24 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar25, lev == 25 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar26, lev == 26 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar27, lev == 27 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar28, lev == 28 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar29, lev == 29 ? View.VISIBLE : View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar30, lev == 30 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar31, lev == 31 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar32, lev == 32 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar33, lev == 33 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar34, lev == 34 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar35, lev == 35 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar36, lev == 36 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar37, lev == 37 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar38, lev == 38 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar39, lev == 39 ? View.VISIBLE : View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar40, lev == 40 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar41, lev == 41 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar42, lev == 42 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar43, lev == 43 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar44, lev == 44 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar45, lev == 45 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar46, lev == 46 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar47, lev == 47 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar48, lev == 48 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar49, lev == 49 ? View.VISIBLE : View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar50, lev == 50 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar51, lev == 51 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar52, lev == 52 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar53, lev == 53 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar54, lev == 54 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar55, lev == 55 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar56, lev == 56 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar57, lev == 57 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar58, lev == 58 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar59, lev == 59 ? View.VISIBLE : View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar60, lev == 60 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar61, lev == 61 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar62, lev == 62 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar63, lev == 63 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar64, lev == 64 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar65, lev == 65 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar66, lev == 66 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar67, lev == 67 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar68, lev == 68 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar69, lev == 69 ? View.VISIBLE : View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar70, lev == 70 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar71, lev == 71 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar72, lev == 72 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar73, lev == 73 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar74, lev == 74 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar75, lev == 75 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar76, lev == 76 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar77, lev == 77 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar78, lev == 78 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar79, lev == 79 ? View.VISIBLE : View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar80, lev == 80 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar81, lev == 81 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar82, lev == 82 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar83, lev == 83 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar84, lev == 84 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar85, lev == 85 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar86, lev == 86 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar87, lev == 87 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar88, lev == 88 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar89, lev == 89 ? View.VISIBLE : View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar90, lev == 90 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar91, lev == 91 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar92, lev == 92 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar93, lev == 93 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar94, lev == 94 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar95, lev == 95 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar96, lev == 96 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar97, lev == 97 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar98, lev == 98 ? View.VISIBLE : View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar99, lev == 99 ? View.VISIBLE : View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar100, lev == 100 ? View.VISIBLE : View.INVISIBLE);
					
				} else {
					updateViews.setViewVisibility(R.id.bar0, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar1, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar2, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar3, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar4, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar5, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar6, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar7, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar8, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar9, View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar10, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar11, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar12, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar13, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar14, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar15, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar16, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar17, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar18, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar19, View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar20, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar21, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar22, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar23, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar24, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar25, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar26, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar27, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar28, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar29, View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar30, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar31, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar32, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar33, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar34, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar35, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar36, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar37, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar38, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar39, View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar40, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar41, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar42, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar43, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar44, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar45, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar46, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar47, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar48, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar49, View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar50, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar51, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar52, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar53, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar54, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar55, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar56, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar57, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar58, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar59, View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar60, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar61, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar62, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar63, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar64, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar65, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar66, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar67, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar68, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar69, View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar70, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar71, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar72, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar73, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar74, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar75, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar76, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar77, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar78, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar79, View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar80, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar81, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar82, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar83, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar84, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar85, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar86, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar87, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar88, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar89, View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar90, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar91, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar92, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar93, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar94, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar95, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar96, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar97, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar98, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.bar99, View.INVISIBLE);
					
					updateViews.setViewVisibility(R.id.bar100, View.INVISIBLE);				
				}	
				// The charging marker is set after either branch, independent of the level shown.
				updateViews.setViewVisibility(R.id.charging, charging ? View.VISIBLE : View.INVISIBLE);		
			} catch (Exception e) {
				// The failure is logged, and the partly filled views are still returned below
				// rather than null.
				Log.e(LOG_TAG, "", e);
			}
			
			try {
				// A tap on the widget root opens TranslucentBlurActivity. The click intent is
				// attached on every build because each RemoteViews passed to updateAppWidget
				// replaces the previous one in full.
				Intent defineIntent = new Intent(context, TranslucentBlurActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 ,defineIntent, 0);
				updateViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
			} catch (Exception e) {
				Log.e(LOG_TAG, "", e);
			}
			
			return updateViews;
		}
	
		@Override
		public IBinder onBind(Intent intent) {		
			return null;
		}
		
	}//E N D   U S E R   S E R V I C E 
	
		
}
