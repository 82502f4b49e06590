/*
 * TextView for Farsi text that applies FarsiTransformation and right gravity in every constructor.
 * Two static helpers switch any existing TextView between this Farsi mode and plain left-aligned
 * text.
 */
package ixrotec.dictionary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import ixrotec.dictionary.text.FarsiTransformation;

public class FarsiTextView extends TextView {
	public FarsiTextView(Context context) {
		super(context);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setGravity(Gravity.RIGHT);
	}

	public FarsiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setGravity(Gravity.RIGHT);
	}

	public FarsiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTransformationMethod(FarsiTransformation.getTransformation());
		setGravity(Gravity.RIGHT);
	}

	/**
	 * Clears the transformation, so the raw text shows again, and aligns it to the left.
	 */
	public static void setPlain(TextView view) {
		view.setTransformationMethod(null);
		view.setGravity(Gravity.LEFT);
	}

	/**
	 * Applies the same setup as the constructors to a view that was created elsewhere.
	 */
	public static void setFarsi(TextView view) {
		view.setTransformationMethod(FarsiTransformation.getTransformation());
		view.setGravity(Gravity.RIGHT);
	}
}
