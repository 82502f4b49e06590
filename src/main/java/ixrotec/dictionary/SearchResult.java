package ixrotec.dictionary;

/**
 * A suggested word and how closely it matches the query, in percent.
 */
public class SearchResult {
	private final String word;
	private final int accuracy;

	public SearchResult(String word, int accuracy) {
		this.word = word;
		this.accuracy = accuracy;
	}

	public String getWord() {
		return word;
	}

	public int getAccuracy() {
		return accuracy;
	}
}
