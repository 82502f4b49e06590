/*
 * Callback fired once a download task ends, on success or failure.
 */
package ixrotec.dictionary.download;

public interface DownloadListener {
	public void onFinished();
}
