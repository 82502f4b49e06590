/*
 * Checks tab swipes and pinch zoom by feeding built MotionEvents into real views. The config
 * replaces Robolectric's TabHost shadows with empty ones, so the framework's own TabHost code runs
 * and the pages sit in the real view tree. touch turns a list of steps, each a time and one x per
 * finger, into a down, moves and an up, then runs the main looper. fling wraps touch as a
 * one-finger drag. The tests then read the current tab tag, the word handed on and the stored
 * "Scale" preference.
 */
package ixrotec.dictionary;

import static ixrotec.dictionary.LookupTest.chooseDirection;
import static ixrotec.dictionary.LookupTest.idle;
import static ixrotec.dictionary.LookupTest.restart;
import static ixrotec.dictionary.LookupTest.search;
import static ixrotec.dictionary.LookupTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Jobs 11 and 12: swipes between the tabs and pinch zoom, on a real TabHost, which shows each
 * page inside the ZoomLayout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GestureTest.RealTabHost.class, GestureTest.RealTabSpec.class})
public class GestureTest {
	// Extending ShadowViewGroup with no members of its own leaves TabHost's real methods in place
	// of Robolectric's faked ones.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Sends a gesture: each step gives the time and the x of every finger (all at y 300). */
	private static void touch(View v, float[]... steps) {
		for (int i = 0; i < steps.length; i++) {
			int fingers = steps[i].length - 1;
			// The first step is a down, the last an up, and every step between them a move.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// With two fingers, the second step is where the second finger lands and the
			// next-to-last step is where it lifts. Those steps become pointer events for pointer
			// index 1, placed in the action's index bits.
			if (fingers > 1 && (i == 1 || i == steps.length - 2)) {
				action = (i == 1 ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP) | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			}
			MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
			MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
			for (int f = 0; f < fingers; f++) {
				ids[f] = new MotionEvent.PointerProperties();
				ids[f].id = f;
				at[f] = new MotionEvent.PointerCoords();
				at[f].x = steps[i][f + 1];
				at[f].y = 300;
			}
			// Down time stays 0 for every step, so all the events belong to one gesture begun at
			// time 0; the event time comes from the step.
			v.dispatchTouchEvent(MotionEvent.obtain(0, (long) steps[i][0], action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		idle();
	}

	private static void fling(View page, float dx) {
		// Moves dx in three even steps 10 ms apart with no vertical movement. For dx 300 that is
		// 100 px each 10 ms, so the horizontal speed far outweighs the vertical, as SwipeHandler
		// requires.
		touch(page, new float[]{0, 400}, new float[]{10, 400 + dx / 3}, new float[]{20, 400 + 2 * dx / 3}, new float[]{30, 400 + dx});
	}

	@Test
	public void flingsMoveBetweenTheTabsAndWrapRound() throws Exception {
		aFarsi activity = start();
		// "water" has idioms but no examples, so its idioms page is the second.
		search(activity, "water");
		// A positive dx is a fling to the right, which moves to the next tab.
		fling(activity.tabHost.getCurrentView(), 300);
		assertEquals("idioms", activity.tabHost.getCurrentTabTag());
		fling(activity.tabHost.getCurrentView(), -300);
		assertEquals("meanings", activity.tabHost.getCurrentTabTag());
		// From the first page a fling to the left wraps round to "similar", which hands the word on.
		fling(activity.tabHost.getCurrentView(), -300);
		// The word is handed on as lastWord when the selection wraps round onto "similar".
		assertEquals("water", activity.lastWord);
		// The selection then returns to "meanings" instead of staying on "similar".
		assertEquals("meanings", activity.tabHost.getCurrentTabTag());
	}

	@Test
	public void flingRightOnAMissingPersianWordOpensTheSimilarWords() throws Exception {
		aFarsi activity = start();
		// Position 1 in the direction list is the Persian-to-English direction.
		chooseDirection(activity, 1);
		search(activity, "کتب");
		// Here the tab after the not-found page is "similar", so the fling opens the search with
		// the word's similar spellings.
		fling(activity.tabHost.getCurrentView(), 300);
		assertEquals("کتب", activity.lastWord);
		assertTrue(activity.searchMenuItem.isActionViewExpanded());
		assertEquals("کتاب", activity.searchView.getSuggestionsAdapter().getCursor().getString(1));
	}

	@Test
	public void pinchScalesThePagesTextWithinBoundsAndKeepsIt() throws Exception {
		aFarsi activity = start();
		search(activity, "book");
		TextView word = (TextView) activity.findViewById(R.id.word);
		float base = word.getTextSize();
		// Fingers 400 px apart spread to 500 and then 600: 1.2 times.
		touch(activity.zoomLayout, new float[]{0, 200}, new float[]{10, 200, 600}, new float[]{20, 150, 650},
				new float[]{30, 100, 700}, new float[]{40, 100, 700}, new float[]{50, 100});
		// The pinch scale is kept in the "Scale" preference.
		assertEquals(1.2f, SettingsStore.getFloatPref(activity, "Scale", 0), 0.01f);
		assertEquals(base * 1.2f, word.getTextSize(), 0.5f);
		// The fingers go from 200 px apart at the first move to 700, 3.5 times, which from 1.2
		// would pass 4. The stored scale stopping at 1.5 shows the upper bound.
		touch(activity.zoomLayout, new float[]{0, 350}, new float[]{10, 350, 450}, new float[]{20, 300, 500},
				new float[]{30, 50, 750}, new float[]{40, 50, 750}, new float[]{50, 50});
		assertEquals(1.5f, SettingsStore.getFloatPref(activity, "Scale", 0), 0.01f);

		// A new look-up builds the page again, and its text still takes the 1.5 scale.
		search(activity, "sun");
		assertEquals(base * 1.5f, ((TextView) activity.findViewById(R.id.word)).getTextSize(), 0.5f);
		// restart builds a fresh activity over the same preferences, so the scale must be read
		// back from storage.
		aFarsi again = restart();
		assertEquals(base * 1.5f, ((TextView) again.findViewById(R.id.word)).getTextSize(), 0.5f);
	}
}
