/*
 * Runs look-ups against the database that Mirror writes and checks the pages the TabHost shows,
 * which tabs exist, the saved history and current word, and the direction choice. Its static
 * helpers are shared with the other test classes. start writes the database, then restart builds a
 * new activity and drains the main looper. search expands the search item and submits a query, and
 * chooseDirection selects a navigation item. shown walks the current page's view tree and collects
 * its TextView texts in order. Each helper idles the main looper afterwards, so posted work
 * finishes before the assertions.
 */
package ixrotec.dictionary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixrotec.dictionary.text.FarsiTransformation;

/** Jobs 3, 4, 5, 7 and 10: look-ups in both directions, suggestions picked, the direction switch. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {
	/** Starts the app with the mirrors' database in place. */
	static aFarsi start() throws Exception {
		// The database file has to exist before the activity is created, so the activity finds it
		// at start.
		Mirror.writeDatabase(RuntimeEnvironment.getApplication());
		return restart();
	}

	static aFarsi restart() {
		// No intent is given; setup runs the activity through create, start and resume.
		aFarsi activity = Robolectric.buildActivity(aFarsi.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		// Work posted to the main looper runs only when it is idled here, so every helper calls
		// this before the test reads any state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the search, types the text and submits it. */
	static void search(aFarsi activity, String text) {
		activity.searchMenuItem.expandActionView();
		// Passing true submits the query, as pressing enter in the search box would.
		activity.searchView.setQuery(text, true);
		idle();
	}

	/** Chooses a direction in the action bar's list. */
	static void chooseDirection(aFarsi activity, int position) {
		activity.getSupportActionBar().setSelectedNavigationItem(position);
		idle();
	}

	/** The texts of the TextViews under the shown page, in order. */
	static List<String> shown(aFarsi activity) {
		// The walk is depth-first, so the texts come out in layout order; an empty list means the
		// page has no TextViews.
		return texts(activity.tabHost.getCurrentView(), new ArrayList<String>());
	}

	private static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView) {
			// Trimming drops the spaces around each text, so only the words themselves are
			// compared.
			out.add(((TextView) v).getText().toString().trim());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	static String[] history(int scope) {
		// Each scope keeps its history as a string array under the key that SettingsStore derives
		// from the scope; scope 0 is English and 1 Persian in these tests.
		return SettingsStore.getStringArrayPref(RuntimeEnvironment.getApplication(), SettingsStore.getHistoryTableName(scope, 0));
	}

	@Test
	public void englishWordShowsItsPagesAndComesBackAtTheNextStart() throws Exception {
		aFarsi activity = start();
		search(activity, "book");
		// After a look-up, the "meanings" tab is the one shown.
		assertEquals("meanings", activity.tabHost.getCurrentTabTag());
		// The word, at most three of its four IPAs, its tag, then each meaning with its tags.
		assertEquals(Arrays.asList("book", "/bʊk/", "/bʊːk/", "/bʊkk/", "اسم", "کتاب", "ادبی", "دفتر"), shown(activity));
		ShadowTabHost tabs = shadowOf(activity.tabHost);
		assertNotNull(tabs.getSpecByTag("examples"));
		assertNotNull(tabs.getSpecByTag("idioms"));
		assertNotNull(tabs.getSpecByTag("similar"));
		// A found word enters the history of its scope.
		assertArrayEquals(new String[]{"book"}, history(0));

		// The current word is stored, so a new activity shows the same page without a new search.
		aFarsi again = restart();
		assertEquals("book", again.currentWord);
		assertEquals(shown(activity), shown(again));
	}

	@Test
	public void wordWithoutExamplesOrIdiomsHasNoSuchTabs() throws Exception {
		aFarsi activity = start();
		search(activity, "boot");
		ShadowTabHost tabs = shadowOf(activity.tabHost);
		assertNull(tabs.getSpecByTag("examples"));
		assertNull(tabs.getSpecByTag("idioms"));
	}

	@Test
	public void persianWordIsShownInFarsiForms() throws Exception {
		aFarsi activity = start();
		chooseDirection(activity, 1);
		search(activity, "کتاب");
		assertEquals("meanings", activity.tabHost.getCurrentTabTag());
		assertEquals(Arrays.asList("/ketɑːb/", "کتاب", "اسم", "book"), shown(activity));
		TextView word = (TextView) activity.tabHost.getCurrentView().findViewById(R.id.word);
		assertSame(FarsiTransformation.getTransformation(), word.getTransformationMethod());
		// The tab's label comes from the Persian string resource when the scope is Persian.
		assertEquals(activity.getString(R.string.tab_f0), shadowOf(shadowOf(activity.tabHost).getSpecByTag("meanings")).getIndicatorLabel());
		assertArrayEquals(new String[]{"کتاب"}, history(1));
	}

	@Test
	public void missingWordShowsTheTwoErrorLinesAndIsNotKept() throws Exception {
		aFarsi activity = start();
		search(activity, "zzz");
		assertEquals(Arrays.asList("کلمه مورد نظر موجود نیست، برای کلمات با املای مشابه به سمت راست بروید.",
				"Cannot find this word. Swipe right to find words with similar spelling."), shown(activity));
		// No array is stored at all, because a word that was not found never enters the history.
		assertNull(history(0));
	}

	@Test
	public void pickingASuggestionLooksItUp() throws Exception {
		aFarsi activity = start();
		activity.searchMenuItem.expandActionView();
		// Passing false only types the text, so the suggestions show but no look-up runs.
		activity.searchView.setQuery("bo", false);
		// Clicks position 1 straight through the listener; for "bo" the suggestions are book then
		// boot, so the second item is "boot".
		activity.searchText.getOnItemClickListener().onItemClick(null, null, 1, 1);
		idle();
		assertEquals("boot", activity.currentWord);
		assertEquals("boot", shown(activity).get(0));
	}

	@Test
	public void choosingTheOtherDirectionForgetsTheWordAndIsKept() throws Exception {
		aFarsi activity = start();
		search(activity, "book");
		chooseDirection(activity, 1);
		// Switching direction hides the pages until the next look-up.
		assertEquals(View.INVISIBLE, activity.tabHost.getVisibility());
		assertNull(activity.currentWord);
		// The saved word is cleared as well, so a restart does not bring back a word from the
		// other direction.
		assertNull(SettingsStore.getStringPref(activity, "CurrentWord", null));
		assertSame(FarsiTransformation.getTransformation(), activity.searchText.getTransformationMethod());

		aFarsi again = restart();
		// The chosen scope is stored, and on restart both the scope and the action bar's selection
		// come back.
		assertEquals(1, again.scope);
		assertEquals(1, again.getSupportActionBar().getSelectedNavigationIndex());
		assertSame(FarsiTransformation.getTransformation(), again.searchText.getTransformationMethod());
	}
}
