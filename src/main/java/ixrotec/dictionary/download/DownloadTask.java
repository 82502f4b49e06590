/*
 * Downloads one file from one of several mirror URLs on a background thread while showing a
 * horizontal progress dialog, then reports through a toast and a listener. The URLs are shuffled
 * once in the constructor, so the order of attempts varies from run to run. onPreExecute must run
 * before the other callbacks, because it creates the dialog they update and dismiss.
 * doInBackground hands off to tryDownload, onProgressUpdate to updateProgress and onPostExecute to
 * showResult, so all of the real work sits in those three helpers.
 */
package ixrotec.dictionary.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;
import java.util.zip.GZIPInputStream;

public final class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
	private ProgressDialog progress;
	private String[] urls;
	private String outputPath;
	private String itemName;
	private long totalBytes;

	private Context context;

	private DownloadListener listener;

	/**
	 * The caller's array is kept by reference, so shuffling it here also reorders the caller's
	 * copy.
	 */
	public DownloadTask(Context context, String[] urls, String outputPath,
			String itemName, long totalBytes, DownloadListener listener) {
		this.context = context;
		this.urls = urls;
		shuffle(this.urls);
		this.outputPath = outputPath;
		this.itemName = itemName;
		this.totalBytes = totalBytes;
		this.listener = listener;
	}
	
	// Fisher-Yates shuffle, in place.
	static void shuffle(String[] arr) {
		Random r = new Random();
		int n = arr.length;
		for (int i = n - 1; i > 0; i--) {
			int j = r.nextInt(i + 1);
			String tmp = arr[j];
			arr[j] = arr[i];
			arr[i] = tmp;
		}
	}

	/**
	 * Tries each URL in turn and returns true on the first full transfer, or false once every URL
	 * has failed.
	 */
	protected Boolean tryDownload(Void... args) {

		for (int i = 0; i < urls.length; i++) {
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(urls[i]);

				new File(outputPath).getParentFile().mkdir();

				URLConnection connection = url.openConnection();
				HttpURLConnection httpConnection = (HttpURLConnection) connection;
				// Asks for gzip, and the response header then decides whether the stream is
				// decoded on the fly.
				httpConnection.setRequestProperty("Accept-Encoding", "gzip");
				connection.connect();
				String contentEncoding = connection.getContentEncoding();
				if (null != contentEncoding
						&& contentEncoding.equalsIgnoreCase("gzip")) {
					input = new GZIPInputStream(new BufferedInputStream(
							httpConnection.getInputStream(), 1024 * 256));
				} else {
					input = new BufferedInputStream(
							httpConnection.getInputStream(), 1024 * 256);
				}
				output = new FileOutputStream(outputPath);

				long totalRead = 0;
				byte data[] = new byte[1024 * 256];
				int read;
				// The loop ends as soon as read returns 0 or -1.
				while ((read = input.read(data)) > 0) {
					totalRead += read;
					output.write(data, 0, read);
					// Progress counts bytes after gzip decoding, against totalBytes. For example,
					// 512 KiB read of 2 MiB gives 25. The product is formed as a long before the
					// cast.
					publishProgress((int) ((totalRead * 100) / totalBytes));
				}
				output.flush();
				output.close();
				input.close();
				return true;
			} catch (Exception e) {
				// A transfer that fails midway closes both streams before the next URL is tried.
				try {
					if (output != null) {
						output.close();
					}
					if (input != null) {
						input.close();
					}
				} catch (Exception closeError) {
				}
			}
		}

		return false;
	}

	/**
	 * The listener fires on both outcomes, after the dialog is dismissed, so callers continue
	 * either way.
	 */
	protected void showResult(final Boolean result) {
		progress.dismiss();
		if (result) {
			Toast.makeText(context,
				itemName + " downloaded and decompressed successfully.",
				Toast.LENGTH_LONG).show();
			listener.onFinished();
		} else {
			Toast.makeText(context,
					"Unable to download the " + itemName
							+ "! Please restart the application!",
					Toast.LENGTH_LONG).show();
			listener.onFinished();
		}
	}

	protected void updateProgress(final Integer... progresses) {
		super.onProgressUpdate(progresses);
		progress.setProgress(progresses[0]);
	}

	@Override
	protected Boolean doInBackground(Void... args) {
		return tryDownload(args);
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress = new ProgressDialog(context);
		progress.setMessage("Downloading and decompressing the " + itemName);
		progress.setIndeterminate(false);
		// The dialog can't be cancelled, and its maximum of 100 matches the percentage passed to
		// publishProgress.
		progress.setCancelable(false);
		progress.setMax(100);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.show();
	}

	@Override
	protected void onProgressUpdate(final Integer... progresses) {
		updateProgress(progresses);
	}
}
