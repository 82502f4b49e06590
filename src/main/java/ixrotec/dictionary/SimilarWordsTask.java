/*
 * Finds words spelled like the given word and posts the list, wrapped in SimilarWordsResultPoster,
 * to the handler, so the views are touched on the handler's thread.
 */
package ixrotec.dictionary;

import android.os.Handler;

import java.util.ArrayList;

class SimilarWordsTask implements Runnable {
	final aFarsi activity;
	private final Handler handler;
	private final String word;

	SimilarWordsTask(aFarsi activity, String word, Handler handler) {
		this.activity = activity;
		this.word = word;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Database and scope are read when run, not when built, so a scope change in between
		// changes the search.
		ArrayList<String> similarWords = DictionarySearch.findSimilarWords(
				activity.database, activity.scope,
				word, 0.5f);
		handler.post(
				new SimilarWordsResultPoster(this, similarWords));
	}
}
