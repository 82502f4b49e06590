/*
 * TextView that shows its text through the shared Farsi transformation and the typeface held by
 * FarsiFont, and aligns the text to the right. Each of the three constructors covers one way
 * Android creates a view: from code, or inflated from XML with or without a style. Each applies
 * the same three settings after the superclass set-up, so a gravity given in XML is replaced by
 * right alignment.
 */
package ixrotec.dictionary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import ixrotec.dictionary.text.FarsiTransformation;

public class FarsiTextView extends TextView {

	public FarsiTextView(Context context) {
		super(context);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setTypeface(FarsiFont.getInstance().getFont());
		setGravity(Gravity.RIGHT);
	}

	public FarsiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setTypeface(FarsiFont.getInstance().getFont());
		setGravity(Gravity.RIGHT);
	}

	public FarsiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setTypeface(FarsiFont.getInstance().getFont());
		setGravity(Gravity.RIGHT);
	}
}
