package ixrotec.dictionary.text;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import ixrotec.dictionary.FarsiFix;

/**
 * Shows text in the joined Farsi letter forms that FarsiFix gives; one instance is shared.
 */
public class FarsiTransformation implements TransformationMethod {
	private static final FarsiTransformation sInstance = new FarsiTransformation();

	public static FarsiTransformation getTransformation() {
		return sInstance;
	}

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return FarsiFix.fixString(source);
	}

	@Override
	public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}
}
