/*
 * Checks that ActiveAppWidgetIdsManager keeps widget ids in a class-wide array and as a string in
 * the widget's shared preferences, and that registerIds reports whether any id was new.
 */
package pl.jalvinix.szubiak.smile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActiveAppWidgetIdsManagerTest {

	final Context context = RuntimeEnvironment.getApplication();
	final SharedPreferences settings = context.getSharedPreferences(BatteryWidget.PREFS_NAME, 0);

	@Test
	public void registerIdsReportsAndStoresOnlyNewIds() {
		ActiveAppWidgetIdsManager.clearActiveAppWidgetIds();

		assertTrue(ActiveAppWidgetIdsManager.registerIds(context, new int[] { 4 }));
		assertEquals("[4]", settings.getString(BatteryWidget.KEY_ACTIVE_IDS, null));
		// A call whose ids are all known returns false; one with any new id returns true and
		// rewrites the stored list, here from "[4]" to "[4, 7]".
		assertFalse(ActiveAppWidgetIdsManager.registerIds(context, new int[] { 4 }));
		assertTrue(ActiveAppWidgetIdsManager.registerIds(context, new int[] { 4, 7 }));
		assertEquals("[4, 7]", settings.getString(BatteryWidget.KEY_ACTIVE_IDS, null));
	}

	@Test
	public void registerIdsReadsTheIdsBackAfterTheCacheIsCleared() {
		settings.edit().putString(BatteryWidget.KEY_ACTIVE_IDS, "[4, 7]").commit();
		// Only the class-wide ids are cleared; the stored string stays, so registerIds must read
		// it back and keep 4 beside the known 7.
		ActiveAppWidgetIdsManager.clearActiveAppWidgetIds();

		ActiveAppWidgetIdsManager.registerIds(context, new int[] { 7 });

		assertArrayEquals(new int[] { 4, 7 }, ActiveAppWidgetIdsManager.activeAppWidgetIds);
	}
}
