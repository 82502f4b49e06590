/*
 * Supplies one prebuilt view for any requested tag, so each tab needs its own provider.
 */
package ixrotec.dictionary;

import android.view.View;
import android.widget.TabHost;

class TabContentProvider implements TabHost.TabContentFactory {
	final aFarsi activity;
	private final View tabContent;

	TabContentProvider(aFarsi activity, View tabContent) {
		this.activity = activity;
		this.tabContent = tabContent;
	}

	@Override
	public View createTabContent(String tag) {
		return tabContent;
	}
}
