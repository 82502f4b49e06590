/*
 * Drives lookups from the search view. Typing two or more characters asks the activity for
 * suggestions, and submitting collapses the search item and shows the word.
 */
package ixrotec.dictionary;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	final aFarsi activity;
	
	SearchQueryListener(aFarsi activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		if (newText.length() > 1)
		{
			activity.suggestWords(newText);
		}
		else
		{
			// With zero or one character the suggestion adapter is dropped and searchText's own
			// dropdown is shown instead.
			activity.searchView.setSuggestionsAdapter(null);
			activity.searchText.showDropDown();
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		MenuItemCompat.collapseActionView(activity.searchMenuItem);
		if (query.length() > 0) {
			activity.showWord(query);
		} else {
			// An empty submit has no word to show, so the result tabs are hidden.
			activity.tabHost.setVisibility(View.INVISIBLE);
		}
		activity.searchView.setSuggestionsAdapter(null);
		return true;
	}
}
