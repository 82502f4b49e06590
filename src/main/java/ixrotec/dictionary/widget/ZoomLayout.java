/*
 * Frame layout that resizes the text of all descendant TextViews with a pinch gesture. The scale
 * starts at the value saved under "Scale", defaulting to 1, and ScaleListener changes it, saves it
 * and calls applyTextScale on this layout. The pinching flag is shared by both touch methods: it
 * decides when touches are taken from the children and fed to the gesture detector.
 */
package ixrotec.dictionary.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ixrotec.dictionary.SettingsStore;

public class ZoomLayout extends FrameLayout {
	Context context;
	private float baseTextSize;
	private boolean pinching = false;
	float scale = 1.0f;
	private ScaleGestureDetector scaleDetector;

	public ZoomLayout(Context context) {
		super(context);
		init(context);
	}

	public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
	}

	public ZoomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
	}
	
	public void init(Context context) {
		this.context = context;
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));

		// The default text size of a plain TextView in pixels is the base that every scale
		// multiplies.
		baseTextSize = new TextView(context).getTextSize();
		
		scale = SettingsStore.getFloatPref(this.context, "Scale", 1);
	}
	
	/**
	 * Walks the view tree depth-first and sets each TextView to baseTextSize × scale in pixels,
	 * for example 14 px × 1.25 = 17.5 px. A view that is a TextView and also a ViewGroup gets both
	 * treatments.
	 */
	public void applyTextScale(View v) {
		if (v instanceof TextView) {
			TextView tb = (TextView) v;
			tb.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale);
		}
		
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				applyTextScale(child);
			}
		}
	}

	// Takes over the touch stream once a second finger is down.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);

		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			pinching = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pinching = true;
			return true;
		// Moves are intercepted only during a pinch, so single-finger scrolling and taps still
		// reach the children.
		case MotionEvent.ACTION_MOVE:
			if (pinching) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		final int action = MotionEventCompat.getActionMasked(e);

		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			pinching = false;
			break;
		// Every action except the end of a gesture goes to the scale detector, and its result
		// decides whether further events arrive.
		default:
			return scaleDetector.onTouchEvent(e);
		}
		return false;
	}
}
