/*
 * Turns a tapped suggestion into a submitted query by reading the "word" column at that cursor
 * row, then collapses the search item.
 */
package ixrotec.dictionary;

import android.database.Cursor;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;

class SuggestionClickListener implements SearchView.OnSuggestionListener {
	final aFarsi activity;
	
	SuggestionClickListener(aFarsi activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onSuggestionClick(int position) {
		Cursor cursor = activity.searchView.getSuggestionsAdapter().getCursor();
		cursor.moveToPosition(position);
		
		int index = cursor.getColumnIndex("word");
		String suggestion = cursor.getString(index);
		// Passing true submits the query, so it reaches the search view's query-text listener just
		// like a typed search.
		activity.searchView.setQuery(suggestion, true);
		
		MenuItemCompat.collapseActionView(activity.searchMenuItem);
		return true;
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		return true;
	}
}
