package ixrotec.dictionary;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the TabHost one tab on when a page it was handed is flung sideways: a fling to the right
 * goes to the next tab, one to the left to the previous tab, wrapping round at the ends. The
 * page still gets every touch, so it scrolls as before.
 */
class SwipeHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	final aFarsi activity;
	private final GestureDetector detector;

	SwipeHandler(aFarsi activity) {
		this.activity = activity;
		detector = new GestureDetector(activity, this);
	}

	void setScrollView(View page) {
		page.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only a clearly horizontal fling changes the tab; others are left to the page's scroll.
		int count = activity.tabHost.getTabWidget().getTabCount();
		if (Math.abs(velocityX) <= 2 * Math.abs(velocityY) || count == 0) {
			return false;
		}
		int step = velocityX > 0 ? 1 : count - 1;
		activity.tabHost.setCurrentTab((activity.tabHost.getCurrentTab() + step) % count);
		return true;
	}
}
