package ixrotec.dictionary;

import android.support.v4.view.ab;
import android.view.MenuItem;

import java.util.ArrayList;

class ExpandCollapseListener implements ab {
	final aFarsi activity;

	ExpandCollapseListener(aFarsi activity) {
		this.activity = activity;
	}

	@Override
	public boolean a(MenuItem item) {
		// Shows similar words when a word was handed over by the "similar" tab, and otherwise
		// random words. The query text is cleared without submitting.
		activity.searchView.onActionViewExpanded();
		if (activity.similarWord != null
				&& activity.similarWord.length() > 0) {
			ArrayList<String> simiarWords = SimilarWordFinder.find(
					activity.database, activity.direction,
					activity.similarWord, 0.5f);
			activity.showSimilarWords(simiarWords);
		} else {
			String query = SettingsStore.buildQuery(activity.direction,
					0);
			String randomWords[] = SettingsStore.queryWords(activity,
					query);
			activity.showRandomWords(randomWords);
		}
		activity.searchView.setQuery(null, false);
		return true;
	}

	@Override
	public boolean b(MenuItem item) {
		// Collapsing forgets the similar word, so the next expansion shows random words.
		activity.similarWord = null;
		return true;
	}
}
