/*
 * EditText that shows its text through the shared Farsi transformation and the typeface held by
 * FarsiFont. Each of the three constructors covers one way Android creates a view: from code, or
 * inflated from XML with or without a style. Each applies the same settings. The font is read
 * once, at construction, so FarsiFont must be given it before any field is built.
 */
package ixrotec.dictionary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import ixrotec.dictionary.text.FarsiTransformation;

public class FarsiEditText extends EditText {

	public FarsiEditText(Context context) {
		super(context);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setTypeface(FarsiFont.getInstance().getFont());
	}

	public FarsiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setTypeface(FarsiFont.getInstance().getFont());
	}

	public FarsiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setTypeface(FarsiFont.getInstance().getFont());
	}

}
