/*
 * Checks what the search box suggests as text is typed or the box is opened, and what
 * DictionarySearch.findSimilarWords returns. suggestions reads columns 1 and 2 of the suggestion
 * adapter's cursor as "word accuracy". type sets the query without submitting it, then waits while
 * the progress bar is visible, since a similar-spelling search runs while that bar shows. The last
 * test opens the database file itself and calls findSimilarWords with a scope and a threshold
 * between 0 and 1.
 */
package ixrotec.dictionary;

import static ixrotec.dictionary.LookupTest.chooseDirection;
import static ixrotec.dictionary.LookupTest.history;
import static ixrotec.dictionary.LookupTest.idle;
import static ixrotec.dictionary.LookupTest.search;
import static ixrotec.dictionary.LookupTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixrotec.dictionary.text.NumberTransformation;

/** Jobs 6, 8 and 9: suggestions, the history and the "similar" tab; the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/** The suggestions shown, as "word accuracy". */
	static List<String> suggestions(aFarsi activity) {
		List<String> out = new ArrayList<String>();
		CursorAdapter adapter = activity.searchView.getSuggestionsAdapter();
		Cursor c = adapter.getCursor();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			// Column 1 holds the word and column 2 the accuracy text; trim removes the trailing
			// space when the accuracy is empty, as it is for history rows.
			out.add((c.getString(1) + " " + c.getString(2)).trim());
		}
		return out;
	}

	/** Types the text into the opened search, and waits for a similar-spelling search it starts. */
	static void type(aFarsi activity, String text) throws Exception {
		activity.searchMenuItem.expandActionView();
		activity.searchView.setQuery(text, false);
		// Waits for up to 500 rounds of 20 ms, about 10 seconds; if the bar is not visible at the
		// start, it does not wait at all.
		for (int i = 0; i < 500 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	@Test
	public void typingSuggestsPrefixMatchesThenSimilarSpellings() throws Exception {
		aFarsi activity = start();
		type(activity, "b");
		// A single letter gives no suggestions adapter at all.
		assertNull(activity.searchView.getSuggestionsAdapter());
		type(activity, "bo");
		// Words that start with the typed text come back at 100%.
		assertEquals(Arrays.asList("book 100%", "boot 100%"), suggestions(activity));
		// No word starts with "horze", so this starts the similar-spelling search.
		type(activity, "horze");
		// The progress bar is hidden again once that search is done.
		assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
		assertEquals(Arrays.asList("horse 57%"), suggestions(activity));
	}

	@Test
	public void persianQueryInLatinLettersGoesThroughPinglish() throws Exception {
		aFarsi activity = start();
		chooseDirection(activity, 1);
		type(activity, "kebab");
		// In the Persian scope a query in Latin letters is still matched against Persian words.
		assertEquals(Arrays.asList("کباب 57%", "کتاب 57%"), suggestions(activity));
		View item = activity.searchView.getSuggestionsAdapter().getView(0, null, null);
		TextView accuracy = (TextView) item.findViewById(R.id.guess_accuracy);
		assertSame(NumberTransformation.getTransformation(), accuracy.getTransformationMethod());
		// The accuracy view keeps the "%" sign and shows 57 in Persian digits.
		assertEquals("۵۷%", accuracy.getTransformationMethod().getTransformation("57%", accuracy).toString());
	}

	@Test
	public void openingTheSearchShowsTheHistoryNewestFirst() throws Exception {
		aFarsi activity = start();
		search(activity, "book");
		search(activity, "sun");
		search(activity, "book");
		activity.searchMenuItem.expandActionView();
		// The newest word is first, and the repeated "book" appears only once.
		assertEquals(Arrays.asList("book", "sun"), suggestions(activity));
	}

	@Test
	public void historyKeepsTheNewestFiftyThreeWords() throws Exception {
		String[] old = new String[60];
		for (int i = 0; i < old.length; i++) {
			old[i] = "word" + i;
		}
		// "sun" is placed at index 3, so searching it must move it to the front and drop its old
		// entry.
		old[3] = "sun";
		SettingsStore.putStringArrayPref(RuntimeEnvironment.getApplication(), "EnglishHistory", old);
		aFarsi activity = start();
		search(activity, "sun");
		String[] now = history(0);
		// 60 old words, less the moved "sun" and the dropped old entries, leaves the list cut to
		// 53.
		assertEquals(53, now.length);
		assertEquals(Arrays.asList("sun", "word0", "word1", "word2", "word4"), Arrays.asList(now).subList(0, 5));
	}

	@Test
	public void similarTabOpensTheSearchWithSimilarWordsAndReturns() throws Exception {
		aFarsi activity = start();
		search(activity, "book");
		// Selecting "similar" hands the word to the search, and the page returns to "meanings".
		activity.tabHost.setCurrentTabByTag("similar");
		idle();
		assertEquals("book", activity.lastWord);
		// The word itself ranks first at 100%, and three one-letter changes follow at 50%.
		assertEquals(Arrays.asList("book 100%", "cook 50%", "look 50%", "boot 50%"), suggestions(activity));
		assertEquals("meanings", activity.tabHost.getCurrentTabTag());
	}

	@Test
	public void similarWordsAreRankedAndCutByTheThreshold() throws Exception {
		Mirror.writeDatabase(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("aFarsi-v2.0.db").toString(), null, SQLiteDatabase.OPEN_READONLY);
		// The threshold is a fraction while accuracy is a percent: 0.5 keeps the four matches for
		// "book", 0.7 keeps only the exact one.
		assertEquals(4, DictionarySearch.findSimilarWords(db, 0, "book", 0.5f).size());
		assertEquals(1, DictionarySearch.findSimilarWords(db, 0, "book", 0.7f).size());
		assertEquals(0, DictionarySearch.findSimilarWords(db, 0, "xyzq", 0.5f).size());
		// The cast shows findSimilarWords returns its items as SearchResult objects in a list that
		// is not typed.
		SearchResult persian = (SearchResult) DictionarySearch.findSimilarWords(db, 1, "کتب", 0.5f).get(0);
		assertEquals("کتاب 50", persian.getWord() + " " + persian.getAccuracy());
		db.close();
	}
}
