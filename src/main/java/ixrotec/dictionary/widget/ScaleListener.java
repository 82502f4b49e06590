/*
 * Pinch handler that updates the shared ZoomLayout's scale, saves it under "Scale" and re-applies
 * text sizes.
 */
package ixrotec.dictionary.widget;

import android.view.ScaleGestureDetector;

import ixrotec.dictionary.SettingsStore;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	final ZoomLayout zoomLayout;
	
	ScaleListener(ZoomLayout zoomLayout) {
		this.zoomLayout = zoomLayout;
	}
	
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
    	// The factor multiplies the current scale. For example, 1.4 × 1.2 = 1.68, which is then
    	// clamped to 1.5, and the range is 0.75 to 1.5.
    	zoomLayout.scale *= detector.getScaleFactor();
    	zoomLayout.scale = Math.max(0.75f,
        			Math.min(zoomLayout.scale, 1.5f));
        
    	SettingsStore.putFloatPref(zoomLayout.context, "Scale", zoomLayout.scale);
    	zoomLayout.applyTextScale(zoomLayout);
		
        return true;
    }
}
