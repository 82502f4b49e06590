package ixrotec.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {
	static aFarsi start() throws Exception {
		Mirror.writeDatabase(RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(aFarsi.class).setup().get();
	}

	static void search(aFarsi activity, String text) {
		activity.searchMenuItem.expandActionView();
		activity.searchView.setQuery(text, true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the TextViews under a view, in order. */
	static ArrayList<String> texts(View v, ArrayList<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	@Test
	public void englishWord() throws Exception {
		aFarsi activity = start();
		search(activity, "book");
		View page = activity.tabHost.getCurrentView();
		System.out.println(texts(page, new ArrayList<String>()));
		assertEquals("meanings", activity.tabHost.getCurrentTabTag());
	}
}
