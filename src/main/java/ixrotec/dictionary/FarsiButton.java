/*
 * Button that draws its text through the shared Farsi text transformation and the typeface held by
 * FarsiFont. Each of the three constructors covers one way Android creates a view: from code, or
 * inflated from XML with or without a style. Each applies the same two settings after the
 * superclass set-up. The font is read only at construction, so it must be set on FarsiFont before
 * the button is built.
 */
package ixrotec.dictionary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import ixrotec.dictionary.text.FarsiTransformation;

public class FarsiButton extends Button {

	public FarsiButton(Context context) {
		super(context);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setTypeface(FarsiFont.getInstance().getFont());
	}

	public FarsiButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setTypeface(FarsiFont.getInstance().getFont());
	}

	public FarsiButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setTypeface(FarsiFont.getInstance().getFont());
	}
}
