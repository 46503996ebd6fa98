package pl.jalvinix.szubiak.smile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

/**
 * Stores each battery reading where buildUpdate reads it, then starts the update service again so
 * that it draws the widget.
 */
public class BatteryInfo extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no scale extra the level is taken as already out of 100. For example, level 114 of
		// scale 200 is stored as 57.
		final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// The level is kept as a whole percentage, the number of the bar (bar0 to bar100) to show.
		final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
		final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

		final SharedPreferences.Editor editor = context.getSharedPreferences(BatteryWidget.PREFS_NAME, 0).edit();
		editor.putInt(BatteryWidget.KEY_LEVEL, level);
		// This is the raw status constant, not a yes/no flag.
		editor.putInt(BatteryWidget.KEY_CHARGING, status);
		editor.putInt(BatteryWidget.KEY_SCALE, scale);
		// commit writes synchronously, so the service started below reads this reading.
		editor.commit();

		// Starting an already running service hands it a new start instead of creating another
		// one.
		context.startService(new Intent(context, BatteryWidget.UpdateService.class));
	}
}
