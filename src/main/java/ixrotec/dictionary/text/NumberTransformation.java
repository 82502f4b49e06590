package ixrotec.dictionary.text;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Shows the Latin digits 0-9 as the Persian digits U+06F0-U+06F9; one instance is shared.
 */
public class NumberTransformation implements TransformationMethod {
	private static final NumberTransformation sInstance = new NumberTransformation();

	public static NumberTransformation getTransformation() {
		return sInstance;
	}

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		StringBuilder out = new StringBuilder(source);
		for (int i = 0; i < out.length(); i++) {
			char c = out.charAt(i);
			if (c >= '0' && c <= '9') {
				out.setCharAt(i, (char) (0x06F0 + c - '0'));
			}
		}
		return out.toString();
	}

	@Override
	public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}
}
