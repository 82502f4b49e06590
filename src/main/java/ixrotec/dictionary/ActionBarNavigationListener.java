package ixrotec.dictionary;

import android.widget.ScrollView;

class ActionBarNavigationListener implements android.support.v7.a.d {
	final aFarsi activity;
	
	ActionBarNavigationListener(aFarsi activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean a(int itemPosition, long itemId) {
		// Switching direction hides the results and clears the saved word, because that word
		// belongs to the other direction.
		if (itemPosition != activity.direction) {
			activity.tabHost.setVisibility(ScrollView.INVISIBLE);
			activity.currentWord = null;
			SettingsStore.saveSetting(activity, "CurrentWord",
					activity.currentWord);
		}
		activity.changeDirection(itemPosition);

		return true;
	}
}
