package ixrotec.dictionary;

import android.support.v4.view.v;
import android.widget.ScrollView;
import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {
	final aFarsi activity;
    private final ScrollView translationsScroll, examplesScroll, idiomsScroll; 
	
	TabChangeListener(aFarsi activity, ScrollView translaitonsScroll, ScrollView examplesScroll, ScrollView idiomsScroll) {
		this.activity = activity;
		this.translationsScroll = translaitonsScroll;
		this.examplesScroll = examplesScroll;
		this.idiomsScroll = idiomsScroll;
	}
	
	@Override
	public void onTabChanged(String tag) {
		// "similar" is never left selected: it passes the current word to the search view and
		// returns to the previous tab, so currentTabTag never holds it.
		if (tag.compareTo("similar") == 0) {
			activity.similarWord = activity.currentWord;
			v.b(activity.searchItem);
			activity.tabHost.setCurrentTabByTag(activity.currentTabTag);
		} else {
			activity.currentTabTag = tag;
			// Tab indexes 0 to 2 must match the tab order, so that swipes act on the visible page.
			switch (activity.tabHost.getCurrentTab()) {
				case 0:
					activity.swipeHandler.setScrollView(translationsScroll);
					break;
				case 1:
					activity.swipeHandler.setScrollView(examplesScroll);
					break;
				case 2:
					activity.swipeHandler.setScrollView(idiomsScroll);
					break;
			}
		}
	}
}
