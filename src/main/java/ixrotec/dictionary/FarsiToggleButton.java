/*
 * ToggleButton that draws its labels through the shared Farsi transformation and the typeface held
 * by FarsiFont. Each of the three constructors covers one way Android creates a view: from code,
 * or inflated from XML with or without a style. Each applies the same two settings. The font is
 * read only here, so FarsiFont must hold it before the button is built.
 */
package ixrotec.dictionary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import ixrotec.dictionary.text.FarsiTransformation;

public class FarsiToggleButton extends ToggleButton {

	public FarsiToggleButton(Context context) {
		super(context);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setTypeface(FarsiFont.getInstance().getFont());
	}

	public FarsiToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setTypeface(FarsiFont.getInstance().getFont());
	}

	public FarsiToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setTypeface(FarsiFont.getInstance().getFont());
	}
}
