/*
 * Shows a modal alert dialog with the app title, icon, a developer credit and a liability
 * disclaimer whenever the view it is attached to is clicked, building the dialog from the context
 * stored at construction.
 */
package ixrotec.dictionary;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class AboutDlg implements View.OnClickListener {
	/**
	 * Context used to build the dialog; it must stay valid for as long as the listener can be
	 * clicked.
	 */
	Context mContext;

	public AboutDlg(Context context) {
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		// A new builder and dialog are made on every click, so each tap shows a fresh dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("aFarsi");
		alertDialog.setIcon(R.drawable.icon);
		alertDialog
				.setMessage("Developed by Jane Doe\n\nThe developer makes no representations as to accuracy, completeness, correctness, suitability, or validity of any information in this program and will not be liable for any errors, omissions, or delays in this information or any losses, injuries, or damages arising from its display or use. All information is provided on an as-is basis.");
		// A null listener means the button only dismisses the dialog.
		alertDialog.setPositiveButton("ok", null);
		alertDialog.show();
	}
}
