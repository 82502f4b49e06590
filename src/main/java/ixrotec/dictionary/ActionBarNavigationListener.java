/*
 * Applies the chosen action-bar navigation item as the activity's scope. When the scope really
 * changes, it first hides the result tabs and clears and saves the current word.
 */
package ixrotec.dictionary;

import android.support.v7.app.ActionBar;
import android.view.View;

class ActionBarNavigationListener implements ActionBar.OnNavigationListener {
	final aFarsi activity;
	
	ActionBarNavigationListener(aFarsi activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		if (itemPosition != activity.scope) {
			activity.tabHost.setVisibility(View.INVISIBLE);
			activity.currentWord = null;
			SettingsStore.putStringPref(activity, "CurrentWord",
					activity.currentWord);
		}
		// This runs even when the position is unchanged, so picking the same item again reapplies
		// the same scope.
		activity.setScope(itemPosition);

		return true;
	}
}
