/*
 * Dismisses the dialog and then finishes the activity when the exit dialog's button is pressed.
 */
package ixrotec.dictionary;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final aFarsi activity;
	
	ExitDialogListener(aFarsi activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
