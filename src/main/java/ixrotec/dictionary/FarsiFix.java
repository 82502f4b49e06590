/*
 * Rewrites characters in the 0x600–0x6FF range into contextual forms so that neighbouring letters
 * join, and copies characters outside that range unchanged. fixString reads the input once and
 * holds at most one pending joinable character. The character after it decides which of the four
 * form tables supplies that character's form, while mConnectType decides how the current character
 * itself is handled. Lam followed by alef is folded into one ligature char, with a zero-width
 * space appended at the end for each ligature. All tables are static and filled once at class
 * load, so no state survives between calls.
 */
package ixrotec.dictionary;

public class FarsiFix {
	/**
	 * Returns a new string; an empty input gives an empty string, and a null input throws on the
	 * first length call.
	 */
	public static String fixString(CharSequence aInpString) {
		// Number of lam-alef pairs folded into one char; each is paid back at the end so those
		// pairs do not shorten the output.
		int pLamAlefCount = 0;
		// pLastType and pLastChar describe the pending character not yet written: TYPE_NORM with
		// char 0 means none, TYPE_HAMZE means its predecessor does not join to it, and TYPE_BOTH
		// means it does.
		int pLastType = TYPE_NORM;
		char pLastChar = 0;
		char pCurrChar;
		StringBuilder pRetString = new StringBuilder(aInpString
				.length()); // Return string
		// Runs one step past the end so the sentinel pass flushes the last pending character;
		// without it, a joinable letter ending the text would never be written.
		for (int pI = 0; pI <= aInpString.length(); pI++) {
			if (pI < aInpString.length()) {
				pCurrChar = aInpString.charAt(pI);
			} else {
				// Char 0 is the sentinel; it lies outside the range and so takes the flush branch.
				pCurrChar = 0;
			}
			// tableIndex is only valid inside this range, which it maps to 0–255, the size of
			// every table.
			if (pCurrChar >= 0x600 && pCurrChar < 0x700) {
				byte lt = mConnectType[tableIndex(pCurrChar)]; // Current character
																// type
				// Emit the pending character in the form fitting its successor
				switch (pLastType) {
				// A pending char with no joining predecessor takes the after form if the current
				// char joins backward (TYPE_LAM or TYPE_BOTH), and otherwise the alone form.
				case TYPE_HAMZE:
					if ((lt == TYPE_LAM) || (lt == TYPE_BOTH))
						pRetString.append(mConnectAfter[tableIndex(pLastChar)]);
					else
						pRetString.append(mConnectAlone[tableIndex(pLastChar)]);
					break;
				// A pending char already joined from its predecessor takes the both form if the
				// current char joins backward too, and otherwise the before form.
				case TYPE_BOTH:
					if ((lt == TYPE_LAM) || (lt == TYPE_BOTH))
						pRetString.append(mConnectBoth[tableIndex(pLastChar)]);
					else
						pRetString.append(mConnectBefore[tableIndex(pLastChar)]);
					break;
				}
				switch (lt) {
				// A code not listed in mConnectType resets the pending state.
				case TYPE_NORM:
					pLastChar = 0;
					pLastType = TYPE_NORM;
					break;
				// TYPE_SPACE chars are written at once in their alone form and break any join.
				case TYPE_SPACE:
					pRetString.append(mConnectAlone[tableIndex(pCurrChar)]);
					pLastChar = 0;
					pLastType = TYPE_NORM;
					break;
				// A TYPE_LAM char joins only backward: it takes the before form when the pending
				// char joins forward to it and the alone form otherwise, except for alef after
				// lam.
				case TYPE_LAM:
					if ((pCurrChar == 0x627) && (pLastChar == 0x644)) // if LAM and
																		// ALEF
					{
						// The lam was pending, so the first switch has just written its form as
						// the last char of pRetString; that char is overwritten in place by one
						// ligature. The ligature is 0xFEFB when the lam had no joining predecessor
						// and 0xFEFC when it did. For example, a lone lam followed by alef yields
						// 0xFEFB, and one zero-width space is added at the end.
						if (pLastType == TYPE_HAMZE)
							pRetString.setCharAt(pRetString.length() - 1, (char) 0xFEFB);
						else
							pRetString.setCharAt(pRetString.length() - 1, (char) 0xFEFC);
						pLamAlefCount++;
					} else if ((pLastType == TYPE_HAMZE) || (pLastType == TYPE_BOTH))
						pRetString.append(mConnectBefore[tableIndex(pCurrChar)]);
					else
						pRetString.append(mConnectAlone[tableIndex(pCurrChar)]);
					// Nothing stays pending after a TYPE_LAM char, since it never joins forward.
					pLastChar = 0;
					pLastType = TYPE_NORM;
					break;
				case TYPE_HAMZE:
					pLastChar = pCurrChar;
					pLastType = TYPE_HAMZE;
					break;
				// The current char becomes pending because its form depends on the next char. For
				// two 0x628 chars, the first becomes pending as TYPE_HAMZE. The second writes it
				// in after form and becomes pending as TYPE_BOTH. The sentinel then writes the
				// second in before form.
				case TYPE_BOTH:
					pLastChar = pCurrChar;
					if ((pLastType == TYPE_HAMZE) || (pLastType == TYPE_BOTH))
						pLastType = TYPE_BOTH;
					else
						pLastType = TYPE_HAMZE;
					break;
				}
			} else {
				// A char outside the range cannot join, so the pending char is flushed in a form
				// that does not join forward: alone or before.
				switch (pLastType) {
				case TYPE_HAMZE:
					pRetString.append(mConnectAlone[tableIndex(pLastChar)]);
					break;
				case TYPE_BOTH:
					pRetString.append(mConnectBefore[tableIndex(pLastChar)]);
					break;
				}
				pLastChar = 0;
				pLastType = TYPE_NORM;
				// Keeps the sentinel out of the output; a NUL char in the input is left out the
				// same way.
				if (pCurrChar > 0)
					pRetString.append(pCurrChar);
			}
		}
		// One zero-width space per ligature restores the char lost when each pair was folded,
		// though at the end of the text rather than where the pair was.
		while (pLamAlefCount-- > 0)
			pRetString.append((char) 0x200B); // Append Zero-Width space
		return pRetString.toString();
	}

	/**
	 * Joining classes stored in mConnectType; TYPE_NORM is 0, so every code the static block does
	 * not set reads as TYPE_NORM.
	 */
	private static final byte TYPE_NORM = 0;
	private static final byte TYPE_SPACE = 1;
	private static final byte TYPE_LAM = 2;
	private static final byte TYPE_HAMZE = 3;
	private static final byte TYPE_BOTH = 4;

	/**
	 * Joining class for each code, indexed by the code minus 0x600.
	 */
	private static byte[] mConnectType = new byte[256];
	static {
		mConnectType[0x0c] = TYPE_SPACE;
		mConnectType[0x0d] = TYPE_SPACE;
		mConnectType[0x1b] = TYPE_SPACE;
		mConnectType[0x1f] = TYPE_SPACE;
		mConnectType[0x21] = TYPE_SPACE;
		mConnectType[0x22] = TYPE_SPACE;
		mConnectType[0x26] = TYPE_BOTH;
		mConnectType[0x27] = TYPE_LAM;
		mConnectType[0x28] = TYPE_BOTH;
		mConnectType[0x29] = TYPE_LAM;
		mConnectType[0x2a] = TYPE_BOTH;
		mConnectType[0x2b] = TYPE_BOTH;
		mConnectType[0x2c] = TYPE_BOTH;
		mConnectType[0x2d] = TYPE_BOTH;
		mConnectType[0x2e] = TYPE_BOTH;
		mConnectType[0x2f] = TYPE_LAM;
		mConnectType[0x30] = TYPE_LAM;
		mConnectType[0x31] = TYPE_LAM;
		mConnectType[0x32] = TYPE_LAM;
		mConnectType[0x33] = TYPE_BOTH;
		mConnectType[0x34] = TYPE_BOTH;
		mConnectType[0x35] = TYPE_BOTH;
		mConnectType[0x36] = TYPE_BOTH;
		mConnectType[0x37] = TYPE_BOTH;
		mConnectType[0x38] = TYPE_BOTH;
		mConnectType[0x39] = TYPE_BOTH;
		mConnectType[0x3a] = TYPE_BOTH;
		mConnectType[0x41] = TYPE_BOTH;
		mConnectType[0x42] = TYPE_BOTH;
		mConnectType[0x43] = TYPE_BOTH;
		mConnectType[0x44] = TYPE_BOTH;
		mConnectType[0x45] = TYPE_BOTH;
		mConnectType[0x46] = TYPE_BOTH;
		mConnectType[0x47] = TYPE_BOTH;
		mConnectType[0x48] = TYPE_LAM;
		mConnectType[0x49] = TYPE_BOTH;
		mConnectType[0x4a] = TYPE_BOTH;
		mConnectType[0x51] = TYPE_SPACE;
		mConnectType[0x60] = TYPE_SPACE;
		mConnectType[0x61] = TYPE_SPACE;
		mConnectType[0x62] = TYPE_SPACE;
		mConnectType[0x63] = TYPE_SPACE;
		mConnectType[0x64] = TYPE_SPACE;
		mConnectType[0x65] = TYPE_SPACE;
		mConnectType[0x66] = TYPE_SPACE;
		mConnectType[0x67] = TYPE_SPACE;
		mConnectType[0x68] = TYPE_SPACE;
		mConnectType[0x69] = TYPE_SPACE;
		mConnectType[0x7e] = TYPE_BOTH;
		mConnectType[0x86] = TYPE_BOTH;
		mConnectType[0x98] = TYPE_LAM;
		mConnectType[0xa9] = TYPE_BOTH;
		mConnectType[0xaf] = TYPE_BOTH;
		mConnectType[0xcc] = TYPE_BOTH;
		mConnectType[0xf0] = TYPE_SPACE;
		mConnectType[0xf1] = TYPE_SPACE;
		mConnectType[0xf2] = TYPE_SPACE;
		mConnectType[0xf3] = TYPE_SPACE;
		mConnectType[0xf4] = TYPE_SPACE;
		mConnectType[0xf5] = TYPE_SPACE;
		mConnectType[0xf6] = TYPE_SPACE;
		mConnectType[0xf7] = TYPE_SPACE;
		mConnectType[0xf8] = TYPE_SPACE;
		mConnectType[0xf9] = TYPE_SPACE;
	}

	/**
	 * Indexed like mConnectType; an entry that is never set holds char 0.
	 */
	private static char[] mConnectAlone = new char[256]; // Alone Form
	static {
		mConnectAlone[0x0c] = 0x060c;
		mConnectAlone[0x0d] = 0x060d;
		mConnectAlone[0x1b] = 0x061b;
		mConnectAlone[0x1f] = 0x061f;
		mConnectAlone[0x21] = 0x0621;
		mConnectAlone[0x22] = 0x0622;
		mConnectAlone[0x26] = 0xfe89;
		mConnectAlone[0x27] = 0xfe8d;
		mConnectAlone[0x28] = 0xfe8f;
		mConnectAlone[0x29] = 0xfe93;
		mConnectAlone[0x2a] = 0xfe95;
		mConnectAlone[0x2b] = 0xfe99;
		mConnectAlone[0x2c] = 0xfe9d;
		mConnectAlone[0x2d] = 0xfea1;
		mConnectAlone[0x2e] = 0xfea5;
		mConnectAlone[0x2f] = 0xfea9;
		mConnectAlone[0x30] = 0xfeab;
		mConnectAlone[0x31] = 0xfead;
		mConnectAlone[0x32] = 0xfeaf;
		mConnectAlone[0x33] = 0xfeb1;
		mConnectAlone[0x34] = 0xfeb5;
		mConnectAlone[0x35] = 0xfeb9;
		mConnectAlone[0x36] = 0xfebd;
		mConnectAlone[0x37] = 0xfec1;
		mConnectAlone[0x38] = 0xfec5;
		mConnectAlone[0x39] = 0xfec9;
		mConnectAlone[0x3a] = 0xfecd;
		mConnectAlone[0x41] = 0xfed1;
		mConnectAlone[0x42] = 0xfed5;
		mConnectAlone[0x43] = 0xfb8e;
		mConnectAlone[0x44] = 0xfedd;
		mConnectAlone[0x45] = 0xfee1;
		mConnectAlone[0x46] = 0xfee5;
		mConnectAlone[0x47] = 0xfee9;
		mConnectAlone[0x48] = 0xfeed;
		mConnectAlone[0x49] = 0xfeef;
		mConnectAlone[0x4a] = 0xfeef;
		mConnectAlone[0x51] = 0x0651;
		mConnectAlone[0x60] = 0x0660;
		mConnectAlone[0x61] = 0x0661;
		mConnectAlone[0x62] = 0x0662;
		mConnectAlone[0x63] = 0x0663;
		mConnectAlone[0x64] = 0x0664;
		mConnectAlone[0x65] = 0x0665;
		mConnectAlone[0x66] = 0x0666;
		mConnectAlone[0x67] = 0x0667;
		mConnectAlone[0x68] = 0x0668;
		mConnectAlone[0x69] = 0x0669;
		mConnectAlone[0x7e] = 0xfb56;
		mConnectAlone[0x86] = 0xfb7a;
		mConnectAlone[0x98] = 0xfb8a;
		mConnectAlone[0xa9] = 0xfb8e;
		mConnectAlone[0xaf] = 0xfb92;
		mConnectAlone[0xcc] = 0xfeef;
		mConnectAlone[0xf0] = 0x0660;
		mConnectAlone[0xf1] = 0x0661;
		mConnectAlone[0xf2] = 0x0662;
		mConnectAlone[0xf3] = 0x0663;
		mConnectAlone[0xf4] = 0x0664;
		mConnectAlone[0xf5] = 0x0665;
		mConnectAlone[0xf6] = 0x0666;
		mConnectAlone[0xf7] = 0x0667;
		mConnectAlone[0xf8] = 0x0668;
		mConnectAlone[0xf9] = 0x0669;
	}

	/**
	 * Before form, for a char joined only from its predecessor; it has entries for every TYPE_LAM
	 * and TYPE_BOTH code.
	 */
	private static char[] mConnectBefore = new char[256]; // Before Form
	static {
		mConnectBefore[0x26] = 0xfe8a;
		mConnectBefore[0x27] = 0xfe8e;
		mConnectBefore[0x28] = 0xfe90;
		mConnectBefore[0x29] = 0xfe94;
		mConnectBefore[0x2a] = 0xfe96;
		mConnectBefore[0x2b] = 0xfe9a;
		mConnectBefore[0x2c] = 0xfe9e;
		mConnectBefore[0x2d] = 0xfea2;
		mConnectBefore[0x2e] = 0xfea6;
		mConnectBefore[0x2f] = 0xfeaa;
		mConnectBefore[0x30] = 0xfeac;
		mConnectBefore[0x31] = 0xfeae;
		mConnectBefore[0x32] = 0xfeb0;
		mConnectBefore[0x33] = 0xfeb2;
		mConnectBefore[0x34] = 0xfeb6;
		mConnectBefore[0x35] = 0xfeba;
		mConnectBefore[0x36] = 0xfebe;
		mConnectBefore[0x37] = 0xfec2;
		mConnectBefore[0x38] = 0xfec6;
		mConnectBefore[0x39] = 0xfeca;
		mConnectBefore[0x3a] = 0xfece;
		mConnectBefore[0x41] = 0xfed2;
		mConnectBefore[0x42] = 0xfed6;
		mConnectBefore[0x43] = 0xfb8f;
		mConnectBefore[0x44] = 0xfede;
		mConnectBefore[0x45] = 0xfee2;
		mConnectBefore[0x46] = 0xfee6;
		mConnectBefore[0x47] = 0xfeea;
		mConnectBefore[0x48] = 0xfeee;
		mConnectBefore[0x49] = 0xfef0;
		mConnectBefore[0x4a] = 0xfef0;
		mConnectBefore[0x7e] = 0xfb57;
		mConnectBefore[0x86] = 0xfb7b;
		mConnectBefore[0x98] = 0xfb8b;
		mConnectBefore[0xa9] = 0xfb8f;
		mConnectBefore[0xaf] = 0xfb93;
		mConnectBefore[0xcc] = 0xfef0;
	}

	/**
	 * After form, for a pending char joined only to the next char; it has entries for exactly the
	 * TYPE_BOTH codes.
	 */
	private static char[] mConnectAfter = new char[256]; // After Form
	static {
		mConnectAfter[0x26] = 0xfe8b;
		mConnectAfter[0x28] = 0xfe91;
		mConnectAfter[0x2a] = 0xfe97;
		mConnectAfter[0x2b] = 0xfe9b;
		mConnectAfter[0x2c] = 0xfe9f;
		mConnectAfter[0x2d] = 0xfea3;
		mConnectAfter[0x2e] = 0xfea7;
		mConnectAfter[0x33] = 0xfeb3;
		mConnectAfter[0x34] = 0xfeb7;
		mConnectAfter[0x35] = 0xfebb;
		mConnectAfter[0x36] = 0xfebf;
		mConnectAfter[0x37] = 0xfec3;
		mConnectAfter[0x38] = 0xfec7;
		mConnectAfter[0x39] = 0xfecb;
		mConnectAfter[0x3a] = 0xfecf;
		mConnectAfter[0x41] = 0xfed3;
		mConnectAfter[0x42] = 0xfed7;
		mConnectAfter[0x43] = 0xfb90;
		mConnectAfter[0x44] = 0xfedf;
		mConnectAfter[0x45] = 0xfee3;
		mConnectAfter[0x46] = 0xfee7;
		mConnectAfter[0x47] = 0xfeeb;
		mConnectAfter[0x49] = 0xfef3;
		mConnectAfter[0x4a] = 0xfef3;
		mConnectAfter[0x7e] = 0xfb58;
		mConnectAfter[0x86] = 0xfb7c;
		mConnectAfter[0xa9] = 0xfb90;
		mConnectAfter[0xaf] = 0xfb94;
		mConnectAfter[0xcc] = 0xfef3;
	}

	/**
	 * Both form, for a pending char joined on both sides; it has the same codes as mConnectAfter.
	 */
	private static char[] mConnectBoth = new char[256]; // Both Form
	static {
		mConnectBoth[0x26] = 0xfe8c;
		mConnectBoth[0x28] = 0xfe92;
		mConnectBoth[0x2a] = 0xfe98;
		mConnectBoth[0x2b] = 0xfe9c;
		mConnectBoth[0x2c] = 0xfea0;
		mConnectBoth[0x2d] = 0xfea4;
		mConnectBoth[0x2e] = 0xfea8;
		mConnectBoth[0x33] = 0xfeb4;
		mConnectBoth[0x34] = 0xfeb8;
		mConnectBoth[0x35] = 0xfebc;
		mConnectBoth[0x36] = 0xfec0;
		mConnectBoth[0x37] = 0xfec4;
		mConnectBoth[0x38] = 0xfec8;
		mConnectBoth[0x39] = 0xfecc;
		mConnectBoth[0x3a] = 0xfed0;
		mConnectBoth[0x41] = 0xfed4;
		mConnectBoth[0x42] = 0xfed8;
		mConnectBoth[0x43] = 0xfb91;
		mConnectBoth[0x44] = 0xfee0;
		mConnectBoth[0x45] = 0xfee4;
		mConnectBoth[0x46] = 0xfee8;
		mConnectBoth[0x47] = 0xfeec;
		mConnectBoth[0x49] = 0xfef4;
		mConnectBoth[0x4a] = 0xfef4;
		mConnectBoth[0x7e] = 0xfb59;
		mConnectBoth[0x86] = 0xfb7d;
		mConnectBoth[0xa9] = 0xfb91;
		mConnectBoth[0xaf] = 0xfb95;
		mConnectBoth[0xcc] = 0xfef4;
	}

	/**
	 * Callers pass only chars in 0x600–0x6FF, so the result is 0–255. pLastChar qualifies because
	 * it is only ever set from such chars.
	 */
	private static int tableIndex(char aInpChar) {
		return aInpChar - 0x600;
	}
}
