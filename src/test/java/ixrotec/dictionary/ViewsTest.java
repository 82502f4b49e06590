/*
 * Checks the About dialog, the Farsi text views and list layout, the language adapter of the
 * direction list, and the ad banner. The first test starts with the database in place through
 * LookupTest.start. The others build a bare activity with Robolectric and inspect views directly.
 * latestDialog returns whichever AlertDialog Robolectric saw shown last.
 */
package ixrotec.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ixrotec.dictionary.text.FarsiTransformation;
import ixrotec.dictionary.text.NumberTransformation;
import ixrotec.dictionary.widget.LanguageAdapter;

/** Jobs 13, 14 and 15: the About box, the Farsi views and helpers, the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void aboutMenuItemShowsTheVersionAndIcon() throws Exception {
		aFarsi activity = LookupTest.start();
		shadowOf(activity).clickMenuItem(R.id.action_about);
		// Opened from the menu, the title carries the version in parentheses; AboutDlg used alone
		// shows just "aFarsi".
		assertEquals("aFarsi (2.0)", shadowOf(latestDialog()).getTitle().toString());
		assertNotNull(((ImageView) latestDialog().findViewById(android.R.id.icon)).getDrawable());
	}

	@Test
	public void aboutDlgShowsItsBoxOnClick() {
		aFarsi activity = Robolectric.buildActivity(aFarsi.class).setup().get();
		View view = new View(activity);
		view.setOnClickListener(new AboutDlg(activity));
		view.performClick();
		assertEquals("aFarsi", shadowOf(latestDialog()).getTitle().toString());
		assertNotNull(((ImageView) latestDialog().findViewById(android.R.id.icon)).getDrawable());
	}

	@Test
	public void farsiViewsShowTheirTextThroughTheirTransformations() {
		aFarsi activity = Robolectric.buildActivity(aFarsi.class).setup().get();
		View item = LayoutInflater.from(activity).inflate(R.layout.farsi_list_item, null);
		TextView word = (TextView) item.findViewById(R.id.guess_item);
		assertSame(FarsiTransformation.getTransformation(), word.getTransformationMethod());
		// Two behs become the initial and final forms.
		assertEquals("\uFE91\uFE90", word.getTransformationMethod().getTransformation("بب", word).toString());
		TextView accuracy = (TextView) item.findViewById(R.id.guess_accuracy);
		assertSame(NumberTransformation.getTransformation(), accuracy.getTransformationMethod());

		// The shared font is set before the views are built, since each view is expected to take
		// it up when it is constructed.
		FarsiFont.getInstance().setFont(Typeface.SERIF);
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		TextView[] views = {new ixrotec.dictionary.FarsiTextView(activity, attrs), new FarsiButton(activity, attrs),
				new FarsiEditText(activity, attrs), new FarsiToggleButton(activity, attrs)};
		for (TextView v : views) {
			assertSame(FarsiTransformation.getTransformation(), v.getTransformationMethod());
			assertSame(Typeface.SERIF, v.getTypeface());
		}
	}

	@Test
	public void languageAdapterShowsIconsClosedAndLabelsOpen() {
		aFarsi activity = Robolectric.buildActivity(aFarsi.class).setup().get();
		LanguageAdapter adapter = new LanguageAdapter(activity,
				new String[]{activity.getString(R.string.e2f), activity.getString(R.string.f2e)});
		// The closed list shows a flag icon for each direction.
		ImageView english = (ImageView) adapter.getView(0, null, null);
		ImageView persian = (ImageView) adapter.getView(1, null, null);
		assertEquals(R.drawable.ic_action_en, shadowOf(english.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_action_fa, shadowOf(persian.getDrawable()).getCreatedFromResId());
		// The English label is shown as typed, and only the Persian one goes through
		// FarsiTransformation.
		assertNull(((TextView) adapter.getDropDownView(0, null, null)).getTransformationMethod());
		TextView label = (TextView) adapter.getDropDownView(1, null, null);
		assertEquals(activity.getString(R.string.f2e), label.getText().toString());
		assertSame(FarsiTransformation.getTransformation(), label.getTransformationMethod());
	}

	@Test
	public void adBannerComesFromTheLayoutAndIsAskedToLoad() {
		aFarsi activity = Robolectric.buildActivity(aFarsi.class).setup().get();
		View ad = activity.findViewById(R.id.ad_view);
		assertTrue(ad instanceof AdView);
		// AdView.loadAd hides the banner, so GONE here shows the activity called it.
		assertEquals(View.GONE, ad.getVisibility());
	}
}
