/*
 * Turns each Latin digit into the Persian digit at the same index. ReplacementTransformationMethod
 * swaps every char found in getOriginal for the char at the same position in getReplacement, and
 * the one shared instance serves every view that uses it.
 */
package ixrotec.dictionary.text;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the Latin digits 0-9 as the Persian digits U+06F0-U+06F9; one instance is shared.
 */
public class NumberTransformation extends ReplacementTransformationMethod {
	/**
	 * Both arrays must keep the same length and order, since index i of one maps to index i of the
	 * other: '5' at index 5 becomes U+06F5.
	 */
	private static final char[] LATIN_DIGITS = "0123456789".toCharArray();
	private static final char[] PERSIAN_DIGITS = "\u06F0\u06F1\u06F2\u06F3\u06F4\u06F5\u06F6\u06F7\u06F8\u06F9".toCharArray();
	private static final NumberTransformation sInstance = new NumberTransformation();

	public static NumberTransformation getTransformation() {
		return sInstance;
	}

	@Override
	protected char[] getOriginal() {
		return LATIN_DIGITS;
	}

	@Override
	protected char[] getReplacement() {
		return PERSIAN_DIGITS;
	}
}
