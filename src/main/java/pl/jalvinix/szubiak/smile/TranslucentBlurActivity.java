package pl.jalvinix.szubiak.smile;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Opened by a tap on the widget: a translucent window that blurs what is behind it and shows the
 * stored battery level as a percentage.
 */
public class TranslucentBlurActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing the same flag as value and mask turns on blur-behind and leaves the other window
		// flags as they are.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.translucent_blur);

		final SharedPreferences settings = getSharedPreferences(BatteryWidget.PREFS_NAME, 0);
		final TextView level = findViewById(R.id.level);
		// Shows 0 when no level is stored, as after the last widget is removed and the preferences
		// are emptied.
		level.setText(getString(R.string.level_format, settings.getInt(BatteryWidget.KEY_LEVEL, 0)));
	}
}
