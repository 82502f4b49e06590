/*
 * TextView that displays its text through the shared NumberTransformation. Each of the three
 * constructors sets it, so views built in code and views inflated from layout XML both get it,
 * while getText still returns the untransformed text.
 */
package ixrotec.dictionary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ixrotec.dictionary.text.NumberTransformation;

public class FarsiNumberView extends TextView {

	public FarsiNumberView(Context context) {
		super(context);
		setTransformationMethod(NumberTransformation.getTransformation());
	}

	public FarsiNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTransformationMethod(NumberTransformation.getTransformation());
	}

	public FarsiNumberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTransformationMethod(NumberTransformation.getTransformation());
	}

}
