/*
 * The "similar" tab acts as a button: it opens the search showing words similar to the current
 * word, then returns to the previous tab. Real tabs are recorded and handed to the swipe handler.
 */
package ixrotec.dictionary;

import android.support.v4.view.MenuItemCompat;
import android.widget.ScrollView;
import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {
	final aFarsi activity;
    private final ScrollView translationsScroll, examplesScroll, idiomsScroll; 
	
	TabChangeListener(aFarsi activity, ScrollView translationsScroll, ScrollView examplesScroll, ScrollView idiomsScroll) {
		this.activity = activity;
		this.translationsScroll = translationsScroll;
		this.examplesScroll = examplesScroll;
		this.idiomsScroll = idiomsScroll;
	}
	
	@Override
	public void onTabChanged(String tag) {
		if (tag.compareTo("similar") == 0) {
			// lastWord has to be set before expanding, because the expand listener reads it to
			// show similar words instead of history.
			activity.lastWord = activity.currentWord;
			MenuItemCompat.expandActionView(activity.searchMenuItem);
			// Switching back fires this listener again with the restored tag, which then takes the
			// else branch.
			activity.tabHost.setCurrentTabByTag(activity.currentTabTag);
		} else {
			activity.currentTabTag = tag;
			// Pages are picked by tag, since the examples and idioms tabs are not always there.
			switch (tag) {
				case "meanings":
					activity.swipeHandler.setScrollView(translationsScroll);
					break;
				case "examples":
					activity.swipeHandler.setScrollView(examplesScroll);
					break;
				case "idioms":
					activity.swipeHandler.setScrollView(idiomsScroll);
					break;
			}
		}
	}
}
