/*
 * Spinner adapter over language labels. The closed spinner shows only an icon, English at position
 * 0 and Farsi otherwise. The open drop-down shows the label text, with the entry at position 1
 * rendered through FarsiTransformation and right-aligned. Item ids are the positions themselves.
 */
package ixrotec.dictionary.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ixrotec.dictionary.R;
import ixrotec.dictionary.text.FarsiTransformation;

public class LanguageAdapter extends BaseAdapter {

	String[] labels;
	Context context;

	public LanguageAdapter(Context context, String[] labels) {
		this.labels = labels;
		this.context = context;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) View.inflate(context, R.layout.language_dropdown_item, null);
		label.setText(labels[position]);

		// Only position 1 is treated as Farsi. Other positions keep the layout's default display.
		if (position == 1) {
			label.setTransformationMethod(FarsiTransformation
					.getTransformation());
			label.setGravity(Gravity.RIGHT);
		}
		return label;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView icon = (ImageView) View.inflate(context, R.layout.language_dropdown, null);
		// Any position other than 0 gets the Farsi icon.
		if (position == 0) {
			icon.setImageResource(R.drawable.ic_action_en);
		} else {
			icon.setImageResource(R.drawable.ic_action_fa);
		}
		return icon;
	}

}
