package pl.jalvinix.szubiak.smile;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

/**
 * This class tracks Widget IDs which are currently in use.
 */
class ActiveAppWidgetIdsManager {

	/**
	 * Caches the ids held in SharedPreferences; null means not yet loaded, so the next registerIds
	 * reloads them from storage.
	 */
	static int [] activeAppWidgetIds;

	static void clearActiveAppWidgetIds(){
		activeAppWidgetIds = null;
	}

	static boolean registerIds( final Context context, int [] ids ) {
		boolean modified = false;

		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(BatteryWidget.PREFS_NAME, 0);

			// If we have a null array read our list back from storage
			if (activeAppWidgetIds == null) {
				// On a fresh install nothing is stored, so arrayFromString returns null and the
				// branch below copies the incoming ids.
				activeAppWidgetIds = arrayFromString(settings.getString(BatteryWidget.KEY_ACTIVE_IDS, null));
				// Marked modified even when the stored list was read back unchanged, so the first
				// call after a cleared cache always rewrites storage.
				modified = true;
			}

			if (activeAppWidgetIds == null) {
				// If we have no history prior to this update just pick up the new array of ids
				int len = ids.length;
				activeAppWidgetIds = new int [len];
				System.arraycopy(ids, 0, activeAppWidgetIds, 0, len);
				modified = true;
			} else {
				// Now scan up the list of ids passed in and add them all to our list.
				for( int id : ids ){
					modified |= addIdIfNotPresent(id);
				}
			}

			if (modified) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(BatteryWidget.KEY_ACTIVE_IDS, Arrays.toString(activeAppWidgetIds));
				editor.commit();
			}
		}

		return modified;
	}

	private static boolean addIdIfNotPresent(int id) {

		// Try and locate the id - if present return false
		for( int next_id : activeAppWidgetIds ){
			if( next_id == id )
				return false;
		}

		// Create a new array and copy
		int len = activeAppWidgetIds.length;
		// Grows by exactly one slot per new id; re-registering ids already present leaves the
		// array and storage untouched.
		int [] temp = new int[len+1];
		System.arraycopy( activeAppWidgetIds, 0, temp, 0, len );
		temp[len] = id;

		activeAppWidgetIds = temp;
		return true;
	}


	private static int[] arrayFromString(String list) {
		int[] array = null;

		if (list != null) {
			list = list.replace("[", "");
			list = list.replace("]", "");

			// An empty stored list ("[]") has no items to parse
			if (list.isEmpty()) {
				return new int[0];
			}

			// Arrays.toString separates items with ", ", so splitting on that exact string
			// reverses it; a value saved in another format makes parseInt throw
			// NumberFormatException.
			String[] items = list.split(", ");

			int count = items.length;
			array = new int[count];

			for (int i = 0; i < count; ++i) {
				array[i] = Integer.parseInt(items[i]);
			}
		}

		return array;
	}
}
