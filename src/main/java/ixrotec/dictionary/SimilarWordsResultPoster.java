/*
 * Carries a finished similar-word list through a Handler. When run on the handler's thread, it
 * shows the list as suggestions and hides the activity's progress bar.
 */
package ixrotec.dictionary;

import android.widget.ProgressBar;

import java.util.ArrayList;

class SimilarWordsResultPoster implements Runnable {
	final SimilarWordsTask task;
	private final ArrayList<String> results;

	SimilarWordsResultPoster(SimilarWordsTask task,
			ArrayList<String> results) {
		this.task = task;
		this.results = results;
	}

	@Override
	public void run() {
		task.activity.showWordSuggestions(results);
		task.activity.progressBar.setVisibility(
				ProgressBar.INVISIBLE);
	}
}
