/*
 * Lazily created, process-wide holder of one Typeface that the Farsi views read in their
 * constructors; it stays null until setFont is called.
 */
package ixrotec.dictionary;

import android.graphics.Typeface;

public class FarsiFont {
	private static FarsiFont sInstance = null;
	private Typeface mFont = null;

	public static FarsiFont getInstance() {
		if (sInstance != null)
			return sInstance;
		else {
			sInstance = new FarsiFont();
			return sInstance;
		}
	}

	public void setFont(Typeface aFont) {
		mFont = aFont;
	}

	public Typeface getFont() {
		return mFont;
	}
}
