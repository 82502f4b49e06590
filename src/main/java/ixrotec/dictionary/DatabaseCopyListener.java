/*
 * Starts downloading the database into the given file when the dialog's button is pressed, closing
 * the dialog first.
 */
package ixrotec.dictionary;

import android.content.DialogInterface;

import java.io.File;

import ixrotec.dictionary.download.DownloadTask;

class DatabaseCopyListener implements android.content.DialogInterface.OnClickListener {
	final aFarsi activity;
	private final File databaseFile;
	
	DatabaseCopyListener(aFarsi activity, File databaseFile) {
		this.activity = activity;
		this.databaseFile = databaseFile;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// The task gets the shared URL list, the target path as a string, a "Database" label and a
		// fixed numeric value, and it starts at once.
		new DownloadTask(activity, SettingsStore.DOWNLOAD_URLS,
				databaseFile.toString(), "Database",
				130826240L, activity).execute();
				
	}
}
