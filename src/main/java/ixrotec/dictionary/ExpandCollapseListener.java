package ixrotec.dictionary;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import java.util.ArrayList;

class ExpandCollapseListener implements MenuItemCompat.OnActionExpandListener {
	final aFarsi activity;

	ExpandCollapseListener(aFarsi activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Shows similar words when a word was handed over by the "similar" tab, and otherwise
		// the history. The query text is cleared without submitting.
		activity.searchView.onActionViewExpanded();
		if (activity.lastWord != null
				&& activity.lastWord.length() > 0) {
			ArrayList<String> similarWords = DictionarySearch.findSimilarWords(
					activity.database, activity.scope,
					activity.lastWord, 0.5f);
			activity.showWordSuggestions(similarWords);
		} else {
			String historyName = SettingsStore.getHistoryTableName(activity.scope,
					0);
			String history[] = SettingsStore.getStringArrayPref(activity,
					historyName);
			activity.showSuggestions(history);
		}
		activity.searchView.setQuery(null, false);
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Collapsing forgets the similar word, so the next expansion shows the history.
		activity.lastWord = null;
		return true;
	}
}
