package ixrotec.dictionary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The letter forms that FarsiFix chooses, which every Persian text of the app goes through. */
public class FarsiFixTest {
	@Test
	public void lettersTakeTheirFormFromBothNeighbours() {
		assertEquals("\uFE8F", FarsiFix.fixString("ب"));
		assertEquals("\uFE91\uFE92\uFE90", FarsiFix.fixString("ببب"));
		// Dal joins only to the letter before it, so the beh after it starts anew.
		assertEquals("\uFE91\uFEAA\uFE8F", FarsiFix.fixString("بدب"));
		// Latin letters pass through; a Persian comma stands alone and breaks the joining.
		assertEquals("a \uFE8F\u060C\uFE8F", FarsiFix.fixString("a ب،ب"));
	}

	@Test
	public void lamAlefBecomesOneLigaturePaddedWithAZeroWidthSpace() {
		assertEquals("\uFEFB\u200B", FarsiFix.fixString("لا"));
		assertEquals("\uFE91\uFEFC\u200B", FarsiFix.fixString("بلا"));
		assertEquals("\uFEFB\uFE8F\u200B", FarsiFix.fixString("لاب"));
	}
}
